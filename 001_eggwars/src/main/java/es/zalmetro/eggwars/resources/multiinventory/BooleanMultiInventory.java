/*
 * Centres a chat line by prefixing spaces: after translating '&' colour codes it sums each visible
 * character's pixel width from DefaultFontInfo, skipping format codes, then pads until half that
 * width starts at CENTER_PX.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.languages.utils.SendManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BooleanMultiInventory implements MultiInventory{

	private String name;
	private String id;
	private InventoryRows rows;
	private Map<Integer, Inventory> inventories;
	private Player player;
	private boolean hotBar;
	private JavaPlugin plugin = EggWars.getInstance();
	
	public BooleanMultiInventory(String name, Player player, String id) {
		this.player = player;
		this.name = name;
		this.id = id;
		this.rows = InventoryRows.THREE;
		inventories = new HashMap<>();
		hotBar = false;
		
		inventories.put(0, createInv());
		
		// Labels the two clay items with the player's localized yes and no texts; page 0 must
		// already be in the map before setItem runs, which is why the put comes first.
		setItem(11, ItemBuilder.name(new ItemStack(Material.STAINED_CLAY,1,(short)5),SendManager.getMessage("inventory.generic.yesItem", player, EggWars.getInstance())));
		setItem(15, ItemBuilder.name(new ItemStack(Material.STAINED_CLAY,1,(short)14),SendManager.getMessage("inventory.generic.noItem", player, EggWars.getInstance())));
	}
	
	public BooleanMultiInventory(String name, Player player, ItemStack yesItem, ItemStack noItem, String id) {
		this.player = player;
		this.name = name;
		this.id = id;
		this.rows = InventoryRows.THREE;
		inventories = new HashMap<>();
		hotBar = false;
		
		inventories.put(0, createInv());
		
		setItem(11, yesItem);
		setItem(15, noItem);
	}
	
	public abstract void onNo();
	
	public abstract void onYes();

	@Override
	public void setItem(int slot, ItemStack item) {
		if(inventories.size() == 1) {
			this.getInventory(0).setItem(slot, item);
		}else {
			// Maps a flat slot to a page and an in-page slot; with 27 slots per page, slot 30 goes
			// to page 1, slot 3.
			int floor = Math.floorDiv(slot, rows.getSlots());
			setItem(floor, slot-(floor*rows.getSlots()), item);
		}
	}

	@Override
	public void setItem(int index, int slot, ItemStack item) {
		if(inventories.size() == 1) {
			this.getInventory(0).setItem(slot, item);
		}else {
			// Pages that do not exist and slots past the page's normal rows are silently ignored.
			if(inventories.containsKey(index) && slot < rows.getSlots())
				inventories.get(index).setItem(slot, item);
		}
	}

	@Override
	public void setItemOnHotbar(int slot, ItemStack item) {
		if(inventories.size() > 1 && 
				(slot == 2 ||
				 slot == 3 ||
				 slot == 5 ||
				 slot == 6))
			return;
		if(inventories.size() == 1 && !hotBar )
			return;
		
		if(slot < 0 || slot > 8)
			return;
		// Hotbar positions 0 to 8 sit directly after the page's normal rows, and the item is
		// written to every page so it stays visible while paging.
		slot = rows.getSlots()+slot;
		int finalSlot = slot;
		
		inventories.values().forEach((Inventory inv) -> inv.setItem(finalSlot, item));
	}

	@Override
	public Set<ItemStack> getContents() {
		// Because this is a HashSet, items that are equal under ItemStack.equals appear only once;
		// getContentsMap keeps every slot.
		Set<ItemStack> contents = new HashSet<>();
		
		for(int slot = 0; slot < size(); slot++) {
			ItemStack item = getItem(slot);
			if(item != null)
				contents.add(item);
		}
		
		return contents;
	}

	@Override
	public Map<Integer, ItemStack> getContentsMap() {
		Map<Integer, ItemStack> contents = new HashMap<>();
		
		for(int slot = 0; slot < size(); slot++) {
			ItemStack item = getItem(slot);
			if(item != null)
				contents.put(slot, item);
		}
		
		return contents;
	}

	@Override
	public Map<Integer, Inventory> getInventories() {
		// Returns a new map, so callers cannot add or remove pages, although the Inventory objects
		// themselves are shared.
		return new HashMap<>(this.inventories);
	}

	@Override
	public Inventory getInventory(int index) {
		return inventories.get(index);
	}

	public void open(int index) {
		if(!inventories.containsKey(index))
			return;
		// The player stays in MultiInventoryListener.change only while the page is opened and its
		// entry is stored; the entry is written after openInventory and before the removal.
		MultiInventoryListener.change.add(player);
		
		player.openInventory(inventories.get(index));
		
		MultiInventoryListener.players.put(player, new MultiInvEntry(this, index));
		
		MultiInventoryListener.change.remove(player);
	}

	public void openFirst() {
		open(0); 
	}

	public void openLast() {
		open(inventories.size()-1);
	}

	public void openNext() {
		// Acts only when the player's current entry belongs to this menu; the page number comes
		// from that entry, and paging stops at the last page.
		if(!MultiInventoryListener.players.containsKey(player) || !MultiInventoryListener.players.get(player).getMultiInventory().equals(this))
			return;
		int index = MultiInventoryListener.players.get(player).getPage();
		if(index+1 >= inventories.size())
			return;
		open(index+1);
	}

	public void openPrevious() {
		if(!MultiInventoryListener.players.containsKey(player) || !MultiInventoryListener.players.get(player).getMultiInventory().equals(this))
			return;
		int index = MultiInventoryListener.players.get(player).getPage();
		if(index-1 < 0)
			return;
		open(index-1);
	}

	private Inventory createInv() {
		return Bukkit.createInventory(null, rows.getSlots(),name);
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
		return inventories.size() > 1 || hotBar;
	}
	
	@Override
	public boolean hasHotbarIfUnique() {
		return hotBar;
	}
	
	@Override
	public ItemStack getItem(int slot) {
		// Returns the stored stack itself, unlike GlobalMultiInventory, which hands out clones;
		// slots past the last page give null.
		if(inventories.size() == 1)
			return inventories.get(0).getItem(slot);
			
		
		int floor = Math.floorDiv(slot, rows.getSlots());
		if(inventories.size() <= floor)
			return null;
		return inventories.get(floor).getItem(slot % rows.getSlots());
	}

	@Override
	public int size() {
		// A single page with the hotbar flag counts its hotbar row through getRealSlots; otherwise
		// the size is pages times slots per page.
		return inventories.size() == 1 && hotBar ? rows.getRealSlots() : inventories.size()*rows.getSlots();
	}

}
