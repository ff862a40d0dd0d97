/*
 * A Bukkit event carrying a list that listeners append arena events to; whoever fires it reads
 * getEvents afterwards, and gets the list itself rather than a copy.
 */
package es.zalmetro.eggwars.events;

import es.zalmetro.eggwars.arenaevents.ArenaEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired while the arena events load, so other plugins can add their own.
 */
public class EwAddingArenaEventsEvent extends Event {
	/**
	 * Static, so every instance shares one handler list, as Bukkit's getHandlerList requires.
	 */
	private static final HandlerList handlers = new HandlerList();
	private List<ArenaEvent> events = new ArrayList<>();

	public void addEvent(ArenaEvent event) {
		events.add(event);
	}

	public List<ArenaEvent> getEvents() {
		return events;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
