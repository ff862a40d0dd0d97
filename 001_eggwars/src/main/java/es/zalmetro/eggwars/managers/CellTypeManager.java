/*
 * Keeps the cell types defined in the cells config and the editable menu they appear in. load()
 * turns each config section into an EwCellType, then loads the menu from data.yml or creates a new
 * one, and registers it with the InventoryManager as an editor that writes it back when closed.
 * addCell and deleteCell change the in-memory set and the cells file together. A per-player map
 * records which cell type each player is editing.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.enums.EnumCellStructureType;
import es.zalmetro.eggwars.objects.EwCellType;
import es.zalmetro.eggwars.objects.MultiInventoryEditor;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.multiinventory.GlobalMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.InventoryUtils;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CellTypeManager implements Manager {

	private Set<EwCellType> cells;
	// Cell edit mode
	private Map<Player, EwCellType> editMode;

	private ConfigAccessor config;
	private GlobalMultiInventory cellInventory;

	@Override
	public void load() {
		this.cells = new HashSet<>();
		this.editMode = new HashMap<>();
		this.config = ManagerUtils.getManager(FileManager.class).getCells();
		ConfigurationSection section = this.config.getConfig();
		// Each top-level key is a cell id and must be numeric; loadCell parses it with
		// Integer.parseInt, which throws NumberFormatException otherwise.
		for (String sec : section.getKeys(false))
			loadCell(section.getConfigurationSection(sec));

		this.loadInventory();
	}
	
	/**
	 * Loads the cells inventory from the data source into the cellInventory
	 */
	private void loadInventory() {
		ConfigAccessor dataYml = ManagerUtils.getManager(FileManager.class).getData();
		// A stored inventory under inventory.cells is reused; otherwise a new five-row one titled
		// Editor is created.
		if (dataYml.getConfig().contains("inventory.cells"))
			this.cellInventory = (GlobalMultiInventory) InventoryUtils.loadMultiInventory(dataYml, "inventory.cells",
					"Editor", false, null, "Editor");
		else
			this.cellInventory = new GlobalMultiInventory("Editor", InventoryRows.FIVE, 1, "Editor");
		
		// adding the multi inventory as a MultiInventoryEditor to the inventory manager, which will save it upon closing and updating some variables 
		ManagerUtils.getManager(InventoryManager.class).addEditor(new MultiInventoryEditor("Cells", this.cellInventory) {
			@Override
			public void onClose() {
				// The edited inventory is read back into the field first, so both getCellInventory
				// and the save below see the edited version at the same data.yml path that
				// loadInventory reads.
				CellTypeManager.this.cellInventory = (GlobalMultiInventory) getMultiInventory();
				InventoryUtils.saveMultiInventory(CellTypeManager.this.cellInventory,
						ManagerUtils.getManager(FileManager.class).getData(), "inventory.cells");
			}
		});
	}
	
	public void loadCell(ConfigurationSection section) {
		Serializer<Material> mserializer = Serializers.getSerializer(Material.class);
		// Sections with a displayed key use the constructor that takes a display ItemStack;
		// without that key the other constructor is used and no display item comes from the
		// config. The type value is a numeric id mapped back through
		// EnumCellStructureType.getById.
		if (section.contains("displayed")) {
			this.cells.add(new EwCellType(
					mserializer.deserialize(section.getString("material1")),
					mserializer.deserialize(section.getString("material2")),
					section.getInt("data1"), section.getInt("data2")
					, Serializers.getSerializer(ItemStack.class).deserialize(section.getString("displayed")),
					section.getInt("price"), Integer.parseInt(section.getName()), section.getString("name"),
					EnumCellStructureType.getById(section.getInt("type"))));
		} else {
			this.cells.add(new EwCellType(
					mserializer.deserialize(section.getString("material1")),
					mserializer.deserialize(section.getString("material2")), section.getInt("data1"),
					section.getInt("data2"), section.getInt("price"), Integer.parseInt(section.getName()), section.getString("name"),
					EnumCellStructureType.getById(section.getInt("type"))));
		}
	}
	
	public void addCell(EwCellType type) {
		// HashSet.add keeps an existing equal element, so the old entry is removed first to make
		// the new instance, with its current fields, the one stored.
		if(cells.contains(type)) {
			cells.remove(type);
		}
		cells.add(type);
		final Serializer<Material> mserializer = Serializers.getSerializer(Material.class);
		FileConfiguration c = this.config.getConfig();
		// Every field goes under the id key that loadCell reads, and displayed is always written,
		// so a reloaded cell takes the constructor with a display item.
		c.set(type.getId() + ".material1", mserializer.serialize(type.getMaterial1()));
		c.set(type.getId() + ".data1", type.getData1());
		c.set(type.getId() + ".material2", mserializer.serialize(type.getMaterial2()));
		c.set(type.getId() + ".data2", type.getData2());
		c.set(type.getId() + ".price", type.getPrice());
		c.set(type.getId() + ".name", type.getName());
		c.set(type.getId() + ".type", type.getStructureType().getId());
		c.set(type.getId() + ".displayed", Serializers.getSerializer(ItemStack.class).serialize(type.getDisplayedItem()));
		this.config.saveConfig();
	}
	
	public void deleteCell(EwCellType type) {
		this.cells.remove(type);
		// Setting the id section to null removes it from the configuration before the file is
		// saved.
		this.config.getConfig().set(String.valueOf(type.getId()), null);
		this.config.saveConfig();
		deleteFromPlayers(type);
	}
	
	private void deleteFromPlayers(EwCellType type) {
		EbeanManager manager = ManagerUtils.getManager(EbeanManager.class);
	}
	
	public Set<EwCellType> getCells() {
		// Returns a copy, so changes to the returned set do not reach the manager.
		return new HashSet<>(this.cells);
	}
	
	public EwCellType getCellById(final int id) {
		final Optional<EwCellType> oc = this.cells.stream().filter((c) -> c.getId() == id).findAny();
		return oc.isPresent() ? oc.get() : null;
	}
	
	public boolean isInEditMode(final Player player) {
		return this.editMode.containsKey(player);
	}
	/**
	 * A player edits one cell type at a time; calling this again replaces the earlier entry.
	 */
	public void setInEditMode(final Player player, final EwCellType cellType) {
		this.editMode.put(player, cellType);
	}
	public void removeFromEditMode(final Player player) {
		this.editMode.remove(player);
	}
	
	public EwCellType getEditCell(final Player player) {
		return this.editMode.get(player);
	}

	public GlobalMultiInventory getCellInventory() {
		return cellInventory;
	}
}
