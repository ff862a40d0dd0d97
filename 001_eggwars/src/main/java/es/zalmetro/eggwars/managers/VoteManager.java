package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.eggwars.votes.VoteItem;
import es.zalmetro.eggwars.votes.VoteSection;
import es.zalmetro.eggwars.votes.items.HealthSetterItem;
import es.zalmetro.eggwars.votes.items.TimeDawnItem;
import es.zalmetro.eggwars.votes.items.TimeDayItem;
import es.zalmetro.eggwars.votes.items.TimeDuskItem;
import es.zalmetro.eggwars.votes.items.TimeNightItem;
import es.zalmetro.eggwars.votes.items.VillagerTypeBasicItem;
import es.zalmetro.eggwars.votes.items.VillagerTypeNormalItem;
import es.zalmetro.eggwars.votes.items.VillagerTypeOpItem;
import es.zalmetro.eggwars.votes.items.WeatherRainItem;
import es.zalmetro.eggwars.votes.items.WeatherStormItem;
import es.zalmetro.eggwars.votes.items.WeatherSunItem;
import es.zalmetro.eggwars.votes.sections.VillagerTypeSection;
import es.zalmetro.languages.utils.SendManager;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the vote sections read from votes.dat, opens the vote menu and applies each section's
 * winner when a game starts. The file lists every section under "sections.<id>" with its menu
 * slot and item, and its options under "items.<option id>" with their slot and item; health
 * options are keyed by their health points. Sections or options left out of the file are not
 * offered. A file without "sections" gets the default layout.
 */
public class VoteManager implements Manager {

	private Set<VoteSection> sections;

	@Override
	public void load() {
		sections = new HashSet<>();
		ConfigAccessor votes = ManagerUtils.getManager(FileManager.class).getVotes();
		if(!votes.getConfig().contains("sections")) {
			saveDefault(votes);
		}
		ConfigurationSection config = votes.getConfig().getConfigurationSection("sections");
		for(String id : config.getKeys(false)) {
			VoteSection section = loadSection(config.getConfigurationSection(id), id);
			if(section != null) sections.add(section);
		}
	}

	/**
	 * Unknown section ids and option ids are skipped.
	 */
	private VoteSection loadSection(ConfigurationSection config, String id) {
		Serializer<ItemStack> serializer = Serializers.getSerializer(ItemStack.class);
		ItemStack stack = serializer.deserialize(config.getString("item"));
		int slot = config.getInt("slot");
		Set<VoteItem> items = new HashSet<>();
		ConfigurationSection options = config.getConfigurationSection("items");
		if(options != null) {
			for(String option : options.getKeys(false)) {
				VoteItem item = createItem(id, option, serializer.deserialize(options.getString(option + ".item")), options.getInt(option + ".slot"));
				if(item != null) items.add(item);
			}
		}
		switch(id) {
			case "time":
			case "weather":
			case "health":
				return new VoteSection(id, stack, slot, items);
			case "villagerType":
				return new VillagerTypeSection(stack, slot, items);
			default:
				return null;
		}
	}

	private VoteItem createItem(String section, String option, ItemStack stack, int slot) {
		switch(section + "." + option) {
			case "time.dawn": return new TimeDawnItem(stack, slot);
			case "time.day": return new TimeDayItem(stack, slot);
			case "time.dusk": return new TimeDuskItem(stack, slot);
			case "time.night": return new TimeNightItem(stack, slot);
			case "weather.sun": return new WeatherSunItem(stack, slot);
			case "weather.rain": return new WeatherRainItem(stack, slot);
			case "weather.storm": return new WeatherStormItem(stack, slot);
			case "villagerType.basic": return new VillagerTypeBasicItem(stack, slot);
			case "villagerType.normal": return new VillagerTypeNormalItem(stack, slot);
			case "villagerType.op": return new VillagerTypeOpItem(stack, slot);
			default:
				if(section.equals("health") && NumericUtils.isInteger(option))
					return new HealthSetterItem(stack, slot, Integer.parseInt(option));
				return null;
		}
	}

