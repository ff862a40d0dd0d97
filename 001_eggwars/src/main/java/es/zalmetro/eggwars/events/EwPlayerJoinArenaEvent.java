/*
 * A cancellable Bukkit event pairing the joining player with the arena. Both are fixed at
 * construction, and only the cancelled flag can change.
 */
package es.zalmetro.eggwars.events;

import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player is about to join an arena; cancelling it keeps the player out.
 */
public class EwPlayerJoinArenaEvent extends Event implements Cancellable {
	/**
	 * Static, so all instances share one handler list, returned by both getHandlerList and
	 * getHandlers.
	 */
	private static final HandlerList handlers = new HandlerList();
	private EwPlayer player;
	private Arena arena;
	/**
	 * Starts false, and the last listener to call setCancelled decides the outcome.
	 */
	private boolean cancelled;

	public EwPlayerJoinArenaEvent(EwPlayer player, Arena arena) {
		this.player = player;
		this.arena = arena;
	}

	public EwPlayer getPlayer() {
		return player;
	}

	public Arena getArena() {
		return arena;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
