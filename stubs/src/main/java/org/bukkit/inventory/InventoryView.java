// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryView: what one player sees with an inventory open,
// the top inventory above the player's own, addressed by raw slot numbers.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    /** The slot index inside the inventory that the raw slot belongs to. */
    public abstract int convertSlot(int rawSlot);

    /** The inventory that holds the raw slot, or null outside the window. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inventory = getInventory(rawSlot);
        if (inventory != null) {
            inventory.setItem(convertSlot(rawSlot), item);
        }
    }

    public ItemStack getCursor() {
        return getPlayer().getItemOnCursor();
    }

    public void setCursor(ItemStack item) {
        getPlayer().setItemOnCursor(item);
    }

    public void close() {
        getPlayer().closeInventory();
    }

    public abstract int countSlots();

    public String getTitle() {
        return getTopInventory().getTitle();
    }
}
