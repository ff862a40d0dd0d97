// Stand-in for the server's human entity (CraftBukkit's CraftHumanEntity): the player inventory,
// ender chest, open inventory view, item on the cursor and game mode. Opening an inventory closes
// the one open before (InventoryCloseEvent) and fires InventoryOpenEvent; closing fires
// InventoryCloseEvent, as a server does.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMerchantCustom;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

/**
 * Holds the player inventory, a lazily created ender chest, the open view and a copy of the cursor
 * item. Opening a view first closes any open one, then InventoryOpenEvent may cancel it.
 * openMerchant records the merchant only if its view really became the open one.
 */
public abstract class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {
    private final CraftInventoryPlayer inventory;
    private Inventory enderChest;
    private InventoryView defaultView;
    private InventoryView openView;
    private ItemStack itemOnCursor;
    private Merchant merchant;
    private GameMode gameMode = GameMode.SURVIVAL;

    protected CraftHumanEntity(EntityType type, UUID uuid, Location location) {
        super(type, uuid, location, 20);
        this.inventory = new CraftInventoryPlayer(this);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public synchronized Inventory getEnderChest() {
        if (enderChest == null) {
            enderChest = Bukkit.createInventory(this, InventoryType.ENDER_CHEST);
        }
        return enderChest;
    }

    /** The open inventory's view, or with none open the player's own inventory with its crafting grid. */
    @Override
    public synchronized InventoryView getOpenInventory() {
        if (openView != null) {
            return openView;
        }
        if (defaultView == null) {
            defaultView = new CraftInventoryView(this, Bukkit.createInventory(this, InventoryType.CRAFTING));
        }
        return defaultView;
    }

    /** Whether an inventory other than the player's own is open. */
    public synchronized boolean hasInventoryOpen() {
        return openView != null;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        InventoryView view = new CraftInventoryView(this, inventory);
        openInventory(view);
        return hasInventoryOpen() && getOpenInventory() == view ? view : null;
    }

    @Override
    public void openInventory(InventoryView view) {
        closeInventory();
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        synchronized (this) {
            openView = view;
        }
        if (view.getTopInventory() instanceof CraftInventory top) {
            top.onOpen(this);
        }
    }

    @Override
    public void closeInventory() {
        InventoryView view;
        synchronized (this) {
            view = openView;
        }
        if (view == null) {
            return;
        }
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        synchronized (this) {
            if (openView == view) {
                openView = null;
                if (view.getTopInventory() instanceof CraftInventory top) {
                    top.onClose(this);
                }
                if (merchant instanceof CraftMerchantCustom) {
                    ((CraftMerchantCustom) merchant).setTrader(null);
                }
                merchant = null;
            }
        }
    }

    /** The merchant whose trade window is open, or null (stand-in only: the console's show lists its offers). */
    public synchronized Merchant getOpenMerchant() {
        return merchant;
    }

    /**
     * Opens a trade window on the merchant's offers. Without force, a merchant another player is
     * trading with is refused (null).
     */
    @Override
    public InventoryView openMerchant(Merchant merchant, boolean force) {
        if (merchant.isTrading() && !force) {
            return null;
        }
        String title = merchant instanceof CraftMerchantCustom ? ((CraftMerchantCustom) merchant).getTitle()
                : InventoryType.MERCHANT.getDefaultTitle();
        InventoryView view = new CraftInventoryView(this, Bukkit.createInventory(this, InventoryType.MERCHANT, title));
        openInventory(view);
        synchronized (this) {
            if (openView != view) {
                return null;
            }
            this.merchant = merchant;
        }
        if (merchant instanceof CraftMerchantCustom) {
            ((CraftMerchantCustom) merchant).setTrader(this);
        }
        return view;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    @Override
    public ItemStack getItemOnCursor() {
        return itemOnCursor == null ? new ItemStack(org.bukkit.Material.AIR) : itemOnCursor.clone();
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        itemOnCursor = item == null ? null : item.clone();
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        gameMode = mode;
    }

    /**
     * Always false in this stub, whereas a Bukkit server reports whether the entity is asleep in a
     * bed.
     */
    @Override
    public boolean isSleeping() {
        return false;
    }

    /**
     * Always false in this stub, whereas a server reports whether the entity is holding up a
     * shield.
     */
    @Override
    public boolean isBlocking() {
        return false;
    }
}
