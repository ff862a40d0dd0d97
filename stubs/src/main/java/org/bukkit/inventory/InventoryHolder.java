// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryHolder: whatever owns an inventory (a player, a
// chest, or a plugin's own menu object).
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
