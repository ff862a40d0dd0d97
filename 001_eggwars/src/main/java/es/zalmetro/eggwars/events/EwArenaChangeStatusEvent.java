package es.zalmetro.eggwars.events;

import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.objects.Arena;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when an arena changes phase, before the change: the arena still reports the old status.
 * Where an arena changes phase off the server thread, the event is fired as asynchronous.
 */
public class EwArenaChangeStatusEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private Arena arena;
	private EnumArenaStatus oldStatus;
	private EnumArenaStatus newStatus;

	public EwArenaChangeStatusEvent(Arena arena, EnumArenaStatus oldStatus, EnumArenaStatus newStatus) {
		super(!Bukkit.isPrimaryThread());
		this.arena = arena;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
	}

	public Arena getArena() {
		return arena;
	}

	public EnumArenaStatus getOldStatus() {
		return oldStatus;
	}

	public EnumArenaStatus getNewStatus() {
		return newStatus;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
