package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * A kit given at the start of a match: items by inventory slot, four armour pieces, the icon shown
 * in the kit menus at its slot, and its price in coins. Its id is unique over solo and team kits.
 */
public class EwKit {

	private int id;
	private int slot;
	private String name;
	private Map<Integer, ItemStack> items;
	private ItemStack helmet, chestplate, leggings, boots;
	private ItemStack displayItem;
	private int price;

	/**
	 * The two trailing numbers are accepted for the importer's call, which passes 1.0 for both;
	 * nothing reads them.
	 */
	public EwKit(int id, int slot, String name, Map<Integer, ItemStack> items, ItemStack helmet, ItemStack chestplate,
			ItemStack leggings, ItemStack boots, ItemStack displayItem, int price, double unused1, double unused2) {
		this.id = id;
		this.slot = slot;
		this.name = name;
		this.items = items == null ? new HashMap<>() : new HashMap<>(items);
		this.helmet = helmet;
		this.chestplate = chestplate;
		this.leggings = leggings;
		this.boots = boots;
		this.displayItem = displayItem;
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public int getSlot() {
		return slot;
	}

	public String getName() {
		return name;
	}

	/**
	 * A copy of the slot to item map; the items themselves are cloned so giving them changes
	 * nothing stored.
	 */
	public Map<Integer, ItemStack> getItems() {
		Map<Integer, ItemStack> copy = new HashMap<>();
		items.forEach((slot, item) -> copy.put(slot, item == null ? null : item.clone()));
		return copy;
	}

	public ItemStack getHelmet() {
		return helmet == null ? null : helmet.clone();
	}

	public ItemStack getChestplate() {
		return chestplate == null ? null : chestplate.clone();
	}

	public ItemStack getLeggings() {
		return leggings == null ? null : leggings.clone();
	}

	public ItemStack getBoots() {
		return boots == null ? null : boots.clone();
	}

	public ItemStack getDisplayItem() {
		return displayItem == null ? null : displayItem.clone();
	}

	public int getPrice() {
		return price;
	}

	public boolean isFree() {
		return price <= 0;
	}

	/**
	 * Adds a copy of this kit to the other mode (a solo kit gets a team twin and the other way
	 * round) under the first free id, at the same slot when it is free there.
	 */
	public void createCopy() {
		KitManager manager = ManagerUtils.getManager(KitManager.class);
		boolean team = !manager.isTeam(this);
		int copySlot = manager.getKitBySlot(slot, team) == null ? slot : manager.getFirstFreeSlot(team);
		manager.addNewKit(new EwKit(manager.getFirstFreeId(), copySlot, name, items, helmet, chestplate, leggings, boots,
				displayItem, price, 1.0, 1.0), team);
	}

	/**
	 * The id alone: player data stores owned kits as ids joined by ";".
	 */
	@Override
	public String toString() {
		return String.valueOf(id);
	}

	// Kits are identified by id alone
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return id == ((EwKit) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
