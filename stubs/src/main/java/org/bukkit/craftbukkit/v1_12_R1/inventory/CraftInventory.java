// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory: an inventory of numbered slots.
// getItem hands out the stack kept in the slot, so changing it changes the inventory; setItem keeps a copy. An AIR
// stack or one of amount 0 is an empty slot (read back as null).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();

    /** A chest inventory of size slots (a multiple of 9; the client shows up to 54). */
    public CraftInventory(InventoryHolder holder, int size, String title) {
        if (size % 9 != 0 || size < 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9! (got " + size + ")");
        }
        this.holder = holder;
        this.type = InventoryType.CHEST;
        this.title = title == null ? type.getDefaultTitle() : title;
        this.items = new ItemStack[size];
    }

    public CraftInventory(InventoryHolder holder, InventoryType type) {
        this(holder, type, type.getDefaultTitle());
    }

    public CraftInventory(InventoryHolder holder, InventoryType type, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title == null ? type.getDefaultTitle() : title;
        this.items = new ItemStack[type.getDefaultSize()];
    }

    /** Slots that addItem and firstEmpty use (all of them here; a player's storage slots only). */
    protected int storageSize() {
        return items.length;
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    /** Called by the server when a player opens this inventory. */
    public void onOpen(HumanEntity who) {
        if (!viewers.contains(who)) {
            viewers.add(who);
        }
    }

    /** Called by the server when a player closes this inventory. */
    public void onClose(HumanEntity who) {
        viewers.remove(who);
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        if (isEmpty(item)) {
            items[index] = null;
            return null;
        }
        return item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = isEmpty(item) ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] result = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = getItem(i);
        }
        return result;
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), storageSize());
    }

    private int stackLimit(ItemStack item) {
        return Math.min(64, item.getMaxStackSize());
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < toAdd.length; i++) {
            ItemStack item = toAdd[i];
            if (isEmpty(item)) {
                continue;
            }
            int remaining = item.getAmount();
            int limit = stackLimit(item);
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                ItemStack current = getItem(slot);
                if (current != null && current.getAmount() < limit && current.isSimilar(item)) {
                    int moved = Math.min(remaining, limit - current.getAmount());
                    current.setAmount(current.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(remaining, limit));
                    items[slot] = placed;
                    remaining -= placed.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... toRemove) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < toRemove.length; i++) {
            ItemStack item = toRemove[i];
            if (item == null) {
                continue;
            }
            int remaining = item.getAmount();
            for (int slot = 0; slot < items.length && remaining > 0; slot++) {
                ItemStack current = getItem(slot);
                if (current != null && current.isSimilar(item)) {
                    int taken = Math.min(remaining, current.getAmount());
                    current.setAmount(current.getAmount() - taken);
                    if (current.getAmount() <= 0) {
                        items[slot] = null;
                    }
                    remaining -= taken;
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public boolean contains(Material material) {
        return first(material) != -1;
    }

    @Override
    public boolean contains(Material material, int amount) {
        if (amount <= 0) {
            return true;
        }
        int total = 0;
        for (ItemStack item : getContents()) {
            if (item != null && item.getType() == material) {
                total += item.getAmount();
            }
        }
        return total >= amount;
    }

    @Override
    public boolean contains(ItemStack item) {
        for (ItemStack current : getContents()) {
            if (current != null && current.equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int first(Material material) {
        for (int i = 0; i < items.length; i++) {
            ItemStack item = getItem(i);
            if (item != null && item.getType() == material) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) {
            ItemStack item = getItem(i);
            if (item != null && item.getType() == material) {
                items[i] = null;
            }
        }
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    /**
     * set on this iterator writes only into a copied array, not into the slots; the server's
     * iterator puts the item into the inventory.
     */
    @Override
    public ListIterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).listIterator();
    }

    @Override
    public String toString() {
        return "CraftInventory[" + type + ", " + title + ", " + items.length + " slots]";
    }
}
