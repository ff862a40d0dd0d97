// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryEvent: an event about an open inventory window.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {


    protected InventoryEvent(InventoryView transaction) {
        super();
        this.transaction = transaction;
    }

    protected InventoryView transaction;

    /** The top inventory of the window. */
    public Inventory getInventory() {
        return transaction.getTopInventory();
    }

    public List<HumanEntity> getViewers() {
        return transaction.getTopInventory().getViewers();
    }

    public InventoryView getView() {
        return transaction;
    }
}
