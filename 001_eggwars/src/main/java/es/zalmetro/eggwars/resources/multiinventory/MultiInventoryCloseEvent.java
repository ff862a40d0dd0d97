package es.zalmetro.eggwars.resources.multiinventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player really leaves a multi-inventory (closing it or quitting), not on a page
 * switch.
 */
public class MultiInventoryCloseEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private MultiInventory multiInventory;
	private Player player;

	public MultiInventoryCloseEvent(MultiInventory multiInventory, Player player) {
		this.multiInventory = multiInventory;
		this.player = player;
	}

	public MultiInventory getMultiInventory() {
		return multiInventory;
	}

	public Player getPlayer() {
		return player;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
