/*
 * A cancellable event that MultiInventoryListener fires when a player who has a multi-inventory
 * open clicks in their own player inventory instead of the page window. It carries the clicked
 * slot, the player's inventory, the open MultiInventory, the player and the raw
 * InventoryClickEvent. The listener cancels the Bukkit click when this event ends up cancelled.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class MultiInventoryClickPlayerInvEvent extends Event implements Cancellable{
    private static final HandlerList handlers = new HandlerList();
    /**
     * The slot index within the player's own inventory, exactly as the Bukkit click reports it.
     */
    private int invSlot;
    private Inventory inventory;
    private MultiInventory multiInventory;
    private Player player;
    private InventoryClickEvent bukkitEvent;
    /**
     * Starts false. If a handler sets it, the listener cancels the Bukkit click. For a
     * BooleanMultiInventory the click is cancelled whatever this holds.
     */
    private boolean cancelled;
    
    public MultiInventoryClickPlayerInvEvent(int invSlot, Inventory inventory, MultiInventory multiInventory, Player player,
            InventoryClickEvent bukkitEvent) {
        super();
        this.invSlot = invSlot;
        this.inventory = inventory;
        this.multiInventory = multiInventory;
        this.player = player;
        this.bukkitEvent = bukkitEvent;
        this.cancelled = false;
    }
    
    public InventoryClickEvent getBukkitEvent(){
        return bukkitEvent;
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
