// Stand-in for MVdWPlaceholderAPI's be.maximvdw.placeholderapi.PlaceholderReplaceEvent: the player a placeholder is
// asked for (null when no player is concerned).
package be.maximvdw.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderReplaceEvent {

    private final Player player;

    public PlaceholderReplaceEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
