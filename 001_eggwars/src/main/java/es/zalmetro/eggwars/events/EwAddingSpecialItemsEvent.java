/*
 * A Bukkit event carrying a list that listeners append special items to. Whoever fires it reads
 * getSpecialItems afterwards and gets the live list, not a copy.
 */
package es.zalmetro.eggwars.events;

import es.zalmetro.eggwars.specialitems.SpecialItem;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired while the special items load, so other plugins can add their own.
 */
public class EwAddingSpecialItemsEvent extends Event {
	/**
	 * Static, so every instance shares one handler list, as Bukkit's getHandlerList requires.
	 */
	private static final HandlerList handlers = new HandlerList();
	private List<SpecialItem> specialItems = new ArrayList<>();

	public void addSpecialItem(SpecialItem specialItem) {
		specialItems.add(specialItem);
	}

	public List<SpecialItem> getSpecialItems() {
		return specialItems;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
