// Stand-in for the Bukkit API type org.bukkit.entity.HumanEntity: only the members this plugin calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, AnimalTamer, InventoryHolder {
    @Override
    String getName();

    @Override
    PlayerInventory getInventory();

    Inventory getEnderChest();
    InventoryView getOpenInventory();
    InventoryView openInventory(Inventory inventory);
    void openInventory(InventoryView inventory);
    void closeInventory();
    InventoryView openMerchant(Merchant merchant, boolean force);

    ItemStack getItemInHand();
    void setItemInHand(ItemStack item);
    ItemStack getItemOnCursor();
    void setItemOnCursor(ItemStack item);

    GameMode getGameMode();
    void setGameMode(GameMode mode);
    boolean isSleeping();
    boolean isBlocking();
}
