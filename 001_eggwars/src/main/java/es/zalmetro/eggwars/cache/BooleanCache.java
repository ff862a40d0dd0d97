/*
 * Reads the plugin's on/off settings from the main config once, when the object is built, and
 * keeps them in fields so callers can query them without reading the file again. Edits to the
 * config take effect only when a new instance is created. One flag, newVersion, comes not from the
 * config but from the running server's implementation package name. Every getter returns its
 * stored field unchanged.
 */
package es.zalmetro.eggwars.cache;

import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.Bukkit;

public class BooleanCache implements Cache {
	
	private boolean bungeeMode;
	/**
	 * Read from bungee.randomArena.
	 */
	private boolean randomArena;
	private boolean restartOnFinish;
	private boolean tpToLobbyOnJoin;
	/**
	 * Read from arena.canSpectatorsChat.
	 */
	private boolean spectChat;
	/**
	 * Read from arena.spectatorModeActive.
	 */
	private boolean spectActive;
	/**
	 * Read from arena.canSpectatorsJoin.
	 */
	private boolean spectJoin;
	private boolean newVersion;
	private boolean teamBalancer;
	/**
	 * Read from inventory.player.teamItem.active.
	 */
	private boolean teamItem;
	private boolean kitItem;
	/**
	 * Read from inventory.player.extras.active.
	 */
	private boolean extrasItem;
	/**
	 * Read from inventory.player.leave.active.
	 */
	private boolean leaveItem;
	/**
	 * Read from inventory.player.votes.active.
	 */
	private boolean voteItem;
	private boolean saveMatches;
	private boolean bowHitMessage;
	private boolean kickPlayersOnFinish;
	private boolean dogSong;
	private boolean asyncSigns;
	private boolean canCancelStart;
	private boolean showHealthOnNameTag;
	private boolean randomSoloModeTeam;
	private boolean showEmerald;
	private boolean clearKitItemActive;
	private boolean canBlocksDrop;
	private boolean keepInventoryOnRespawn;
	private boolean dropItemsOnDeath;
	private boolean customTabulator;
	private boolean playerCollision;
	
	public BooleanCache()
	{
		final ConfigAccessor configuration = ManagerUtils.getManager(FileManager.class).getConfig();
		// For a missing key, Bukkit's getBoolean falls back to the configured default, or to
		// false, so an absent entry reads as off instead of failing.
		bungeeMode = configuration.getConfig().getBoolean("bungee.bungeeMode");
		restartOnFinish = configuration.getConfig().getBoolean("bungee.restartOnFinish");
		tpToLobbyOnJoin = configuration.getConfig().getBoolean("lobby.tpToLobbyOnJoin");
		spectChat = configuration.getConfig().getBoolean("arena.canSpectatorsChat");
		spectJoin = configuration.getConfig().getBoolean("arena.canSpectatorsJoin");
		spectActive = configuration.getConfig().getBoolean("arena.spectatorModeActive");
		teamBalancer = configuration.getConfig().getBoolean("arena.teamBalancer");
		bowHitMessage = configuration.getConfig().getBoolean("arena.bowHitMessage");
		kitItem = configuration.getConfig().getBoolean("inventory.player.kitItem.active");
		randomArena = configuration.getConfig().getBoolean("bungee.randomArena");
		teamItem = configuration.getConfig().getBoolean("inventory.player.teamItem.active");
		leaveItem = configuration.getConfig().getBoolean("inventory.player.leave.active");
		voteItem = configuration.getConfig().getBoolean("inventory.player.votes.active");
		extrasItem = configuration.getConfig().getBoolean("inventory.player.extras.active");
		saveMatches = configuration.getConfig().getBoolean("arena.saveMatches");
		kickPlayersOnFinish = configuration.getConfig().getBoolean("bungee.kickPlayersOnFinish");
		// This flag is read from the arenaEvents section, not from arena like most others.
		dogSong = configuration.getConfig().getBoolean("arenaEvents.annoyingDog.dogSong");
		asyncSigns = configuration.getConfig().getBoolean("signs.asyncSigns");
		canCancelStart = configuration.getConfig().getBoolean("arena.canCancelStart");
		showHealthOnNameTag = configuration.getConfig().getBoolean("arena.showHealthOnNameTag");
		randomSoloModeTeam = configuration.getConfig().getBoolean("arena.randomSoloModeTeam");
		showEmerald = configuration.getConfig().getBoolean("inventory.showEmerald");
		clearKitItemActive = configuration.getConfig().getBoolean("kits.clearKitItem.active");
		canBlocksDrop = configuration.getConfig().getBoolean("arena.canBlocksDrop");
		keepInventoryOnRespawn = configuration.getConfig().getBoolean("arena.keepInventoryOnRespawn");
		dropItemsOnDeath = configuration.getConfig().getBoolean("arena.dropItemsOnDeath");
		customTabulator = configuration.getConfig().getBoolean("arena.customTabulator");
		playerCollision = configuration.getConfig().getBoolean("arena.playerCollision");
		// The server's implementation class sits in a package whose last segment is the version
		// tag. For example, org.bukkit.craftbukkit.v1_8_R3 yields v1_8_R3.
		final String packageName = Bukkit.getServer().getClass().getPackage().getName();
        final String version = packageName.substring(packageName.lastIndexOf('.') + 1);
        // Any tag containing v1_8 gives false, and every other tag gives true, including an
        // unexpected package name.
        this.newVersion = !version.contains("v1_8");
	}

		
	public boolean isBungeeMode() {
		return bungeeMode;
	}

	
	/**
	 * This getter has no is prefix, unlike most getters here, and the same holds for
	 * tpToLobbyOnJoin and spectChat.
	 */
	public boolean restartOnFinish() {
		return restartOnFinish;
	}

	
	public boolean tpToLobbyOnJoin() {
		return tpToLobbyOnJoin;
	}

