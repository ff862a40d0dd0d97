/*
 * A plain Bukkit event that cannot be cancelled. It holds the leaving player and the arena, both
 * fixed at construction, so listeners can observe a leave but not stop it.
 */
package es.zalmetro.eggwars.events;

import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player leaves an arena, before they are taken out of it.
 */
public class EwPlayerLeaveArenaEvent extends Event {
	/**
	 * Shared by all instances and returned by both handler getters.
	 */
	private static final HandlerList handlers = new HandlerList();
	private EwPlayer player;
	private Arena arena;

	public EwPlayerLeaveArenaEvent(EwPlayer player, Arena arena) {
		this.player = player;
		this.arena = arena;
	}

	public EwPlayer getPlayer() {
		return player;
	}

	public Arena getArena() {
		return arena;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
