/*
 * A paged chest inventory built for one player. Items are addressed by a single global slot index
 * that is split across pages of rows.getSlots() content slots each. When there is more than one
 * page, each page gets an extra bottom row holding first/previous/next/last buttons; a single page
 * gets that row only if hotBar is set. Opening a page registers the player in
 * MultiInventoryListener's static state, and the listener later calls
 * openFirst/openPrevious/openNext/openLast when a button is clicked. The pages are created eagerly
 * in the constructor, and their count never changes afterwards.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.languages.utils.SendManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerMultiInventory implements MultiInventory {

    private String name;
    private String id;
    private InventoryRows rows;
    private Map<Integer, Inventory> inventories;
    private Player player;
    private boolean hotBar;
    private JavaPlugin plugin = EggWars.getInstance();

    /**
     * Builds exactly invAmount pages with no hotbar row on a single page. An invAmount below 1
     * throws.
     */
    public PlayerMultiInventory(String name, InventoryRows rows, int invAmount, Player player, String id) {
        this(name, rows, invAmount, player, id, false);
    }
    /**
     * The pages are stored under keys 0 to invAmount-1, and every other method relies on those
     * keys being contiguous.
     */
    public PlayerMultiInventory(String name, InventoryRows rows, int invAmount, Player player, String id, boolean hotBar) {
        if (invAmount < 1) {
            throw new IllegalArgumentException("invAmount can't be less than 0!");
        }
        this.player = player;
        this.name = name;
        this.id = id;
        this.rows = rows;
        this.inventories = new HashMap<>();
        this.hotBar = hotBar;
        for (int i = 0; i < invAmount; i++) {
            inventories.put(i, createInv(invAmount,hotBar));
        }
    }
    
    public PlayerMultiInventory(String name, int slots, InventoryRows rows, Player player, String id) {
        this(name, slots, rows, player, id, false);
    }
    public PlayerMultiInventory(String name, int slots, InventoryRows rows, Player player, String id, boolean hotBar) {
        if (slots < 1) {
            throw new IllegalArgumentException("slots can't be less than 0!");
        }
        this.player = player;
        this.name = name;
        this.rows = rows;
        this.id = id;
        this.hotBar = hotBar;
        this.inventories = new HashMap<>();
        // Enough pages are made to hold the requested slot count, rounding up. For example, 100
        // slots at 45 per page gives ceil(2.22) = 3 pages.
        int invAmount = (int) Math.ceil(((double) slots / rows.getSlots()));
        for (int i = 0; i < invAmount; i++) {
            inventories.put(i, createInv(invAmount,hotBar));
        }
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        // With a single page the slot is used as-is, so it can also reach the hotbar row when that
        // row exists.
        if (inventories.size() == 1) {
            this.getInventory(0).setItem(slot, item);
        } else {
            // The global slot is split into a page and a local slot: slot 100 at 45 per page goes
            // to page 2, local slot 10.
            int inventoryID = Math.floorDiv(slot, rows.getSlots());
            this.setItem(inventoryID, slot - (inventoryID * rows.getSlots()), item);
        }
    }

    @Override
    public void setItem(int inventoryID, int slot, ItemStack item) {
        if (inventories.size() == 1) {
            this.getInventory(0).setItem(slot, item);
        }else if (!(!inventories.containsKey(inventoryID) || slot >= rows.getSlots())) {
            inventories.get(inventoryID).setItem(slot, item);
        }
    }
    @Override
    public void setItemOnHotbar(int slot, ItemStack item){
        // Slots 2, 3, 5 and 6 hold the navigation buttons whenever there are several pages, so
        // they cannot be overwritten here.
        if((inventories.size()>1) && (slot==2 || slot==3 || slot==5 || slot == 6)) return;
        if(inventories.size()==1 && !hotBar) return;
        if(slot < 0 || slot > 8) return;
        // The hotbar slot is offset past the content area and written to every page, so the item
        // stays visible whichever page is open.
        int newSlot = rows.getSlots() + slot;
        inventories.values().forEach(i -> {
            i.setItem(newSlot, item);
        });
    }

    @Override
    public Set<ItemStack> getContents() {
        // Because the result is a set, equal item stacks in different slots collapse into one
        // entry. Empty slots are skipped.
        Set<ItemStack> items = new HashSet<>();
        for (int i = 0; i < this.size(); i++) {
            ItemStack item = this.getItem(i);
            if (item == null) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    @Override
    public Map<Integer, ItemStack> getContentsMap() {
        // Keys are global slot indices, so this result can be passed back to setItem(int,
        // ItemStack).
        Map<Integer, ItemStack> items = new HashMap<>();
        for (int i = 0; i < this.size(); i++) {
            ItemStack item = this.getItem(i);
            if (item == null) {
                continue;
            }
            items.put(i, item);
        }
        return items;
    }

    @Override
    public Map<Integer, Inventory> getInventories() {
        // Only the map is copied; the Inventory objects inside are the live pages.
        return new HashMap<>(inventories);
    }

    @Override
    public Inventory getInventory(int id) {
        return inventories.get(id);
    }

    public void open(int id) {
        if (!inventories.containsKey(id)) {
            return;
        }
        // The player is flagged before openInventory because Bukkit closes the current view first.
        // The flag makes the listener ignore that close and keep the player's record; the listener
        // consumes the flag, so the removal afterwards is normally a no-op.
        MultiInventoryListener.change.add(player);
        player.openInventory(inventories.get(id));
        MultiInventoryListener.players.put(player, new MultiInvEntry(this, id));
        MultiInventoryListener.change.remove(player);
    }

    public void openFirst() {
        this.open(0);
    }

    public void openLast() {
        this.open(inventories.size() - 1);
    }

    public void openNext() {
        // Navigation only acts when this player's recorded view is this object, so a stale button
        // click after switching to another multi-inventory does nothing.
        if (!MultiInventoryListener.players.containsKey(player) || !MultiInventoryListener.players.get(player).getMultiInventory().equals(this)) {
            return;
        }
        int inv = MultiInventoryListener.players.get(player).getPage();
        // There is no wrap-around; on the last page, next does nothing.
        if (inv + 1 >= inventories.size()) {
            return;
        }
        this.open(inv + 1);
    }

    public void openPrevious() {
        if (!MultiInventoryListener.players.containsKey(player) || !MultiInventoryListener.players.get(player).getMultiInventory().equals(this)) {
            return;
        }
        int inv = MultiInventoryListener.players.get(player).getPage();
        if (inv - 1 < 0) {
            return;
        }
        this.open(inv - 1);
    }

    private Inventory createInv(int invAmount, boolean hotBar) {
        Inventory inv;
        // A page is created at full size, including the extra row, when there are several pages or
        // a hotbar is requested; otherwise it gets only the content rows. The inventory has no
        // holder, so pages are recognised by identity in the listener.
        inv = Bukkit.createInventory(null, invAmount > 1 || hotBar ? rows.getRealSlots() : rows.getSlots(), name);
        if (invAmount > 1) {
            // Button texts are looked up per player through SendManager, so each viewer sees them
            // in their own configured language.
            inv.setItem(rows.getSlots() + 2, ItemBuilder.name(CustomHead.STONE_LEFT.getHead(), SendManager.getMessage("inventory.generic.first", player, plugin)));
            inv.setItem(rows.getSlots() + 3, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.generic.previous", player, plugin)));
            inv.setItem(rows.getSlots() + 5, ItemBuilder.name(CustomHead.WOOD_RIGHT.getHead(), SendManager.getMessage("inventory.generic.next", player, plugin)));
            inv.setItem(rows.getSlots() + 6, ItemBuilder.name(CustomHead.STONE_RIGHT.getHead(), SendManager.getMessage("inventory.generic.last", player, plugin)));
        }
        return inv;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public InventoryRows getRows() {
        return rows;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean hasHotBar() {
        // The extra row exists whenever there are several pages, regardless of the hotBar flag.
        return inventories.size() > 1 || hotBar;
    }
    
    @Override
    public boolean hasHotbarIfUnique(){
        return hotBar;
    }
    @Override
    public ItemStack getItem(int slot) {
        if (inventories.size() == 1) {
            return this.getInventory(0).getItem(slot);
        } else {
            int id = Math.floorDiv(slot, rows.getSlots());
            // A slot past the last page returns null rather than throwing.
            if (inventories.size() <= id) {
                return null;
            }
            return this.getInventory(id)
                .getItem(slot % rows.getSlots());
        }
    }

    @Override
    public int size() {
        // With several pages only content slots count, for example 3 pages × 45 = 135. A single
        // page with a hotbar counts its full size, including the extra row.
        return inventories.size() == 1 && hotBar ? rows.getRealSlots() : inventories.size() * rows.getSlots();
    }

}
