package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.loaders.KitLoader;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the solo and team kits of kits.yml, their editor and shop menus, and who is editing or
 * renaming which kit. The kit list is the one KitLoader.kits points at.
 *
 * kits.yml: "<id>.{slot, name, team, price, display, helmet, chestplate, leggings, boots,
 * items: ["slot;item"]}" with serialized items.
 *
 * The setup menu ("setupKitInv") holds the kit's items in slots 0-35 as in a player inventory,
 * the armour in 36-39 (helmet to boots), the rename sign in 40 (its name is the kit name) and the
 * menu icon in 41. saveSetupInv stores what it holds.
 */
public class KitManager implements Manager {

	public static final int HELMET_SLOT = 36, NAME_SLOT = 40, DISPLAY_SLOT = 41;

	private List<EwKit> kits;
	private Set<EwKit> teamKits;
	private ConfigAccessor config;

	private Map<EwPlayer, EwKit> editMode;
	private Map<EwPlayer, Inventory> targets;
	// Setup menus open per player: the kit being set up (a draft for a new one) and its mode
	private Map<Player, EwKit> setupKits;
	private Map<Player, Boolean> setupTeam;
	private Map<Player, PlayerMultiInventory> setupInventories;
	// Whether the kit shop a player opened last is the team one
	private Map<Player, Boolean> teamInv;

	@Override
	public void load() {
		this.kits = new ArrayList<>();
		this.teamKits = new HashSet<>();
		KitLoader.kits = this.kits;
		this.editMode = new HashMap<>();
		this.targets = new HashMap<>();
		this.setupKits = new HashMap<>();
		this.setupTeam = new HashMap<>();
		this.setupInventories = new HashMap<>();
		this.teamInv = new HashMap<>();
		this.config = ManagerUtils.getManager(FileManager.class).getKits();
		FileConfiguration c = this.config.getConfig();
		// Keys that are not ids are skipped.
		for (String key : c.getKeys(false)) {
			if (!NumericUtils.isInteger(key)) continue;
			loadKit(c.getConfigurationSection(key));
		}
	}

	private void loadKit(ConfigurationSection section) {
		Serializer<ItemStack> serializer = Serializers.getSerializer(ItemStack.class);
		Map<Integer, ItemStack> items = new HashMap<>();
		for (String entry : section.getStringList("items")) {
			String[] split = entry.split(";");
			if (split.length < 2 || !NumericUtils.isInteger(split[0])) continue;
			ItemStack item = serializer.deserialize(split[1]);
			if (item != null) items.put(Integer.parseInt(split[0]), item);
		}
		EwKit kit = new EwKit(Integer.parseInt(section.getName()), section.getInt("slot"), section.getString("name"), items,
				serializer.deserialize(section.getString("helmet")), serializer.deserialize(section.getString("chestplate")),
				serializer.deserialize(section.getString("leggings")), serializer.deserialize(section.getString("boots")),
				serializer.deserialize(section.getString("display")), section.getInt("price"), 1.0, 1.0);
		kits.add(kit);
		if (section.getBoolean("team")) teamKits.add(kit);
	}

	private void saveKit(EwKit kit) {
		Serializer<ItemStack> serializer = Serializers.getSerializer(ItemStack.class);
		FileConfiguration c = this.config.getConfig();
		String path = String.valueOf(kit.getId());
		c.set(path, null);
		c.set(path + ".slot", kit.getSlot());
		c.set(path + ".name", kit.getName());
		c.set(path + ".team", isTeam(kit));
		c.set(path + ".price", kit.getPrice());
		c.set(path + ".display", serializer.serialize(kit.getDisplayItem()));
		c.set(path + ".helmet", serializer.serialize(kit.getHelmet()));
		c.set(path + ".chestplate", serializer.serialize(kit.getChestplate()));
		c.set(path + ".leggings", serializer.serialize(kit.getLeggings()));
		c.set(path + ".boots", serializer.serialize(kit.getBoots()));
		List<String> items = new ArrayList<>();
		kit.getItems().forEach((slot, item) -> items.add(slot + ";" + serializer.serialize(item)));
		c.set(path + ".items", items);
		this.config.saveConfig();
	}

	/**
	 * Returns null when no kit has this id.
	 */
	public EwKit getKitById(int id) {
		for (EwKit kit : kits)
			if (kit.getId() == id)
				return kit;
		return null;
	}

