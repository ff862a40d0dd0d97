package es.zalmetro.eggwars.resources.multiinventory;

import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Several same-size pages addressed by one flat slot index. In both implementations, flat slot s
 * lies on page s / getRows().getSlots() at offset s % getRows().getSlots(). With more than one
 * page, every page carries a hotbar row whose slots 2, 3, 5 and 6 hold navigation. With a single
 * page, a hotbar row exists only when the hotbar flag is set.
 */
public interface MultiInventory {
	
	/**
	 * Sets the specified ItemStack to the specified slot of the MultiInventory
	 * 
	 * @param slot Slot or position of the inventory to set the item in
	 * @param item Item that will be put in the slot
	 */
	void setItem(int slot, ItemStack item); 
	
	/**
	 * Sets the specified ItemStack to the specified slot of the inventory specified by the index of the MultiInventory
	 * 
	 * @param index Index of the inventory to set the item in
	 * @param slot Slot or position of the inventory to set the item in
	 * @param item Item that will be put in the slot
	 */
	void setItem(int index, int slot, ItemStack item);
	
	/**
	 * Sets the specified ItemStack to the specified slot of the hotbar
	 * <br><i>P.S. If the MultiInventory only has one inventory and its hotbar flag is false, this method ignores the request. With more than one inventory, slots 2, 3, 5 and 6 are reserved for navigation and are ignored.</i>
	 * 
	 * @param slot Slot or position of the hotbar to set the item in
	 * @param item Item that will be put in the slot
	 */
	void setItemOnHotbar(int slot, ItemStack item);	
	
	/**
	 * Gets all the items on all the inventories of the MultiInventory
	 * 
	 * @return All the items on all the inventories of the MultiInventory
	 */
	Set<ItemStack> getContents();
	
	/**
	 * Gets all the items on all the inventories of the MultiInventory<br><i>P.S: The key of the Map will be the slot where the items would be if the MultiInventory were only one inventory of infinite size.</i>
	 * 
	 * @return All the items on all the inventories of the MultiInventory with its slots
	 */
	Map<Integer, ItemStack> getContentsMap();
	
	/**
	 * Gets all the Inventories that are on the MultiInventory
	 * 
	 * @return All the Inventories that are on the MultiInventory
	 */
	Map<Integer, Inventory> getInventories();
	
	/**
	 * Gets the Inventory of the MultiInventory that is on the specified index
	 * 
	 * @param index Index of the inventory
	 * @return The Inventory that is on the specified index
	 */
	Inventory getInventory(int index);
	
	/**
	 * Gets the rows of all the inventories of this MultiInventory.
	 * 
	 * @return The amount of rows per Inventory (excluding the hotbar)
	 */
	InventoryRows getRows();
	
	/**
	 * Gets the name of the MultiInventory
	 * 
	 * @return The name of the MultiInventory
	 */
	String getName();
	
	/**
	 * Gets the id of the MultiInventory
	 * 
	 * @return The id of the MultiInventory
	 */
	String getId();
	
	/**
	 * Returns true if the inventories have a hotbar row, that is, when there is more than one inventory or the hotbar flag is set
	 * 
	 * @return True if the MultiInventory has more than one Inventory or its hotbar flag is true
	 */
	boolean hasHotBar();
	
	/**
	 * Returns the hotbar flag of the MultiInventory, regardless of how many inventories it has (used by the save system)
	 * 
	 * @return The hotbar flag of the MultiInventory
	 */
	boolean hasHotbarIfUnique();
	
	/**
	 * Gets the ItemStack of the MultiInventory that is on the specified slot
	 * 
	 * @param slot Slot to get the item
	 * @return ItemStack in the position of the slot
	 */
	ItemStack getItem(int slot);
	
	/**
	 * Get the real size or total items/slots of the MultiInventory
	 * 
	 * @return Size of the MultiInventory (<b>Dont confuse with rows that are the amount of slots that each Inventory has (excluding hotbar)</b>)
	 */
	int size();

}
