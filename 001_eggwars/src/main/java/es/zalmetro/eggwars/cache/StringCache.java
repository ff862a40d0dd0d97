package es.zalmetro.eggwars.cache;

import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;

/**
 * Reads the text options once, when it is built; '&' colour codes are turned into colours. The
 * bungee lobby server is kept under "bungeeLobby" in data.dat.
 */
public class StringCache implements Cache {

	private String permissionPrefix;
	private String specialItemIdentifier;
	private String healthOnNameTagDisplayName;
	private String inventoryTitle;
	private String bungeeLobby;
	private List<String> killCommands;
	private List<String> commandBlackList;
	private List<String> leaveCommands;

	public StringCache()
	{
		final ConfigAccessor configuration = ManagerUtils.getManager(FileManager.class).getConfig();
		this.permissionPrefix = configuration.getConfig().getString("permissions.prefix", "eggwars");
		this.specialItemIdentifier = color(configuration.getConfig().getString("specialItems.identifier", "&8Special item: "));
		this.healthOnNameTagDisplayName = color(configuration.getConfig().getString("arena.healthOnNameTagDisplayName", "&cHP"));
		this.inventoryTitle = color(configuration.getConfig().getString("inventory.arenaList.title", "Arenas"));
		// Console commands run for each kill; %player% is replaced by the killer's name.
		this.killCommands = configuration.getConfig().getStringList("arena.killCommands").stream().collect(Collectors.toList());
		// Commands arena players may not use, and commands that make them leave the arena.
		this.commandBlackList = configuration.getConfig().getStringList("arena.commandBlackList");
		this.leaveCommands = configuration.getConfig().getStringList("arena.leaveCommands");
		this.bungeeLobby = ManagerUtils.getManager(FileManager.class).getData().getConfig().getString("bungeeLobby", "lobby");
	}

	private static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * Every permission node starts with this, e.g. "eggwars" gives "eggwars.setup".
	 */
	public String getPermissionPrefix() {
		return permissionPrefix;
	}

	/**
	 * First lore line of a special item, followed by the item's id.
	 */
	public String getSpecialItemIdentifier() {
		return specialItemIdentifier;
	}

	public String getHealthOnNameTagDisplayName() {
		return healthOnNameTagDisplayName;
	}

	/**
	 * Title of the arena selector.
	 */
	public String getInventoryTitle() {
		return inventoryTitle;
	}

	/**
	 * BungeeCord server players are sent to when they leave a game.
	 */
	public String getBungeeLobby() {
		return bungeeLobby;
	}

	/**
	 * Written to data.dat at once, so it is kept across restarts.
	 */
	public void setBungeeLobby(String bungeeLobby) {
		this.bungeeLobby = bungeeLobby;
		final ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
		data.getConfig().set("bungeeLobby", bungeeLobby);
		data.saveConfig();
	}

	public List<String> getKillCommands() {
		return killCommands;
	}

	public List<String> getCommandBlackList() {
		return commandBlackList;
	}

	public List<String> getLeaveCommands() {
		return leaveCommands;
	}

}