	/**
	 * The default layout: the four sections on the middle row of a three-row menu, each with its
	 * options spread over the middle row of its own menu. Health offers 10, 20 and 40 points (5,
	 * 10 and 20 hearts).
	 */
	private void saveDefault(ConfigAccessor votes) {
		setSection(votes, "time", new ItemStack(Material.WATCH), 10);
		setOption(votes, "time", "dawn", new ItemStack(Material.TORCH), 10);
		setOption(votes, "time", "day", new ItemStack(Material.GLOWSTONE), 12);
		setOption(votes, "time", "dusk", new ItemStack(Material.REDSTONE_TORCH_ON), 14);
		setOption(votes, "time", "night", new ItemStack(Material.COAL), 16);
		setSection(votes, "weather", new ItemStack(Material.WATER_BUCKET), 12);
		setOption(votes, "weather", "sun", new ItemStack(Material.DOUBLE_PLANT), 11);
		setOption(votes, "weather", "rain", new ItemStack(Material.WATER_BUCKET), 13);
		setOption(votes, "weather", "storm", new ItemStack(Material.FIREWORK_CHARGE), 15);
		setSection(votes, "health", new ItemStack(Material.RED_ROSE), 14);
		setOption(votes, "health", "10", new ItemStack(Material.APPLE), 11);
		setOption(votes, "health", "20", new ItemStack(Material.GOLDEN_APPLE), 13);
		setOption(votes, "health", "40", new ItemStack(Material.GOLDEN_APPLE, 1, (short) 1), 15);
		setSection(votes, "villagerType", new ItemStack(Material.EMERALD), 16);
		setOption(votes, "villagerType", "basic", new ItemStack(Material.IRON_INGOT), 11);
		setOption(votes, "villagerType", "normal", new ItemStack(Material.GOLD_INGOT), 13);
		setOption(votes, "villagerType", "op", new ItemStack(Material.DIAMOND), 15);
		votes.saveConfig();
	}

	private void setSection(ConfigAccessor votes, String id, ItemStack stack, int slot) {
		votes.getConfig().set("sections." + id + ".slot", slot);
		votes.getConfig().set("sections." + id + ".item", Serializers.getSerializer(ItemStack.class).serialize(stack));
	}

	private void setOption(ConfigAccessor votes, String section, String option, ItemStack stack, int slot) {
		votes.getConfig().set("sections." + section + ".items." + option + ".slot", slot);
		votes.getConfig().set("sections." + section + ".items." + option + ".item", Serializers.getSerializer(ItemStack.class).serialize(stack));
	}

	/**
	 * The section at this slot of the vote menu, or null.
	 */
	public VoteSection getSectionBySlot(int slot) {
		return sections.stream().filter(section -> section.getSlot() == slot).findAny().orElse(null);
	}

	/**
	 * Opens the vote menu (id "votes"): one entry per section, named in the player's language.
	 */
	public void openVoteInventory(EwPlayer player) {
		int maxSlot = sections.stream().mapToInt(VoteSection::getSlot).max().orElse(0);
		PlayerMultiInventory inventory = new PlayerMultiInventory(SendManager.getMessage("votes.title", player.getBukkitPlayer(), EggWars.getInstance()),
				InventoryRows.getByRows(maxSlot / 9 + 1), 1, player.getBukkitPlayer(), "votes");
		sections.forEach(section -> inventory.setItem(section.getSlot(), ItemBuilder.name(section.getItemStack(), section.getDisplayName(player))));
		inventory.openFirst();
	}

	/**
	 * Runs each section's winning option on the arena, tells the players, and clears the arena's
	 * votes. A section nobody voted on leaves the arena as it is.
	 */
	public void applyVotes(Arena arena) {
		for(VoteSection section : sections) {
			VoteItem winner = section.getWinner(arena);
			section.reset(arena);
			if(winner == null) continue;
			winner.run(arena);
			arena.getPlayers().forEach(player -> SendManager.sendMessage("votes.winner", player.getBukkitPlayer(), EggWars.getInstance(),
					section.getDisplayName(player), winner.getDisplayName(player)));
		}
	}
}
