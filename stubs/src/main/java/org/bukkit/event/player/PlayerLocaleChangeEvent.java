// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerLocaleChangeEvent (1.12): a player's client changed
// its language; fired before Player.getLocale() returns the new one.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLocaleChangeEvent extends PlayerEvent {

    private static final HandlerList HANDLERS = new HandlerList();
    private final String locale;

    public PlayerLocaleChangeEvent(Player who, String locale) {
        super(who);
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
