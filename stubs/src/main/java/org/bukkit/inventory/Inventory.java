// Stand-in for the Bukkit API type org.bukkit.inventory.Inventory: numbered slots of item stacks with a holder, a
// title and the players viewing it; only the members this plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory extends Iterable<ItemStack> {

    int getSize();

    String getName();

    String getTitle();

    InventoryType getType();

    InventoryHolder getHolder();

    List<HumanEntity> getViewers();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Puts the items into matching stacks, then empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Takes the items' amounts from similar stacks; returns what could not be taken, by argument index. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    /** The slots items are stored in (a player's first 36, without armour and off hand). */
    ItemStack[] getStorageContents();

    boolean contains(Material material);

    boolean contains(Material material, int amount);

    boolean contains(ItemStack item);

    int first(Material material);

    int firstEmpty();

    void remove(Material material);

    void clear(int index);

    void clear();

    @Override
    ListIterator<ItemStack> iterator();
}
