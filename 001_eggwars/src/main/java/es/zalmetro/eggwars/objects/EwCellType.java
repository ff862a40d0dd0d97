package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.enums.EnumCellStructureType;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A cage (cell) cosmetic: the shape and the two block materials with their data values that
 * build it, plus its shop icon, price and name.
 */
public class EwCellType {

	private Material material1;
	private Material material2;
	private int data1;
	private int data2;
	private ItemStack displayedItem;
	private int price;
	private int id;
	private String name;
	private EnumCellStructureType structureType;

	public EwCellType(Material material1, Material material2, int data1, int data2, ItemStack displayedItem, int price, int id, String name, EnumCellStructureType structureType) {
		this.material1 = material1;
		this.material2 = material2;
		this.data1 = data1;
		this.data2 = data2;
		this.displayedItem = displayedItem;
		this.price = price;
		this.id = id;
		this.name = name;
		this.structureType = structureType;
	}

	/**
	 * Without a displayed item; the menus show stone until one is set.
	 */
	public EwCellType(Material material1, Material material2, int data1, int data2, int price, int id, String name, EnumCellStructureType structureType) {
		this(material1, material2, data1, data2, null, price, id, name, structureType);
	}

	public Material getMaterial1() {
		return material1;
	}

	public Material getMaterial2() {
		return material2;
	}

	public int getData1() {
		return data1;
	}

	public int getData2() {
		return data2;
	}

	/**
	 * A copy, so building a menu item from it leaves the stored icon as it is.
	 */
	public ItemStack getDisplayedItem() {
		return displayedItem == null ? null : displayedItem.clone();
	}

	public void setDisplayedItem(ItemStack displayedItem) {
		this.displayedItem = displayedItem;
	}

	public int getPrice() {
		return price;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public EnumCellStructureType getStructureType() {
		return structureType;
	}

	public void setMaterial1(Material material1) {
		this.material1 = material1;
	}

	public void setMaterial2(Material material2) {
		this.material2 = material2;
	}

	public void setData1(int data1) {
		this.data1 = data1;
	}

	public void setData2(int data2) {
		this.data2 = data2;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStructureType(EnumCellStructureType structureType) {
		this.structureType = structureType;
	}

	// Cell types are identified by id alone
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return id == ((EwCellType) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
