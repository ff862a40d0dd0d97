/*
 * Cancellable Bukkit event describing a click inside one page of a MultiInventory. It carries the
 * slot within the page, the flat slot across all pages, the page number, the page itself, its
 * MultiInventory, the clicking player and the underlying InventoryClickEvent.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class MultiInventoryClickEvent extends Event implements Cancellable{
	/**
	 * Bukkit finds listeners through the static getHandlerList, so this one list is shared by all
	 * instances and returned by both accessors.
	 */
	private static final HandlerList handlers = new HandlerList();
	private int invSlot;
	private int multiSlot;
	private int invNumber;
	private Inventory inventory;
	private MultiInventory multiInventory;
	private Player player;
	private InventoryClickEvent bukkitEvent;
	private boolean cancelled;
	
	public MultiInventoryClickEvent(int invSlot, int multiSlot, int invNumber, Inventory inventory,
			MultiInventory multiInventory,Player player,InventoryClickEvent bukkitEvent) {
		super();
		this.invSlot = invSlot;
		this.multiSlot = multiSlot;
		this.invNumber = invNumber;
		this.inventory = inventory;
		this.multiInventory = multiInventory;
		this.player = player;
		this.bukkitEvent = bukkitEvent;
		cancelled = false;
	}

	public InventoryClickEvent getBukkitEvent() {
		return bukkitEvent;
	}
	
	public int getInvNumber() {
		return invNumber;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public MultiInventory getMultiInventory() {
		return multiInventory;
	}
	
	public Player getPlayer() {
		return player;
	}

	public int getMultiSlot() {
		return multiSlot;
	}

	public int getInvSlot() {
		return invSlot;
	}

	@Override
	public void setCancelled(boolean cancel) {
		// Only flips this event's own flag and leaves bukkitEvent unchanged, so whoever fires this
		// event must read isCancelled and act on it.
		cancelled = cancel;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}


	public static HandlerList getHandlerList() {
		return handlers;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	
        
}