	public boolean spectChat() {
		return spectChat;
	}



	/**
	 * Set once from the server package, never from the config, so it can't be switched off by
	 * editing settings.
	 */
	public boolean isNewVersion() {
		return newVersion;
	}



	public boolean isSpectActive() {
		return spectActive;
	}



	public boolean isTeamBalancer() {
		return teamBalancer;
	}



	public boolean isTeamItemActive() {
		return teamItem;
	}



	public boolean isKitItemActive() {
		return kitItem;
	}



	public boolean isRandomArena() {
		return randomArena;
	}



	/**
	 * True when inventory.player.extras.active is set.
	 */
	public boolean isExtrasItem() {
		return extrasItem;
	}



	public boolean isSaveMatches() {
		return saveMatches;
	}



	/**
	 * True when inventory.player.leave.active is set.
	 */
	public boolean isLeaveItem() {
		return leaveItem;
	}



	public boolean isBowHitMessage() {
		return bowHitMessage;
	}



	public boolean isKickPlayersOnFinish() {
		return kickPlayersOnFinish;
	}



	public boolean isDogSong() {
		return this.dogSong;
	}



	/**
	 * Reflects signs.asyncSigns.
	 */
	public boolean isAsyncSigns() {
		return this.asyncSigns;
	}



	public boolean isCanCancelStart() {
		return canCancelStart;
	}



	/**
	 * True when inventory.player.votes.active is set.
	 */
	public boolean isVoteItem() {
		return voteItem;
	}



	public boolean isShowHealthOnNameTag() {
		return showHealthOnNameTag;
	}



	public boolean isRandomSoloModeTeam() {
		return randomSoloModeTeam;
	}



	public boolean isShowEmerald() {
		return showEmerald;
	}



	public boolean isSpectJoin() {
		return spectJoin;
	}



	/**
	 * Reflects kits.clearKitItem.active.
	 */
	public boolean isClearKitItemActive() {
		return clearKitItemActive;
	}



	public boolean isCanBlocksDrop() {
		return canBlocksDrop;
	}



	public boolean isKeepInventoryOnRespawn() {
		return keepInventoryOnRespawn;
	}



	public boolean isDropItemsOnDeath() {
		return dropItemsOnDeath;
	}



	public boolean isCustomTabulator() {
		return customTabulator;
	}



	/**
	 * Reflects arena.playerCollision, the last key read in the constructor.
	 */
	public boolean isPlayerCollision() {
		return playerCollision;
	}

}
