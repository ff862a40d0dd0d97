// Stand-in for DakataAntiCheat's detection event: fired when a check flags a player; cancelled, the detection is
// dropped (another plugin exempts the player).
package net.dakata.anticheat.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerCheatEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final String check;
    private boolean cancelled;

    public PlayerCheatEvent(Player player, String check) {
        this.player = player;
        this.check = check;
    }

    public Player getPlayer() {
        return player;
    }

    public String getCheck() {
        return check;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
