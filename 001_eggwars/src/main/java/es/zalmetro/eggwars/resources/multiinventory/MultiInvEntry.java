package es.zalmetro.eggwars.resources.multiinventory;

/**
 * The multi-inventory a player has open and the page index shown.
 */
public class MultiInvEntry {

	private final MultiInventory multiInventory;
	private final int inventory;

	public MultiInvEntry(MultiInventory multiInventory, int inventory) {
		this.multiInventory = multiInventory;
		this.inventory = inventory;
	}

	public MultiInventory getMultiInventory() {
		return multiInventory;
	}

	/**
	 * The page index, not an Inventory.
	 */
	public int getInventory() {
		return inventory;
	}
}
