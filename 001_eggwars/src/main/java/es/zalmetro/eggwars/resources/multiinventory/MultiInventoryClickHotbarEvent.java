/*
 * A cancellable event that MultiInventoryListener fires when a player clicks inside the page
 * window of an open multi-inventory. It carries the raw slot, the page index, the clicked page,
 * the owning MultiInventory, the player and the underlying InventoryClickEvent. After calling it,
 * the listener reads isCancelled() to decide whether to cancel the Bukkit click and whether to go
 * on to page navigation or a MultiInventoryClickEvent.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class MultiInventoryClickHotbarEvent extends Event implements Cancellable{
    /**
     * Bukkit requires one static HandlerList per event class; getHandlers and getHandlerList
     * return this same instance, so registrations made through either are shared.
     */
    private static final HandlerList handlers = new HandlerList();
    /**
     * invSlot is the slot as reported by the Bukkit click; invNumber is the page index taken from
     * the player's MultiInvEntry.
     */
    private int invSlot,invNumber;
    private Inventory inventory;
    private MultiInventory multiInventory;
    private Player player;
    private InventoryClickEvent bukkitEvent;
    private boolean cancelled;
    
    public MultiInventoryClickHotbarEvent(int invSlot, int invNumber, Inventory inventory, MultiInventory multiInventory, Player player,
            InventoryClickEvent bukkitEvent) {
        super();
        this.invSlot = invSlot;
        this.invNumber = invNumber;
        this.inventory = inventory;
        this.multiInventory = multiInventory;
        this.player = player;
        this.bukkitEvent = bukkitEvent;
        this.cancelled = false;
    }
    
    public InventoryClickEvent getBukkitEvent(){
        return bukkitEvent;
    }
    public int getInvNumber(){
        return this.invNumber;
    }
    public Inventory getInventory(){
        return this.inventory;
    }
    public MultiInventory getMultiInventory(){
        return this.multiInventory;
    }
    public Player getPlayer(){
        return this.player;
    }
    public int getInvSlot(){
        return invSlot;
    }
    /**
     * The slot is converted to a position in the extra bottom row by subtracting the content slot
     * count; with 45 content slots, raw slot 47 gives 2, the "first page" button. For a
     * content-area slot the result is negative.
     */
    public int getHotbarSlot(){
        return invSlot - multiInventory.getRows().getSlots();
    }
    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
    @Override
    public boolean isCancelled() {
        return cancelled;
    }
    /**
     * Gets the list of handlers handling this event.
     *
     * @return A list of handlers handling this event.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
            
    /**
     * Gets the list of handlers handling this event.
     *
     * @return A list of handlers handling this event.
     */
    @Override
    public HandlerList getHandlers() {
            return handlers;
    }
}
