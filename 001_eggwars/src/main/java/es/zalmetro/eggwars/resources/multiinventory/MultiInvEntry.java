package es.zalmetro.eggwars.resources.multiinventory;

/**
 * The multi-inventory a player has open and the page index shown.
 */
public class MultiInvEntry {

	private final MultiInventory multiInventory;
	private final int page;

	public MultiInvEntry(MultiInventory multiInventory, int page) {
		this.multiInventory = multiInventory;
		this.page = page;
	}

	public MultiInventory getMultiInventory() {
		return multiInventory;
	}

	public int getPage() {
		return page;
	}
}
