// Stand-in for the server's dropped item entity (CraftBukkit's CraftItem): an item stack on the
// ground with a pickup delay counting down each tick.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
    private ItemStack item;
    private int pickupDelay = 10;

    public CraftItem(CraftWorld world, Location location, ItemStack item) {
        super(EntityType.DROPPED_ITEM, location);
        this.item = item == null ? null : item.clone();
    }

    @Override
    public ItemStack getItemStack() { return item == null ? null : item.clone(); }

    @Override
    public void setItemStack(ItemStack stack) { item = stack == null ? null : stack.clone(); }

    @Override
    public int getPickupDelay() { return pickupDelay; }

    @Override
    public void setPickupDelay(int delay) { pickupDelay = Math.min(delay, Short.MAX_VALUE); }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay < Short.MAX_VALUE) {
            pickupDelay--;
        }
    }
}
