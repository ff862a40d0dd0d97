// Stand-in for FeatherBoard's be.maximvdw.featherboard.api.FeatherBoardAPI: only the members this plugin calls.
// Keeps whether each player's FeatherBoard scoreboard is shown (shown unless toggled off), and logs each change.
package be.maximvdw.featherboard.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FeatherBoardAPI {

    private static final Set<UUID> HIDDEN = ConcurrentHashMap.newKeySet();

    public static boolean isToggled(Player player) {
        return !HIDDEN.contains(player.getUniqueId());
    }

    /** Shows the board if it is hidden, hides it if it is shown. */
    public static void toggle(Player player) {
        boolean shown = HIDDEN.remove(player.getUniqueId());
        if (!shown)
            HIDDEN.add(player.getUniqueId());
        Bukkit.getLogger().info("[FeatherBoard] " + player.getName() + "'s board " + (shown ? "shown" : "hidden"));
    }
}
