package es.zalmetro.eggwars.resources.multiinventory;

/**
 * Content rows of a multi-inventory page. getSlots() is the content area (9 per row) and
 * getRealSlots() adds the hotbar row below it.
 */
public enum InventoryRows {

	ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

	private final int rows;

	InventoryRows(int rows) {
		this.rows = rows;
	}

	public int getRows() {
		return rows;
	}

	public int getSlots() {
		return rows * 9;
	}

	public int getRealSlots() {
		return getSlots() + 9;
	}

	/**
	 * A row count outside 1..5 (0 when a file lacks the key) gives FIVE, the largest page that
	 * still fits a hotbar row in a chest.
	 */
	public static InventoryRows getByRows(int rows) {
		for (InventoryRows value : values())
			if (value.rows == rows)
				return value;
		return FIVE;
	}

	/**
	 * Matches the content slots; any other size (54 by default in InventoryUtils) gives FIVE.
	 */
	public static InventoryRows getBySlots(int slots) {
		for (InventoryRows value : values())
			if (value.getSlots() == slots)
				return value;
		return FIVE;
	}
}