	/**
	 * Entries that are not ids (the empty string of an empty list included) or name no kit are
	 * skipped.
	 */
	public Collection<EwKit> getKitsByStringIds(List<String> ids) {
		List<EwKit> result = new ArrayList<>();
		for (String id : ids) {
			if (!NumericUtils.isInteger(id)) continue;
			EwKit kit = getKitById(Integer.parseInt(id));
			if (kit != null) result.add(kit);
		}
		return result;
	}

	public EwKit getKitBySlot(int slot, boolean team) {
		for (EwKit kit : kits)
			if (kit.getSlot() == slot && isTeam(kit) == team)
				return kit;
		return null;
	}

	public boolean isTeam(EwKit kit) {
		return teamKits.contains(kit);
	}

	/**
	 * Adds and saves the kit; false, and nothing changes, when its id is taken.
	 */
	public boolean addNewKit(EwKit kit, boolean team) {
		if (getKitById(kit.getId()) != null) return false;
		kits.add(kit);
		if (team) teamKits.add(kit);
		saveKit(kit);
		return true;
	}

	public void deleteKit(EwKit kit) {
		kits.remove(kit);
		teamKits.remove(kit);
		this.config.getConfig().set(String.valueOf(kit.getId()), null);
		this.config.saveConfig();
	}

	public int getFirstFreeId() {
		int id = 0;
		while (getKitById(id) != null) id++;
		return id;
	}

	public int getFirstFreeSlot(boolean team) {
		int slot = 0;
		while (getKitBySlot(slot, team) != null) slot++;
		return slot;
	}

	private int pagesFor(boolean team) {
		int max = 0;
		for (EwKit kit : kits)
			if (isTeam(kit) == team) max = Math.max(max, kit.getSlot());
		return max / InventoryRows.FIVE.getSlots() + 1;
	}

	/**
	 * The editor list of one mode, titled inventory.kitList.soloTitle or teamTitle; every kit sits
	 * at its slot, and an empty slot creates a kit there.
	 */
	public void openListInv(Player player, boolean team) {
		PlayerMultiInventory inv = new PlayerMultiInventory(
				SendManager.getMessage("inventory.kitList." + (team ? "team" : "solo") + "Title", player, EggWars.getInstance()),
				InventoryRows.FIVE, pagesFor(team), player, "kitList");
		for (EwKit kit : kits) {
			if (isTeam(kit) != team) continue;
			inv.setItem(kit.getSlot(), ItemBuilder.name(icon(kit), ChatColor.GREEN + kit.getName()));
		}
		inv.openFirst();
	}

	/**
	 * Starts a new kit of the given mode at the given slot; it is added when the setup is saved.
	 */
	public void openSetupInv(Player player, String name, boolean team, int slot) {
		openSetupInv(player, new EwKit(getFirstFreeId(), slot, name, null, null, null, null, null, null, 0, 1.0, 1.0), team);
	}

	public void openSetupInv(Player player, EwKit kit) {
		openSetupInv(player, kit, isTeam(kit));
	}

	private void openSetupInv(Player player, EwKit kit, boolean team) {
		PlayerMultiInventory inv = new PlayerMultiInventory(
				SendManager.getMessage("inventory.kitSetup.title", player, EggWars.getInstance(), kit.getName()),
				InventoryRows.FIVE, 1, player, "setupKitInv");
		kit.getItems().forEach(inv::setItem);
		inv.setItem(HELMET_SLOT, kit.getHelmet());
		inv.setItem(HELMET_SLOT + 1, kit.getChestplate());
		inv.setItem(HELMET_SLOT + 2, kit.getLeggings());
		inv.setItem(HELMET_SLOT + 3, kit.getBoots());
		inv.setItem(NAME_SLOT, ItemBuilder.nameLore(Material.SIGN, (short) 0, 1,
				Collections.singletonList(SendManager.getMessage("inventory.kitSetup.rename", player, EggWars.getInstance())),
				ChatColor.GREEN + kit.getName()));
		inv.setItem(DISPLAY_SLOT, kit.getDisplayItem());
		setupKits.put(player, kit);
		setupTeam.put(player, team);
		setupInventories.put(player, inv);
		inv.openFirst();
	}

