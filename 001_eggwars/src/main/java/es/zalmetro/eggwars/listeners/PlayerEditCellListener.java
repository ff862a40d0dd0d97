/*
 * Three menus share one flow. The cell list ("cellMenu") opens a cell's options ("cellMainTitle"),
 * or on an empty slot creates a cell and asks for its name. The options menu leads to the editor
 * ("cellEditor"), back to the list, or to a delete confirmation. Every step reads the cell through
 * CellTypeManager's edit mode for the player, so setInEditMode comes before a menu opens, and
 * removeFromEditMode is called whenever the player goes back to the list. After each change the
 * cell is passed to addCell again to store it.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumCellStructureType;
import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwCellType;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.BooleanMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.setup.OpenCellTypeList;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * Drives the in-game cell type editor: the list (a cell's slot is its id), the options menu and
 * the editor. The cell being edited is the one CellTypeManager holds in edit mode for the player,
 * and every change is written to cells.yml at once.
 */
public class PlayerEditCellListener implements Listener {

	//
	// CELL LIST
	//

	@EventHandler
	public void cellListListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("cellMenu")) {
			return;
		}

		event.setCancelled(true);

		Player player = event.getPlayer();
		CellTypeManager manager = ManagerUtils.getManager(CellTypeManager.class);
		// The clicked slot is used as the cell id, so slot 7 always opens or creates the cell with
		// id 7.
		EwCellType type = manager.getCellById(event.getMultiSlot());

		if (type == null) {
			SoundManager.playSound("editor.cells.mainList.createCell", player);

			// A new cell is glass, named after its slot, free and of the normal shape until edited.
			type = new EwCellType(Material.GLASS, Material.GLASS, 0, 0, new ItemStack(Material.GLASS), 0,
					event.getMultiSlot(), String.valueOf(event.getMultiSlot()), EnumCellStructureType.NORMAL);
			// The new cell is added and put in edit mode before the sign opens, so signListener
			// finds it when the name comes back.
			manager.addCell(type);
			manager.setInEditMode(player, type);

			// The editor opens once the rename is done.
			openSign(player, "cellRename");
		} else {
			SoundManager.playSound("editor.cells.mainList.openCell", player);
			manager.setInEditMode(player, type);
			openCellOptionsMenu(player);
		}
	}

	/**
	 * Any id other than cellRename gets the price prompt lines.
	 */
	public void openSign(Player player, String id) {
		// Only the first line is read back.
		new SignEditor(player, new String[] {"", "^^^^^^",
				SendManager.getMessage(id.equals("cellRename") ? "inventory.generic.renameLine1" : "inventory.editor.changeSign.3", player, EggWars.getInstance()),
				SendManager.getMessage(id.equals("cellRename") ? "inventory.generic.renameLine2" : "inventory.editor.changeSign.4", player, EggWars.getInstance())}, id);
	}

	@EventHandler
	public void signListener(SignEditorEvent event) {
		if (!event.getId().equals("cellRename") && !event.getId().equals("cellPrice")) {
			return;
		}

		CellTypeManager manager = ManagerUtils.getManager(CellTypeManager.class);
		// A player who is no longer in edit mode gets no change and no menu.
		EwCellType type = manager.getEditCell(event.getPlayer());
		if (type == null) {
			return;
		}
		String text = event.getStrings()[0];

		if (event.getId().equals("cellRename")) {
			// An empty first line keeps the current name.
			if (!text.equals("")) {
				type.setName(text);
			}
			SoundManager.playSound("editor.cells.rename.changeName", event.getPlayer());
		} else if (!text.equals("")) {
			// For a price, "25" sets 25, while "-3" or "abc" sends the invalid number message and
			// leaves the price as it was. An empty line changes nothing.
			if (!NumericUtils.isInteger(text) || Integer.parseInt(text) < 0) {
				SendManager.sendMessage("commands.error.invalidNumber", event.getPlayer(), EggWars.getInstance());
			} else {
				type.setPrice(Integer.parseInt(text));
				SoundManager.playSound("editor.cells.editor.changePrice", event.getPlayer());
			}
		}

		// The cell is stored and the editor opened on every outcome, so a newly created cell goes
		// straight from its rename to the editor rather than to the options menu.
		manager.addCell(type);
		openCellEditorMenu(event.getPlayer());
	}

	//
	// CELL OPTIONS
	//

	public void openCellOptionsMenu(Player player) {
		// Expects the player to be in edit mode, as each caller here leaves them. The title reads
		// the cell's name.
		EwCellType type = ManagerUtils.getManager(CellTypeManager.class).getEditCell(player);

		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.cellEditor.options.name", player, EggWars.getInstance(), type.getName()),
				InventoryRows.ONE, 1, player, "cellMainTitle");

		// These slots must match the cases in optionsMenuListener.
		inventory.setItem(2, ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 5), SendManager.getMessage("inventory.cellEditor.options.edit", player, EggWars.getInstance())));
		inventory.setItem(4, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.generic.return", player, EggWars.getInstance())));
		inventory.setItem(6, ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 14), SendManager.getMessage("inventory.cellEditor.options.delete", player, EggWars.getInstance())));

		inventory.openFirst();
	}

	@EventHandler
	public void optionsMenuListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("cellMainTitle")) {
			return;
		}

		event.setCancelled(true);
		Player player = event.getPlayer();
		CellTypeManager manager = ManagerUtils.getManager(CellTypeManager.class);

		// Slots other than 2, 4 and 6 match no case and do nothing beyond the cancel.
		switch (event.getMultiSlot()) {
		case 2:
			SoundManager.playSound("editor.cells.options.edit", player);
			openCellEditorMenu(player);
			break;
		case 4:
			SoundManager.playSound("editor.cells.options.return", player);
			// Edit mode is left before the list opens, as it is after a deletion.
			manager.removeFromEditMode(player);
			OpenCellTypeList.open(player);
			break;
		case 6:
			SoundManager.playSound("editor.cells.options.delete", player);
			// Deletion happens only in onYes. onNo returns to this options menu.
			new BooleanMultiInventory(
					SendManager.getMessage("inventory.cellEditor.options.deleteWarning", player, EggWars.getInstance()),
					player, "cellDelete") {

				@Override
				public void onNo() {
					openCellOptionsMenu(player);
				}

				@Override
				public void onYes() {
					// The cell is looked up again on Yes. With none found, only the edit mode is
					// cleared and the list reopens.
					EwCellType type = manager.getEditCell(player);
					if (type != null) {
						manager.deleteCell(type);
					}
					manager.removeFromEditMode(player);
					SoundManager.playSound("editor.cells.options.deleteWarningYes", player);
					OpenCellTypeList.open(player);
				}
			}.openFirst();
			break;
		}
	}

	//
	// CELL EDITOR
	//

	private static final int MATERIAL1_SLOT = 10, MATERIAL2_SLOT = 12, DISPLAYED_SLOT = 14, PRICE_SLOT = 16,
			FIRST_TYPE_SLOT = 27, RENAME_SLOT = 49, RETURN_SLOT = 53;

	/**
	 * Has the same precondition as the options menu: the player must be in edit mode.
	 */
	public void openCellEditorMenu(Player player) {
		EwCellType type = ManagerUtils.getManager(CellTypeManager.class).getEditCell(player);

		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.cellEditor.editor.name", player, EggWars.getInstance(), type.getName()),
				InventoryRows.FIVE, 1, player, "cellEditor", true);
		setEditorItems(inventory, player, type);
		inventory.openFirst();
	}

	/**
	 * Writes every button with the cell's current values; also used to refresh the open menu in
	 * place, so an item held on the cursor stays there.
	 */
	private void setEditorItems(MultiInventory inventory, Player player, EwCellType type) {
		java.util.List<String> cursorLore = Arrays.asList(SendManager.getMessage("inventory.cellEditor.editor.cursorLore", player, EggWars.getInstance()).split("\\n"));

		// The stored data value becomes the item's damage, so the button shows the block variant
		// that was taken from the cursor.
		inventory.setItem(MATERIAL1_SLOT, ItemBuilder.nameLore(new ItemStack(type.getMaterial1(), 1, (short) type.getData1()), cursorLore,
				SendManager.getMessage("inventory.cellEditor.editor.material1", player, EggWars.getInstance())));
		inventory.setItem(MATERIAL2_SLOT, ItemBuilder.nameLore(new ItemStack(type.getMaterial2(), 1, (short) type.getData2()), cursorLore,
				SendManager.getMessage("inventory.cellEditor.editor.material2", player, EggWars.getInstance())));
		// A missing or air displayed item is drawn as stone, so the slot still shows a button.
		ItemStack displayed = type.getDisplayedItem() == null || type.getDisplayedItem().getType() == Material.AIR
				? new ItemStack(Material.STONE) : type.getDisplayedItem();
		inventory.setItem(DISPLAYED_SLOT, ItemBuilder.nameLore(displayed, cursorLore,
				SendManager.getMessage("inventory.cellEditor.editor.displayed", player, EggWars.getInstance())));
		inventory.setItem(PRICE_SLOT, ItemBuilder.name(new ItemStack(Material.GOLD_INGOT),
				SendManager.getMessage("inventory.cellEditor.editor.price", player, EggWars.getInstance(), type.getPrice())));

		// One button per shape, the map of its picture; the chosen one says so.
		EnumCellStructureType[] types = EnumCellStructureType.values();
		for (int i = 0; i < types.length; i++) {
			inventory.setItem(FIRST_TYPE_SLOT + i, ItemBuilder.nameLore(types[i].getMap(),
					types[i] == type.getStructureType()
							? Collections.singletonList(SendManager.getMessage("inventory.cellEditor.editor.selectedType", player, EggWars.getInstance()))
							: Collections.emptyList(),
					ChatColor.GREEN + types[i].name()));
		}

		inventory.setItem(RENAME_SLOT, ItemBuilder.name(new ItemStack(Material.SIGN), SendManager.getMessage("inventory.cellEditor.editor.rename", player, EggWars.getInstance())));
		inventory.setItem(RETURN_SLOT, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.generic.return", player, EggWars.getInstance())));
	}

	@EventHandler
	public void editorListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("cellEditor")) {
			return;
		}

		// Every slot of the editor is a button; items are only read from the cursor.
		event.setCancelled(true);

		Player player = event.getPlayer();
		CellTypeManager manager = ManagerUtils.getManager(CellTypeManager.class);
		EwCellType type = manager.getEditCell(player);
		if (type == null) {
			return;
		}
		ItemStack cursor = event.getBukkitEvent().getCursor();
		// An empty cursor is either null or air; in both cases the material and displayed slots
		// ignore the click.
		boolean hasCursor = cursor != null && cursor.getType() != Material.AIR;
		int slot = event.getMultiSlot();

		if (slot == MATERIAL1_SLOT || slot == MATERIAL2_SLOT) {
			// Cells are built of blocks, so only a block on the cursor is taken.
			if (!hasCursor || !cursor.getType().isBlock()) {
				return;
			}
			if (slot == MATERIAL1_SLOT) {
				// The cursor's damage value is kept as the data, so the cell is built with the
				// same block variant the player held.
				type.setMaterial1(cursor.getType());
				type.setData1(cursor.getDurability());
			} else {
				type.setMaterial2(cursor.getType());
				type.setData2(cursor.getDurability());
			}
		} else if (slot == DISPLAYED_SLOT) {
			if (!hasCursor) {
				return;
			}
			// Cloned and set to one item, so the cell keeps its own single-item copy and the
			// cursor stack stays with the player.
			ItemStack displayed = cursor.clone();
			displayed.setAmount(1);
			type.setDisplayedItem(displayed);
		} else if (slot == PRICE_SLOT) {
			SoundManager.playSound("editor.cells.editor.price", player);
			// The price and the name are stored later, by signListener.
			openSign(player, "cellPrice");
			return;
		} else if (slot >= FIRST_TYPE_SLOT && slot < FIRST_TYPE_SLOT + EnumCellStructureType.values().length) {
			// Shape buttons start at slot 27 in enum order, so slot 29 picks the third shape. This
			// range is tested before RENAME_SLOT, so with more than 22 shapes slot 49 would pick a
			// shape instead.
			type.setStructureType(EnumCellStructureType.values()[slot - FIRST_TYPE_SLOT]);
		} else if (slot == RENAME_SLOT) {
			SoundManager.playSound("editor.cells.editor.rename", player);
			openSign(player, "cellRename");
			return;
		} else if (slot == RETURN_SLOT) {
			SoundManager.playSound("editor.cells.editor.return", player);
			// Return goes to the options menu and keeps edit mode; only the options menu's own
			// return clears it.
			openCellOptionsMenu(player);
			return;
		} else {
			// Any other slot neither changes nor stores anything.
			return;
		}

		// Each change that reaches here is stored through addCell, and the same open inventory is
		// redrawn.
		SoundManager.playSound("editor.cells.editor.change", player);
		manager.addCell(type);
		setEditorItems(event.getMultiInventory(), player, type);
	}
}
