/*
 * Keeps the villager shop menus in memory and mirrors them to the villagers config file. On load,
 * each numbered config section is turned into a menu through its type, and a menu named "default"
 * is either found or built and saved. Add, save, delete and change-type calls write through to the
 * file at once, while the static DEFAULT stays the fallback for arenas whose menu is deleted.
 * Changing a menu's type replaces the object under the same id and repoints the default, arenas
 * and players' selections to the replacement.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.objects.villager.VillagerMenuBig;
import es.zalmetro.eggwars.objects.villager.VillagerMenuType;
import es.zalmetro.eggwars.objects.villager.VillagerSection;
import es.zalmetro.eggwars.objects.villager.VillagerSectionLoader;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class VillagerManager implements Manager {
	
	/**
	 * Rebuilt from scratch on every load, so menus added only in memory and never saved are lost
	 * on reload.
	 */
	private Set<VillagerMenu> menus;
	/**
	 * Static, so it is shared by every instance of this manager; it is set at the end of each load
	 * and replaced when the default menu's type changes.
	 */
	private static VillagerMenu DEFAULT;
	
	@Override
	public void load() {
		menus = new HashSet<>();
		ConfigAccessor villagers = ManagerUtils.getManager(FileManager.class).getVillagers();
		// Every top-level key must parse as an integer id; a non-numeric key makes Integer.parseInt
		// throw and stops the load.
		villagers.getConfig().getKeys(false).forEach(key -> loadMenu(villagers.getConfig().getConfigurationSection(key), Integer.parseInt(key)));
		// The name match is case-insensitive, so a loaded menu named "Default" or "DEFAULT" also
		// counts and stops a new default from being built.
		if (!getMenu("default").isPresent()) {
			loadDefault();
		} else {
			DEFAULT = getMenu("default").get();
		}
	}
	
	/**
	 * The section's "type" string picks the VillagerMenuType, which builds the concrete menu from
	 * the same section with the stored name and the numeric key as id.
	 */
	public void loadMenu(ConfigurationSection section, int id) {
		VillagerMenuType typeByName = VillagerMenuType.getTypeByName(section.getString("type"));
		menus.add(typeByName.loadMenu(section, section.getString("name"), id));
	}
	
	/**
	 * Null is ignored; otherwise the menu is kept in memory and written to the file straight away.
	 */
	public void addMenu(VillagerMenu menu) {
		if (menu == null)
			return;
		menus.add(menu);
		saveMenu(menu);
	}
	
	/**
	 * The menu's onSave hook runs first, so any state it prepares is in place before the fields
	 * and the type-specific data are read below.
	 */
	public void saveMenu(VillagerMenu menu) {
		if (menu == null)
			return;
		menu.onSave();
		ConfigAccessor villagers = ManagerUtils.getManager(FileManager.class).getVillagers();
		// Clearing the whole id section first drops keys left by a previous save, for example
		// those of another menu type after changeMenuType, so only the keys written below remain.
		villagers.getConfig().set(String.valueOf(menu.getId()), null);
		villagers.getConfig().set(menu.getId() + ".type", menu.getType().getName());
		villagers.getConfig().set(menu.getId() + ".name", menu.getName());
		villagers.getConfig().set(menu.getId() + ".opMenu", menu.getOpMenuId());
		villagers.getConfig().set(menu.getId() + ".basicMenu", menu.getBasicMenuId());
		menu.getType().saveMenu(menu, villagers.getConfig().getConfigurationSection(String.valueOf(menu.getId())));
		// Each save writes the whole file, so saving several menus writes the file once per menu.
		villagers.saveConfig();
	}

	public void deleteMenu(VillagerMenu menu) {
		// Arenas that used this menu are pointed at DEFAULT before the menu leaves the config and
		// the set.
		ManagerUtils.getManager(ArenaManager.class).getArenas().stream().filter(arena -> arena.getVillagerMenu().equals(menu)).forEach(arena -> arena.setVillagerMenu(DEFAULT));
		ConfigAccessor villagers = ManagerUtils.getManager(FileManager.class).getVillagers();
		villagers.getConfig().set(String.valueOf(menu.getId()), null);
		villagers.saveConfig();
		menus.remove(menu);
	}
	
	public Optional<VillagerMenu> getMenu(String menuName) {
		// Menus are not kept unique by name, so when several match, findAny may return any one of
		// them.
		return menus.stream().filter(menu -> menu.getName().equalsIgnoreCase(menuName)).findAny();
	}
	
	/**
	 * Ids are checked by a scan of the whole set rather than a map lookup.
	 */
	public Optional<VillagerMenu> getMenu(int id) {
		return menus.stream().filter(menu -> menu.getId() == id).findAny();
	}
	
	public Set<VillagerMenu> getMenus() {
		// Returns a copy, so callers can iterate or change it without touching the manager's own
		// set.
		return new HashSet<>(menus);
	}
	
	/**
	 * The old menu leaves the set first; the new one keeps its name and id and takes over its
	 * sections.
	 */
	public void changeMenuType(VillagerMenu menu, VillagerMenuType type) {
		menus.remove(menu);
		VillagerMenu newVillagerMenu = type.getNewVillagerMenu(menu.getName(), menu.getId());
		newVillagerMenu.setSections(menu.getSections());
		// addMenu also saves, and because saveMenu clears the id section first, the old type's
		// keys are replaced rather than merged.
		addMenu(newVillagerMenu);
		// The default, then arenas, then players that still refer to the old object are moved to
		// the replacement so none keep using the removed menu.
		if (menu.equals(DEFAULT)) DEFAULT = newVillagerMenu;
		ManagerUtils.getManager(ArenaManager.class).getArenas().stream().filter(arena -> arena.getVillagerMenu().equals(menu)).forEach(arena -> arena.setVillagerMenu(newVillagerMenu));
		// The call is made on menu rather than on the player's selection, so players with no
		// selected menu are skipped without error.
		ManagerUtils.getManager(PlayerManager.class).getPlayers().stream().filter(player -> menu.equals(player.getSelectedVillagerMenu())).forEach(player -> player.setSelectedVillagerMenu(newVillagerMenu));
	}
	
	/**
	 * Scans ids 0 to 9999 and returns the lowest one no menu uses; with menus at ids 0, 1 and 3 it
	 * returns 2. If all 10000 are taken it returns -1.
	 */
	public int getFirstFreeId() {
		for (int i = 0;i<10000;i++) {
			if (getMenu(i).isPresent()) {
				continue;
			}
			return i;
		}
		return -1;
	}
	
	/**
	 * Builds the built-in shop of seven sections, adds it to the set, saves it and makes it
	 * DEFAULT.
	 */
	private void loadDefault() {
		Map<VillagerSection, Integer> map = new HashMap<>();
		// In every item below, the first stack and count match the cost in the lore, for example
		// one iron ingot for sandstone; the number given to addItem is the item's index within its
		// section, counting up from 0.
		VillagerSection blocks = new VillagerSection(null, new ItemStack(Material.SANDSTONE), "&aBlocks", null);
		blocks.addItem(0, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 1, new ItemStack(Material.SANDSTONE), 2, new ItemStack(Material.SANDSTONE, 2), "&aSandstone", Collections.singletonList("&7- Requires x1 iron")));
		blocks.addItem(1, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 1, new ItemStack(Material.GLASS), 1, new ItemStack(Material.GLASS), "&aGlass", Collections.singletonList("&7- Requires x1 iron")));
		blocks.addItem(2, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 2, new ItemStack(Material.GLOWSTONE), 1, new ItemStack(Material.GLOWSTONE), "&aGlowStone", Collections.singletonList("&7- Requires x2 iron")));
		blocks.addItem(3, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 10, new ItemStack(Material.OBSIDIAN), 1, new ItemStack(Material.OBSIDIAN), "&aObsidian", Collections.singletonList("&7- Requires x10 gold")));
		VillagerSection weapons = new VillagerSection(null, new ItemStack(Material.IRON_SWORD), "&aWeapons", null);
		weapons.addItem(0, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 5,  new ItemStack(Material.WOOD_SWORD), 1, new ItemStack(Material.WOOD_SWORD), "&aWood sword", Collections.singletonList("&7- Requires x5 iron")));
		weapons.addItem(1, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 32, new ItemStack(Material.STONE_SWORD), 1, new ItemStack(Material.STONE_SWORD), "&aStone sword", Collections.singletonList("&7- Requires x32 iron")));
		weapons.addItem(2, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 10, new ItemStack(Material.IRON_SWORD), 1, new ItemStack(Material.IRON_SWORD), "&aIron sword", Collections.singletonList("&7- Requires x10 gold")));
		weapons.addItem(3, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 12, new ItemStack(Material.DIAMOND_SWORD), 1, new ItemStack(Material.DIAMOND_SWORD), "&aDiamond sword", Collections.singletonList("&7- Requires x12 diamonds")));
		VillagerSection armor = new VillagerSection(null, new ItemStack(Material.IRON_HELMET), "&aArmor", null);
		armor.addItem(0, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 5,  new ItemStack(Material.LEATHER_HELMET), 1, new ItemStack(Material.LEATHER_HELMET), "&aLeather helmet", Collections.singletonList("&7- Requires x5 iron")));
		armor.addItem(1, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 5,  new ItemStack(Material.LEATHER_CHESTPLATE), 1, new ItemStack(Material.LEATHER_CHESTPLATE), "&aLeather chestplate", Collections.singletonList("&7- Requires x5 iron")));
		armor.addItem(2, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 5,  new ItemStack(Material.LEATHER_LEGGINGS), 1, new ItemStack(Material.LEATHER_LEGGINGS), "&aLeather leggings", Collections.singletonList("&7- Requires x5 iron")));
		armor.addItem(3, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 5,  new ItemStack(Material.LEATHER_BOOTS), 1, new ItemStack(Material.LEATHER_BOOTS), "&aLeather boots", Collections.singletonList("&7- Requires x5 iron")));
		armor.addItem(4, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 3,  new ItemStack(Material.CHAINMAIL_HELMET), 1, new ItemStack(Material.CHAINMAIL_HELMET), "&aChainmail helmet", Collections.singletonList("&7- Requires x3 gold")));
		armor.addItem(5, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 3,  new ItemStack(Material.CHAINMAIL_CHESTPLATE), 1, new ItemStack(Material.CHAINMAIL_CHESTPLATE), "&aChainmail chestplate", Collections.singletonList("&7- Requires x3 gold")));
		armor.addItem(6, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 3,  new ItemStack(Material.CHAINMAIL_LEGGINGS), 1, new ItemStack(Material.CHAINMAIL_LEGGINGS), "&aChainmail leggings", Collections.singletonList("&7- Requires x3 gold")));
		armor.addItem(7, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 3,  new ItemStack(Material.CHAINMAIL_BOOTS), 1, new ItemStack(Material.CHAINMAIL_BOOTS), "&aChainmail boots", Collections.singletonList("&7- Requires x3 gold")));  
		armor.addItem(8, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 5,  new ItemStack(Material.IRON_HELMET), 1, new ItemStack(Material.IRON_HELMET), "&aIron helmet", Collections.singletonList("&7- Requires x5 diamonds")));
		armor.addItem(9, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 5,  new ItemStack(Material.IRON_CHESTPLATE), 1, new ItemStack(Material.IRON_CHESTPLATE), "&aIron chestplate", Collections.singletonList("&7- Requires x5 diamonds")));
		armor.addItem(10, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 5,  new ItemStack(Material.IRON_LEGGINGS), 1, new ItemStack(Material.IRON_LEGGINGS), "&aIron leggings", Collections.singletonList("&7- Requires x5 diamonds")));
		armor.addItem(11, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 5,  new ItemStack(Material.IRON_BOOTS), 1, new ItemStack(Material.IRON_BOOTS), "&aIron boots", Collections.singletonList("&7- Requires x5 diamonds"))); 
		VillagerSection food = new VillagerSection(null, new ItemStack(Material.CARROT_ITEM), "&aFood", null);
		food.addItem(0, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 1,  new ItemStack(Material.CARROT_ITEM), 1, new ItemStack(Material.CARROT_ITEM), "&aCarrot", Collections.singletonList("&7- Requires x1 iron")));
		food.addItem(1, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 5,  new ItemStack(Material.COOKED_BEEF), 1, new ItemStack(Material.COOKED_BEEF), "&aCooked beef", Collections.singletonList("&7- Requires x5 iron")));
		food.addItem(2, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 12,  new ItemStack(Material.CAKE), 1, new ItemStack(Material.CAKE), "&aCake", Collections.singletonList("&7- Requires x12 iron")));
		food.addItem(3, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 2,  new ItemStack(Material.GOLDEN_APPLE), 1, new ItemStack(Material.GOLDEN_APPLE), "&aGolden apple", Collections.singletonList("&7- Requires x2 gold")));
		// The damage value 1 passed to this stack is all that sets it apart from the golden apple
		// at index 3.
		food.addItem(4, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 32,  new ItemStack(Material.GOLDEN_APPLE, 1, (short) 1), 1, new ItemStack(Material.GOLDEN_APPLE, 1, (short) 1), "&aNotch's apple", Collections.singletonList("&7- Requires x32 diamonds")));
		VillagerSection pickaxes = new VillagerSection(null, new ItemStack(Material.IRON_PICKAXE), "&aPickaxes", null);
		pickaxes.addItem(0, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 5,  new ItemStack(Material.WOOD_PICKAXE), 1, new ItemStack(Material.WOOD_PICKAXE), "&aWood pickaxe", Collections.singletonList("&7- Requires x5 iron")));
		pickaxes.addItem(1, VillagerSectionLoader.singleItem(new ItemStack(Material.IRON_INGOT), 20,  new ItemStack(Material.STONE_PICKAXE), 1, new ItemStack(Material.STONE_PICKAXE), "&aStone pickaxe", Collections.singletonList("&7- Requires x20 iron")));
		pickaxes.addItem(2, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 10,  new ItemStack(Material.IRON_PICKAXE), 1, new ItemStack(Material.IRON_PICKAXE), "&aIron pickaxe", Collections.singletonList("&7- Requires x10 gold")));
		pickaxes.addItem(3, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 5,  new ItemStack(Material.DIAMOND_PICKAXE), 1, new ItemStack(Material.DIAMOND_PICKAXE), "&aDiamond pickaxe", Collections.singletonList("&7- Requires x5 diamonds")));
		// This variable is given a new stack before each new set of enchantments, so enchantments
		// added for one item never reach the stack of an earlier one.
		ItemStack enchanted = new ItemStack(Material.DIAMOND_PICKAXE);
		enchanted.addEnchantment(Enchantment.DIG_SPEED, 2);
		pickaxes.addItem(4, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 20,  enchanted, 1, enchanted, "&aDiamond pickaxe", Collections.singletonList("&7- Requires x20 diamonds")));
		VillagerSection archery = new VillagerSection(null, new ItemStack(Material.BOW), "&aArchery", null);
		archery.addItem(0, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 8,  new ItemStack(Material.BOW), 1, new ItemStack(Material.BOW), "&aBow", Collections.singletonList("&7- Requires x8 diamonds")));
		enchanted = new ItemStack(Material.BOW);
		enchanted.addEnchantment(Enchantment.ARROW_DAMAGE, 1);
		archery.addItem(1, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 12,  enchanted, 1, enchanted, "&aBow", Collections.singletonList("&7- Requires x12 diamonds")));
		enchanted = new ItemStack(Material.BOW);
		enchanted.addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
		archery.addItem(2, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 15,  enchanted, 1, enchanted, "&aBow", Collections.singletonList("&7- Requires x15 diamonds")));
		enchanted = new ItemStack(Material.BOW);
		enchanted.addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
		enchanted.addEnchantment(Enchantment.ARROW_DAMAGE, 2);
		archery.addItem(3, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 32,  enchanted, 1, enchanted, "&aBow", Collections.singletonList("&7- Requires x32 diamonds")));
		archery.addItem(4, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 1,  new ItemStack(Material.ARROW), 1, new ItemStack(Material.ARROW), "&aArrow", Collections.singletonList("&7- Requires x1 gold")));
		
		// These ids must resolve in SpecialItemManager when this runs, because each returned
		// object is used at once for its item stack.
		SpecialItemManager specialMgr = ManagerUtils.getManager(SpecialItemManager.class);
		VillagerSection special = new VillagerSection(null, new ItemStack(Material.BOW), "&aSpecial", null);
		special.addItem(0, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 5,  new ItemStack(Material.CHEST), 1, new ItemStack(Material.CHEST), "&aChest", Collections.singletonList("&7- Requires x5 gold")));
		ItemStack specialStack = specialMgr.getById("PrimedTNT").getItemStack();
		special.addItem(1, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 10,  specialStack, 1, specialStack, "&aPrimed TNT", Collections.singletonList("&7- Requires x10 gold")));
		specialStack = specialMgr.getById("TnTWithArrows").getItemStack();
		special.addItem(2, VillagerSectionLoader.singleItem(new ItemStack(Material.GOLD_INGOT), 15,  specialStack, 1, specialStack, "&aTNT with arrows", Collections.singletonList("&7- Requires x15 gold")));
		specialStack = specialMgr.getById("Compass").getItemStack();
		special.addItem(3, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 10,  specialStack, 1, specialStack, "&aPlayer tracker", Collections.singletonList("&7- Requires x10 diamonds")));
		specialStack = specialMgr.getById("Bridge").getItemStack();
		special.addItem(4, VillagerSectionLoader.singleItem(new ItemStack(Material.DIAMOND), 20,  specialStack, 1, specialStack, "&aBridge", Collections.singletonList("&7- Requires x20 diamonds")));
		
		// Each section is paired with a number from 0 to 6, in the order the sections were built.
		map.put(blocks, 0);
		map.put(weapons, 1);
		map.put(armor, 2);
		map.put(food, 3);
		map.put(pickaxes, 4);
		map.put(archery, 5);
		map.putIfAbsent(special, 6);
		// The same free id serves as the menu's own id and as the two menu ids after it, which
		// saveMenu stores as opMenu and basicMenu.
		int id = getFirstFreeId();
		// The name "default" is what load looks for, so on later loads this saved menu is found
		// and not rebuilt.
		VillagerMenuBig newMenu = new VillagerMenuBig(map, InventoryRows.FOUR, InventoryRows.FOUR, "default", id, id, id);
		menus.add(newMenu);
		// Saving writes the menu to the file, so it is read back as a normal section on the next
		// load.
		saveMenu(newMenu);
		DEFAULT = newMenu;
	}

}
