// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView: a player's window on an
// inventory. Raw slots count the top inventory first, then the player's 27 storage slots, then the 9 hotbar slots.
// With no inventory open the top is the player's 2x2 crafting grid (InventoryType.CRAFTING: 0 result, 1-4 grid), then
// raw 5-8 are helmet..boots, 9-35 storage, 36-44 hotbar, 45 off hand.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftInventoryView extends InventoryView {
    private final HumanEntity player;
    private final Inventory top;

    public CraftInventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public int countSlots() {
        return getType() == InventoryType.CRAFTING ? 46 : top.getSize() + 36;
    }

    @Override
    public int convertSlot(int rawSlot) {
        int topSize = top.getSize();
        if (rawSlot < topSize) {
            return rawSlot;
        }
        if (getType() == InventoryType.CRAFTING) {
            if (rawSlot < 9) {
                return 39 - (rawSlot - 5);
            }
            if (rawSlot < 36) {
                return rawSlot;
            }
            return rawSlot < 45 ? rawSlot - 36 : 40;
        }
        int slot = rawSlot - topSize;
        return slot < 27 ? slot + 9 : slot - 27;
    }

    /** The kind of slot a raw slot is (for click events). */
    public SlotType getSlotType(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            return SlotType.OUTSIDE;
        }
        if (rawSlot < top.getSize()) {
            if (getType() == InventoryType.CRAFTING || getType() == InventoryType.WORKBENCH) {
                return rawSlot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
            }
            return SlotType.CONTAINER;
        }
        int slot = convertSlot(rawSlot);
        if (slot < 9) {
            return SlotType.QUICKBAR;
        }
        return slot >= 36 && slot < 40 ? SlotType.ARMOR : SlotType.CONTAINER;
    }
}
