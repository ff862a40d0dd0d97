/*
 * Paged inventory shared by every player. Its pages live in one map keyed from 0, and each open
 * call takes the viewer, so several players can browse different pages at once through their own
 * MultiInventoryListener entries. Items are addressed either by a flat slot, which is split into
 * page and in-page slot, or by page and slot directly. When there is more than one page, each page
 * gets navigation heads in the hotbar row, and setItemOnHotbar refuses those positions. getItem
 * returns clones, so edits to a result never reach the pages.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.languages.Languages;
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

public class GlobalMultiInventory implements MultiInventory{

	private String name;
	private String id;
	private InventoryRows rows;
	private Map<Integer, Inventory> inventories;
	private boolean hotBar;	
	private JavaPlugin plugin = EggWars.getInstance();
	
	public GlobalMultiInventory(String name, InventoryRows rows, int invAmount, String id) {
		this(name, rows, invAmount, id, false);
	}
	
	public GlobalMultiInventory(String name, InventoryRows rows, int invAmount, String id, boolean hotBar) {
		if(invAmount < 1) throw new IllegalArgumentException("invAmount can't be less than 0!");
		this.name = name;
		this.id = id;
		this.rows = rows;
		inventories = new HashMap<>();
		this.hotBar = hotBar;
		
		for(int i = 0; i < invAmount; i++) {
			
			// Each page is built knowing the total page count, since that count decides whether
			// the page gets a hotbar row and navigation heads.
			inventories.put(i, createInv(invAmount, hotBar));
		} 
	}
	
	public GlobalMultiInventory(String name, int slots, InventoryRows rows, String id) {
		this(name, slots, rows, id, false);
	}
	
	public GlobalMultiInventory(String name, int slots, InventoryRows rows,String id, boolean hotBar) {
		if(slots < 1) throw new IllegalArgumentException("slots can't be less than 0!");
		this.name = name;
		this.rows = rows;
		this.id = id;
		this.hotBar = hotBar;
			
		inventories = new HashMap<>();
	
		// The page count rounds up: 60 slots at 27 per page gives ceil(2.22) = 3 pages, the last
		// one only partly used.
		int invAmount = (int)Math.ceil((double)slots/(double)rows.getSlots());
		
		for(int i = 0; i < invAmount; i++) {
			inventories.put(i, createInv(invAmount, hotBar));
		}
	
		
	}
	

	@Override
	public void setItem(int slot, ItemStack item) {
		if(inventories.size() == 1) {
			this.getInventory(0).setItem(slot, item);
		}else
		{
			// Flat slot to page: with 27 slots per page, slot 60 lands on page 2, slot 6. A
			// negative slot gives page -1, which the overload below ignores.
			int floor = Math.floorDiv(slot, rows.getSlots());

			setItem(floor, slot-(floor*rows.getSlots()), item);
		}
	}

	@Override
	public void setItem(int index, int slot, ItemStack item) {
		// With one page the slot goes straight to Bukkit, so the hotbar row of a hotbar-flagged
		// page can be reached; with several pages, slots in that row are refused.
		if(inventories.size() == 1) {
			this.getInventory(0).setItem(slot, item);
		}else
		{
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
		// Hotbar position 0 to 8 becomes the slot just past the normal rows, and the item is
		// written to every page.
		slot = rows.getSlots()+slot;
		int finalSlot = slot;
		
		inventories.values().forEach((Inventory inv) -> inv.setItem(finalSlot, item));
	}

	@Override
	public Set<ItemStack> getContents() {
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
		return new HashMap<>(this.inventories);
	}

	@Override
	public Inventory getInventory(int index) {
		return inventories.get(index);
	}

	/**
	 * Records this player's current page in MultiInventoryListener.players, inside the same
	 * change-set bracket as BooleanMultiInventory; the page is opened before the entry is stored.
	 */
	public void open(int index, Player player) {
		if(!inventories.containsKey(index))
			return;
		MultiInventoryListener.change.add(player);
		
		player.openInventory(inventories.get(index));
		
		MultiInventoryListener.players.put(player, new MultiInvEntry(this, index));
		
		MultiInventoryListener.change.remove(player);
	}

	public void openFirst(Player player) {
		open(0, player); 
	}

	public void openLast(Player player) {
		open(inventories.size()-1, player);
	}

	/**
	 * Next and previous work only for a player whose current entry is this inventory, and they
	 * stop at either end.
	 */
	public void openNext(Player player) {
		if(!MultiInventoryListener.players.containsKey(player) || !MultiInventoryListener.players.get(player).getMultiInventory().equals(this))
			return;
		int index = MultiInventoryListener.players.get(player).getPage();
		if(index+1 >= inventories.size())
			return;
		open(index+1, player);
	}

	public void openPrevious(Player player) {
		if(!MultiInventoryListener.players.containsKey(player) || !MultiInventoryListener.players.get(player).getMultiInventory().equals(this))
			return;
		int index = MultiInventoryListener.players.get(player).getPage();
		if(index-1 < 0)
			return;
		open(index-1, player);
	}

	private Inventory createInv(int invAmount, boolean hotbar) {
		// Pages leave out the hotbar row only when there is a single page without the flag. The
		// navigation heads fill hotbar positions 2, 3, 5 and 6, the same positions setItemOnHotbar
		// rejects, and use the default language because every viewer sees the same pages.
		Inventory inv = Bukkit.createInventory(null, invAmount <= 1 && !hotbar ? rows.getSlots() : rows.getRealSlots(),name);
				
		
		if(invAmount > 1) {
			inv.setItem(rows.getSlots()+2,ItemBuilder.name(CustomHead.STONE_LEFT.getHead(),SendManager.getMessage("inventory.generic.first", Languages.getDefaultLanguage(), plugin)));
			inv.setItem(rows.getSlots()+3,ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(),SendManager.getMessage("inventory.generic.previous", Languages.getDefaultLanguage(), plugin)));
			inv.setItem(rows.getSlots()+5,ItemBuilder.name(CustomHead.WOOD_RIGHT.getHead(),SendManager.getMessage("inventory.generic.next", Languages.getDefaultLanguage(), plugin)));
			inv.setItem(rows.getSlots()+6,ItemBuilder.name(CustomHead.STONE_RIGHT.getHead(),SendManager.getMessage("inventory.generic.last", Languages.getDefaultLanguage(), plugin)));
		}
		return inv;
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
		if(inventories.size() == 1) {
			ItemStack item = inventories.get(0).getItem(slot);
			return item == null ? null : item.clone();
		}
		
		// Finds the page from the flat slot, then the in-page slot by remainder: slot 30 at 27
		// slots per page is page 1, slot 3.
		int floor = (int)Math.floor(((double)slot/rows.getSlots()));
		if(inventories.size() <= floor)
			return null;
		ItemStack item = inventories.get(floor).getItem(slot % rows.getSlots());
		
		return item == null ? null : item.clone();
	}

	@Override
	public int size() {
		// This flat size is the range that getContents and the save and load code iterate over.
		return inventories.size() == 1 && hotBar ? rows.getRealSlots() : inventories.size()*rows.getSlots();
	}

}
