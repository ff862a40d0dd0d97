// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerEvent: an event about a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {


    protected PlayerEvent(Player who) {
        super();
        this.player = who;
    }

    protected PlayerEvent(Player who, boolean async) {
        super(async);
        this.player = who;
    }

    protected Player player;

    public final Player getPlayer() {
        return player;
    }
}
