/*
 * Runs an in-game editor for generator types through a chain of menus. A click on the main list
 * creates or selects a type. The options menu then offers edit, return or delete; the level list
 * adds, removes or renames levels and swaps the type's item; and the level editor tunes max items,
 * ticks per item and required items. The handlers share state only through the EwPlayer's selected
 * generator type and selected level, so each menu must be opened after the earlier step has set
 * them. Every handler first filters on the multi-inventory or sign-editor id string, and edits
 * persist through GeneratorManager.saveGeneratorType.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.api.EwAPI;
import es.zalmetro.eggwars.managers.GeneratorManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.GeneratorLevel;
import es.zalmetro.eggwars.objects.GeneratorType;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.BooleanMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickHotbarEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryCloseEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.setup.OpenGeneratorList;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class PlayerEditGeneratorListener implements Listener{
	
	//
	// GENERATOR MAIN LIST MENU
	//

	@EventHandler
	public void generatorMainMenuListener(MultiInventoryClickEvent event) {
		// Every MultiInventoryClickEvent reaches every handler in this class, so the id string is
		// the only thing routing a click to the right menu.
		if (!event.getMultiInventory().getId().equals("generatorMainList")) {
			return;
		}

		// Cancelling stops the player from taking the displayed items out of the list.
		event.setCancelled(true);

		EwPlayer player = EwAPI.parsePlayer(event.getPlayer());

		GeneratorManager manager = ManagerUtils.getManager(GeneratorManager.class);

		// The clicked multi slot is the lookup key for generator types. An empty result means an
		// unused slot was clicked, and that starts creation of a new type.
		Optional<GeneratorType> generatorType = manager.getGeneratorType(event.getMultiSlot());
		GeneratorType type = generatorType.isPresent()?generatorType.get():null;

		if (type == null) {

			SoundManager.playSound("editor.generators.mainList.createGenerator", event.getPlayer());

			// Both the string argument and the last int come from the clicked slot, so clicking
			// slot 3 builds a type with "3" and 3.
			type = new GeneratorType(new HashSet<>(), new ItemStack(Material.IRON_INGOT), String.valueOf(event.getMultiSlot()), event.getMultiSlot());

			// Every new type starts with one level built from an empty required-items map and two
			// zeros, so the level editor has something to show.
			type.addLevel(new HashMap<ItemStack, Integer>(), 0, 0);

			manager.addGeneratorType(type);

			// Must be set before the rename sign opens, because renameGeneratorListener edits the
			// selected type.
			player.setSelectedGeneratorType(type);

			// Saving here, before the sign opens, keeps the new type stored even if no rename
			// result ever comes back.
			ManagerUtils.getManager(GeneratorManager.class).saveGeneratorType(player.getSelectedGeneratorType());

			// The editor menu opens once the rename is done.
			openRenameSign(player.getBukkitPlayer());
		} else {

			SoundManager.playSound("editor.generators.mainList.openGenerator", event.getPlayer());

			// The options title and all later handlers read the selected type, so it must be set
			// before the menu opens.
			player.setSelectedGeneratorType(type);

			openGeneratorOptionsMenu(player);
		}
	}


	/**
	 * The blank first line is where the player types the name; the arrows point at it and lines
	 * three and four hold localized hints. The id "generatorRename" routes the result to
	 * renameGeneratorListener. Both new-type creation and the hotbar rename button use this.
	 */
	public void openRenameSign(Player player) {
		new SignEditor(player, new String[] {"", "^^^^^^", SendManager.getMessage("inventory.generic.renameLine1", player, EggWars.getInstance()), SendManager.getMessage("inventory.generic.renameLine2", player, EggWars.getInstance()),}, "generatorRename");
	}

	@EventHandler
	public void renameGeneratorListener(SignEditorEvent event) {
		if (!event.getId().equals("generatorRename")) {
			return;
		}

		EwPlayer player = EwAPI.parsePlayer(event.getPlayer());

		// An empty first line keeps the current name, but the type is still saved and the editor
		// still reopens.
		if (!event.getStrings()[0].equals("")) {
			player.getSelectedGeneratorType().setName(event.getStrings()[0]);
		}

		ManagerUtils.getManager(GeneratorManager.class).saveGeneratorType(player.getSelectedGeneratorType());
		SoundManager.playSound("editor.generators.rename.changeName", event.getPlayer());
		// Both the creation path and the rename button end here, so a freshly created type lands
		// straight in the level list.
		openGeneratorEditorMenu(player);
	}

	//
	// GENERATOR OPTIONS
	//


	public void openGeneratorOptionsMenu(EwPlayer player) {

		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.generatorEditor.options.name", player.getBukkitPlayer(), EggWars.getInstance(), player.getSelectedGeneratorType().getName()),
				InventoryRows.ONE,
				1,
				player.getBukkitPlayer(),
				"generatorOptions", false);

		ItemStack returnItem = ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.generatorEditor.options.return", player.getBukkitPlayer(), EggWars.getInstance()));

		ItemStack editItem = ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 5), SendManager.getMessage("inventory.generatorEditor.options.edit", player.getBukkitPlayer(), EggWars.getInstance()));
		ItemStack deleteItem = ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 14), SendManager.getMessage("inventory.generatorEditor.options.delete", player.getBukkitPlayer(), EggWars.getInstance()));

		// These slots 2, 4 and 6 must match the cases in optionsMenuListener; moving one button
		// means changing both places.
		inventory.setItem(2, editItem);
		inventory.setItem(4, returnItem);
		inventory.setItem(6, deleteItem);

		inventory.openFirst();
	}

	@EventHandler
	public void optionsMenuListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("generatorOptions")) {
			return;
		}

		event.setCancelled(true);

		switch (event.getMultiSlot()) {
		case 2:
			openGeneratorEditorMenu(EwAPI.parsePlayer(event.getPlayer()));
			SoundManager.playSound("editor.generators.options.edit", event.getPlayer());
			break;
		case 4:
			OpenGeneratorList.open(event.getPlayer(), false);
			SoundManager.playSound("editor.generators.options.return", event.getPlayer());
			break;
		case 6:
			SoundManager.playSound("editor.generators.options.delete", event.getPlayer());
			// This is a yes/no confirmation. "No" reopens the options menu. "Yes" deletes the
			// player's selected type and goes back to the main generator list.
			new BooleanMultiInventory(
					SendManager.getMessage("inventory.generatorEditor.options.deleteWarning", event.getPlayer(), EggWars.getInstance()),
					event.getPlayer(),
					"generatorDelete") {

				@Override
				public void onNo() {
					openGeneratorOptionsMenu(EwAPI.parsePlayer(event.getPlayer()));
					SoundManager.playSound("editor.generators.options.deleteWarningNo", event.getPlayer());
				}

				@Override
				public void onYes() {
					EwPlayer player = EwAPI.parsePlayer(event.getPlayer());
					ManagerUtils.getManager(GeneratorManager.class).deleteGeneratorType(player.getSelectedGeneratorType());
					OpenGeneratorList.open(event.getPlayer(), false);
					SoundManager.playSound("editor.generators.options.deleteWarningYes", event.getPlayer());
				}
			}.openFirst();
			break;
		}
	}

	//
	// GENERATOR LEVEL EDITOR MENU
	//


	public void openGeneratorEditorMenu(EwPlayer player) {

		// This is the level count, floored at 1, so a type with no levels still gets a size of 1
		// for the inventory.
		int size = player.getSelectedGeneratorType().getLevels().size();

		if (size < 1) {
			size = 1;
		}

		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.generatorEditor.editor.name", player.getBukkitPlayer(), EggWars.getInstance(), player.getSelectedGeneratorType().getName()),
				size,
				InventoryRows.THREE,
				player.getBukkitPlayer(),
				"generatorEditor", true);

		// Each level is placed at the multi slot equal to its level number, so level 2 sits in
		// slot 2. editorListener depends on this, because it looks up getLevel with the clicked
		// slot.
		player.getSelectedGeneratorType().getLevels().forEach(level -> {
			inventory.setItem(level.getLevel(),
					ItemBuilder.name(new ItemStack(Material.ENDER_CHEST), SendManager.getMessage("inventory.generatorEditor.editor.levelName", player.getBukkitPlayer(), EggWars.getInstance(), level.getLevel())));
		});

		ItemStack returnItem = ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.generatorEditor.editor.return", player.getBukkitPlayer(), EggWars.getInstance()));
		ItemStack addLevelItem = ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 5), SendManager.getMessage("inventory.generatorEditor.editor.addLevel", player.getBukkitPlayer(), EggWars.getInstance()));
		// The red clay delete button appears only when more than one level exists. Otherwise a
		// barrier shows the localized reason, split on "\n" into lore lines.
		ItemStack deleteLevelItem = player.getSelectedGeneratorType().getLevels().size() > 1 ? ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 14), SendManager.getMessage("inventory.generatorEditor.editor.deleteLevel", player.getBukkitPlayer(), EggWars.getInstance()))
				: ItemBuilder.nameLore(new ItemStack(Material.BARRIER), Arrays.asList(SendManager.getMessage("inventory.generatorEditor.editor.cantDeleteMoreLevels", player.getBukkitPlayer(), EggWars.getInstance()).split("\\n")),
						SendManager.getMessage("inventory.generatorEditor.editor.deleteLevel", player.getBukkitPlayer(), EggWars.getInstance()));
		ItemStack renameItem = ItemBuilder.name(new ItemStack(Material.SIGN), SendManager.getMessage("inventory.generatorEditor.editor.rename", player.getBukkitPlayer(), EggWars.getInstance()));
		// This button shows the type's current item. Dropping a cursor item on hotbar slot 7
		// replaces it.
		ItemStack generatorItem = ItemBuilder.nameLore(player.getSelectedGeneratorType().getItemStack(), Arrays.asList(SendManager.getMessage("inventory.generatorEditor.editor.generatorItemLore", player.getBukkitPlayer(), EggWars.getInstance()).split("\\n")), SendManager.getMessage("inventory.generatorEditor.editor.generatorItem", player.getBukkitPlayer(), EggWars.getInstance()));

		// Hotbar indexes 0, 1, 4, 7 and 8 must match the cases in editorHotbarListener.
		inventory.setItemOnHotbar(0, addLevelItem);
		inventory.setItemOnHotbar(1, deleteLevelItem);
		inventory.setItemOnHotbar(4, renameItem);
		inventory.setItemOnHotbar(7, generatorItem);
		inventory.setItemOnHotbar(8, returnItem);

		inventory.openFirst();
	}

	@EventHandler
	public void editorListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("generatorEditor")) {
			return;
		}

		event.setCancelled(true);

		EwPlayer player = EwAPI.parsePlayer(event.getPlayer());
		// The slot number is treated as a level number. Clicks on slots without a level return
		// silently after the cancel.
		Optional<GeneratorLevel> level = player.getSelectedGeneratorType().getLevel(event.getMultiSlot());

		if (!level.isPresent()) {
			return;
		}

		// openGeneratorLevelEditor and every builder it calls read the selected level, so it must
		// be set first.
		player.setSelectedGeneratorLevel(level.get());

		openGeneratorLevelEditor(player);
	}

	@EventHandler
	public void editorHotbarListener(MultiInventoryClickHotbarEvent event) {
		if (!event.getMultiInventory().getId().equals("generatorEditor")) {
			return;
		}

		EwPlayer player = EwAPI.parsePlayer(event.getPlayer());

		// Only the listed hotbar slots cancel the click; any other hotbar slot is left
		// uncancelled.
		switch (event.getHotbarSlot()) {
		case 0:
			event.setCancelled(true);

			SoundManager.playSound("editor.generators.editor.addLevel", player.getBukkitPlayer());

			player.getSelectedGeneratorType().addLevel(new HashMap<ItemStack, Integer>(), 0, 0);

			ManagerUtils.getManager(GeneratorManager.class).saveGeneratorType(player.getSelectedGeneratorType());
			openGeneratorEditorMenu(player);
			break;
		case 1:
			event.setCancelled(true);

			SoundManager.playSound("editor.generators.editor.deleteLevel", player.getBukkitPlayer());

			player.getSelectedGeneratorType().deleteLastLevel();

			ManagerUtils.getManager(GeneratorManager.class).saveGeneratorType(player.getSelectedGeneratorType());
			openGeneratorEditorMenu(player);
			break;
		case 4:
			event.setCancelled(true);

			SoundManager.playSound("editor.generators.editor.rename", player.getBukkitPlayer());

			openRenameSign(player.getBukkitPlayer());
			break;
		case 7:
			event.setCancelled(true);

			// The swap needs both a button under the click and a non-air item on the cursor;
			// otherwise nothing changes.
			if (event.getBukkitEvent().getCurrentItem() == null || event.getBukkitEvent().getCursor().getType()==Material.AIR) {
				break;
			}

			SoundManager.playSound("editor.generators.editor.changeGeneratorType", player.getBukkitPlayer());

			// The cursor stack becomes the type's item, and the cursor is then emptied, so the
			// player gives up the item they dropped.
			player.getSelectedGeneratorType().setItemStack(event.getBukkitEvent().getCursor());

			player.getBukkitPlayer().setItemOnCursor(null);

			ManagerUtils.getManager(GeneratorManager.class).saveGeneratorType(player.getSelectedGeneratorType());

			openGeneratorEditorMenu(player);
			break;
		case 8:
			event.setCancelled(true);

			SoundManager.playSound("editor.generators.editor.return", player.getBukkitPlayer());

			openGeneratorOptionsMenu(player);
			break;
		}
	}

	//
	// LEVEL REQUIRED ITEMS MENU
	//

	private static final int[] requiredItemsSlots = {5, 6, 7, 8, 14, 15, 16, 17, 23, 24, 25, 26, 32, 33, 34, 35};
	/**
	 * In a nine-wide grid these are column 4 in rows 0 to 3, plus row 4 from column 4 to 8. They
	 * fence off the 16 required-item slots listed above (columns 5 to 8, rows 0 to 3) from the
	 * counters on the left.
	 */
	private static final int[] glassSlots = {4, 13, 22, 31, 40, 41, 42, 43, 44};

	/**
	 * This label shows the current maxItems. It is rebuilt after every change so the shown number
	 * stays current.
	 */
	public ItemStack getMaxItemsItemStack(EwPlayer player) {
		return ItemBuilder.name(
				new ItemStack(Material.STAINED_CLAY, 1, (short) 14),
				SendManager.getMessage("inventory.generatorEditor.level.maxItems", player.getBukkitPlayer(), EggWars.getInstance(), player.getSelectedGeneratorLevel().getMaxItems()));
	}

	/**
	 * This is the same as the max-items label, but for ticksPerItem.
	 */
	public ItemStack getTicksPerItemItemStack(EwPlayer player) {
		return ItemBuilder.name(
				new ItemStack(Material.STAINED_CLAY, 1, (short) 14),
				SendManager.getMessage("inventory.generatorEditor.level.ticksPerItem", player.getBukkitPlayer(), EggWars.getInstance(), player.getSelectedGeneratorLevel().getTicksPerItem()));
	}

	/**
	 * Column 1 controls max items and column 2 controls ticks per item. Reading down each column:
	 * +5 at row 0, +1 at row 1, the value label at row 2, -1 at row 3 and -5 at row 4.
	 * itemMenuListener mirrors this layout slot for slot.
	 */
	public void openGeneratorLevelEditor(EwPlayer player) {
		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.generatorEditor.level.name", player.getBukkitPlayer(), EggWars.getInstance(), player.getSelectedGeneratorLevel().getLevel()),
				InventoryRows.FIVE,
				1,
				player.getBukkitPlayer(),
				"generatorLevelEditor", true);

		ItemStack returnItem = ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.generatorEditor.level.return", player.getBukkitPlayer(), EggWars.getInstance()));

		ItemStack glassPane = ItemBuilder.name(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15), ChatColor.GRAY.toString());

		ItemStack plus5Item = ItemBuilder.name(CustomHead.STONE_UP.getHead(), ChatColor.GREEN + "+5");
		ItemStack plus1Item = ItemBuilder.name(CustomHead.WOOD_UP.getHead(), ChatColor.GREEN + "+1");
		ItemStack minus5Item = ItemBuilder.name(CustomHead.STONE_DOWN.getHead(), ChatColor.GREEN + "-5");
		ItemStack minus1Item = ItemBuilder.name(CustomHead.WOOD_DOWN.getHead(), ChatColor.GREEN + "-1");

		inventory.setItem(1, plus5Item);
		inventory.setItem(2, plus5Item);
		inventory.setItem(10, plus1Item);
		inventory.setItem(11, plus1Item);
		inventory.setItem(19, getMaxItemsItemStack(player));
		inventory.setItem(20,getTicksPerItemItemStack(player));
		inventory.setItem(28, minus1Item);
		inventory.setItem(29, minus1Item);
		inventory.setItem(37, minus5Item);
		inventory.setItem(38, minus5Item);

		// itemMenuListener treats multi slot 53 as this return button.
		inventory.setItemOnHotbar(8, returnItem);

		for (int i : glassSlots) {
			inventory.setItem(i, glassPane);
		}

		// Level 0 cannot have required items. Barriers fill all 16 slots, and onInventoryClose
		// skips reading the slots for level 0 so the barriers are never saved as requirements.
		if (player.getSelectedGeneratorLevel().getLevel() == 0) {
			ItemStack barrierItem = ItemBuilder.nameLore(new ItemStack(Material.BARRIER), Arrays.asList(SendManager.getMessage("inventory.generatorEditor.level.cantHaveRequiredItems", player.getBukkitPlayer(), EggWars.getInstance()).split("\\n")), SendManager.getMessage("inventory.generatorEditor.level.requiredItems", player.getBukkitPlayer(), EggWars.getInstance()));
			for (int i : requiredItemsSlots) {
				inventory.setItem(i, barrierItem);
			}

		} else {
			// This is an index into requiredItemsSlots that advances once per stack placed, across
			// all required item types.
			int i = 0;
			Iterator<ItemStack> iterator = player.getSelectedGeneratorLevel().getRequiredItems().keySet().iterator();
			while (iterator.hasNext()) {
				ItemStack item = iterator.next();
				int amount = player.getSelectedGeneratorLevel().getRequiredItems().get(item);

				// Split the required amount into full stacks plus a remainder
				while (amount > 0) {
					// For example, 70 iron ingots with a max stack of 64 fill one slot with 64 and
					// the next with 6. An amount exactly equal to the max stack takes the else
					// branch as one stack.
					if (amount > item.getType().getMaxStackSize()) {
						amount -= item.getType().getMaxStackSize();
						ItemStack slotItem = item.clone();
						slotItem.setAmount(item.getType().getMaxStackSize());

						inventory.setItem(requiredItemsSlots[i], slotItem);
						i++;
					} else {
						ItemStack slotItem = item.clone();
						slotItem.setAmount(amount);
						inventory.setItem(requiredItemsSlots[i], slotItem);
						amount = 0;
						i++;
					}
				}
			}
		}

		inventory.openFirst();
	}

	@EventHandler
	public void itemMenuListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("generatorLevelEditor")) {
			return;
		}

		// Slots without a case, such as the required-item area, are left uncancelled, so the
		// player can place or remove items there freely.
		EwPlayer player = EwAPI.parsePlayer(event.getPlayer());

		switch (event.getMultiSlot()) {
		case 1:
			event.setCancelled(true);
			// The counter changes touch only the in-memory level; saving happens in
			// onInventoryClose. The label at slot 19 is replaced in the open inventory instead of
			// reopening the menu.
			player.getSelectedGeneratorLevel().addMaxItems(5);
			event.getInventory().setItem(19, getMaxItemsItemStack(player));
			break;
		case 2:
			event.setCancelled(true);
			player.getSelectedGeneratorLevel().addTicksPerItem(5);
			event.getInventory().setItem(20, getTicksPerItemItemStack(player));
			break;
		case 10:
			event.setCancelled(true);
			player.getSelectedGeneratorLevel().addMaxItems(1);
			event.getInventory().setItem(19, getMaxItemsItemStack(player));
			break;
		case 11:
			event.setCancelled(true);
			player.getSelectedGeneratorLevel().addTicksPerItem(1);
			event.getInventory().setItem(20, getTicksPerItemItemStack(player));
			break;
		// The value labels are display only, so clicks on them are cancelled.
		case 19:
		case 20:
			event.setCancelled(true);
			break;
		case 28:
			event.setCancelled(true);
			player.getSelectedGeneratorLevel().addMaxItems(-1);
			event.getInventory().setItem(19, getMaxItemsItemStack(player));
			break;
		case 29:
			event.setCancelled(true);
			player.getSelectedGeneratorLevel().addTicksPerItem(-1);
			event.getInventory().setItem(20, getTicksPerItemItemStack(player));
			break;
		case 37:
			event.setCancelled(true);
			player.getSelectedGeneratorLevel().addMaxItems(-5);
			event.getInventory().setItem(19, getMaxItemsItemStack(player));
			break;
		case 38:
			event.setCancelled(true);
			player.getSelectedGeneratorLevel().addTicksPerItem(-5);
			event.getInventory().setItem(20, getTicksPerItemItemStack(player));
			break;
		case 53:
			event.setCancelled(true);

			// The required-item slots are read back and the type is saved before the screen
			// switches to the level list.
			onInventoryClose(player, event.getMultiInventory());

			openGeneratorEditorMenu(player);
			break;
		default:
			// Glass divider clicks are cancelled; any other unlisted slot passes through.
			for (int i : glassSlots) {
				if (i == event.getMultiSlot()) {
					event.setCancelled(true);
					return;
				}
			}
		}
	}

	@EventHandler
	public void itemMenuCloseListener(MultiInventoryCloseEvent event) {
		if (!event.getMultiInventory().getId().equals("generatorLevelEditor")) {
			return;
		}

		EwPlayer player = EwAPI.parsePlayer(event.getPlayer());
		// Closing the level editor in any way stores the grid's contents and the counter changes.
		onInventoryClose(player, event.getMultiInventory());
	}

	/**
	 * The required items are rebuilt from scratch. The map is cleared, then each non-empty slot is
	 * added one stack at a time, so an item removed from the grid also disappears from the
	 * requirements. For level 0 the map is left empty.
	 */
	public void onInventoryClose(EwPlayer player, MultiInventory inventory) {
		player.getSelectedGeneratorLevel().clearRequiredItems();

		if (player.getSelectedGeneratorLevel().getLevel() != 0) {
			for (int i : requiredItemsSlots) {
				ItemStack item = inventory.getItem(i);

				if (item == null || item.getType() == Material.AIR) {
					continue;
				}

				player.getSelectedGeneratorLevel().addRequiredItem(item, item.getAmount());
			}
		}

		// This saves the whole selected type, including the max-items and ticks-per-item changes
		// made while the menu was open.
		ManagerUtils.getManager(GeneratorManager.class).saveGeneratorType(player.getSelectedGeneratorType());
	}
}