	/**
	 * Stores what the player's setup menu holds as the kit: a new kit is added, an edited one keeps
	 * its id, slot and price. Without an icon the first item is used, or a chest. Does nothing
	 * when the player has no setup menu.
	 */
	public void saveSetupInv(Player player) {
		PlayerMultiInventory inv = setupInventories.remove(player);
		EwKit old = setupKits.remove(player);
		Boolean team = setupTeam.remove(player);
		if (inv == null || old == null) return;
		Map<Integer, ItemStack> items = new HashMap<>();
		for (int i = 0; i < HELMET_SLOT; i++) {
			ItemStack item = inv.getItem(i);
			if (item != null && item.getType() != Material.AIR) items.put(i, item);
		}
		ItemStack sign = inv.getItem(NAME_SLOT);
		String name = sign != null && sign.hasItemMeta() && sign.getItemMeta().hasDisplayName()
				? ChatColor.stripColor(sign.getItemMeta().getDisplayName()) : old.getName();
		ItemStack display = inv.getItem(DISPLAY_SLOT);
		if (display == null || display.getType() == Material.AIR)
			display = items.isEmpty() ? new ItemStack(Material.CHEST) : items.values().iterator().next().clone();
		EwKit kit = new EwKit(old.getId(), old.getSlot(), name, items, inv.getItem(HELMET_SLOT), inv.getItem(HELMET_SLOT + 1),
				inv.getItem(HELMET_SLOT + 2), inv.getItem(HELMET_SLOT + 3), display, old.getPrice(), 1.0, 1.0);
		kits.remove(old);
		teamKits.remove(old);
		kits.add(kit);
		if (team != null && team) teamKits.add(kit);
		saveKit(kit);
	}

	/**
	 * The player's open setup menu, or null.
	 */
	public PlayerMultiInventory getSetupInv(Player player) {
		return setupInventories.get(player);
	}

	/**
	 * The kit shop of one mode ("gameKitInv"): every kit at its slot with a line telling whether
	 * it is selected, owned or what it costs; hotbar slot 0 (slot 45) clears the selection when
	 * the clear-kit item is on.
	 */
	public void openGameListInv(EwPlayer ewp, boolean team, int page) {
		Player player = ewp.getBukkitPlayer();
		boolean clear = CacheUtils.getCache(BooleanCache.class).isClearKitItemActive();
		PlayerMultiInventory inv = new PlayerMultiInventory(
				SendManager.getMessage("inventory.kitGameList." + (team ? "team" : "solo") + "Title", player, EggWars.getInstance()),
				InventoryRows.FIVE, pagesFor(team), player, "gameKitInv", clear);
		EwKit selected = team ? ewp.getSelectedTeamKit() : ewp.getSelectedSoloKit();
		Set<EwKit> owned = team ? ewp.getTeamKits() : ewp.getSoloKits();
		for (EwKit kit : kits) {
			if (isTeam(kit) != team) continue;
			String line;
			if (kit.equals(selected))
				line = SendManager.getMessage("inventory.kitGameList.selected", player, EggWars.getInstance());
			else if (owned.contains(kit) || kit.isFree())
				line = SendManager.getMessage("inventory.kitGameList.owned", player, EggWars.getInstance());
			else
				line = SendManager.getMessage("inventory.kitGameList.price", player, EggWars.getInstance(), kit.getPrice());
			inv.setItem(kit.getSlot(), ItemBuilder.nameLore(icon(kit), Collections.singletonList(line), ChatColor.GREEN + kit.getName()));
		}
		if (clear)
			inv.setItemOnHotbar(0, ItemBuilder.name(new ItemStack(Material.BARRIER),
					SendManager.getMessage("inventory.kitGameList.clearKit", player, EggWars.getInstance())));
		teamInv.put(player, team);
		inv.open(page);
	}

	private ItemStack icon(EwKit kit) {
		ItemStack display = kit.getDisplayItem();
		return display == null || display.getType() == Material.AIR ? new ItemStack(Material.CHEST) : display;
	}

	/**
	 * Whether the kit shop the player opened last is the team one.
	 */
	public boolean isInTeamInv(Player player) {
		return teamInv.getOrDefault(player, false);
	}

	public void setInEditMode(EwPlayer player, EwKit kit) {
		editMode.put(player, kit);
	}

	public boolean isInEditMode(EwPlayer player) {
		return editMode.containsKey(player);
	}

	public EwKit getEditKit(EwPlayer player) {
		return editMode.get(player);
	}

	public void removeFromEditMode(EwPlayer player) {
		editMode.remove(player);
	}

	/**
	 * The inventory a player renames a kit in: set when the rename sign is clicked, read back by
	 * the rename.
	 */
	public void setTarget(EwPlayer player, Inventory inventory) {
		targets.put(player, inventory);
	}

	public boolean hasTarget(EwPlayer player) {
		return targets.containsKey(player);
	}

	public Inventory getTarget(EwPlayer player) {
		return targets.get(player);
	}

	public void removeTarget(EwPlayer player) {
		targets.remove(player);
	}
}
