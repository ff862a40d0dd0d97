/*
 * Loads numeric settings from the main config once, at construction. These are coin rewards,
 * hotbar slots for the lobby items, delays, restart counts and a list of breakable block ids. Two
 * values change on the way: the simultaneous-arena count is raised to at least 1, and the player
 * update delay is returned in ticks, not seconds. Config edits need a new instance to take effect.
 */
package es.zalmetro.eggwars.cache;

import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;

import java.util.List;
import java.util.stream.Collectors;

public class IntegerCache implements Cache {

	
	private int winCoins;
	
	private int killCoins;
	
	private int assistCoins;
	
	private int finalKillCoins;
	
	private int finalAssistCoins;
	
	private int eggCoins;
	
	private int teamItemSlot;
	
	private int kitItemSlot;
	
	private int leaveItemSlot;
	
	private int extrasItemSlot;
	
	private int voteItemSlot;
	
	private int playerUpdateDelay;
	
	private int leaveSeconds;
	
	private int specialItemDelay;
	
	private int gamesBeforeRestart;
	
	private int simultaneousArenas;
	
	/**
	 * Numeric block ids, from which config entries that aren't integers have been dropped.
	 */
	private List<Integer> breakableBlocks;
	
	public IntegerCache()
	{
		final ConfigAccessor configuration = ManagerUtils.getManager(FileManager.class).getConfig();
		// For a missing key, getInt falls back to the configured default, or to 0, so an absent
		// reward reads as 0 coins.
		this.assistCoins = configuration.getConfig().getInt("reward.assist");
		this.killCoins = configuration.getConfig().getInt("reward.kill");
		this.winCoins = configuration.getConfig().getInt("reward.win");
		this.finalKillCoins = configuration.getConfig().getInt("reward.finalKill");
		this.finalAssistCoins = configuration.getConfig().getInt("reward.finalAssist");
		// Read from reward.egg.
		this.eggCoins = configuration.getConfig().getInt("reward.egg");
		this.teamItemSlot = configuration.getConfig().getInt("inventory.player.teamItem.slot");
		this.kitItemSlot = configuration.getConfig().getInt("inventory.player.kitItem.slot");
		this.extrasItemSlot = configuration.getConfig().getInt("inventory.player.extras.slot");
		this.leaveItemSlot = configuration.getConfig().getInt("inventory.player.leave.slot");
		this.voteItemSlot = configuration.getConfig().getInt("inventory.player.votes.slot");
		this.specialItemDelay = configuration.getConfig().getInt("specialItems.delaySeconds");
		this.playerUpdateDelay = configuration.getConfig().getInt("lobby.playerUpdateDelay");
		this.leaveSeconds = configuration.getConfig().getInt("arena.leaveItemSeconds");
		this.gamesBeforeRestart = configuration.getConfig().getInt("bungee.gamesBeforeRestart");
		this.simultaneousArenas = configuration.getConfig().getInt("bungee.simultaneousArenas");
		// A string is kept only if NumericUtils.isInteger accepts it, and is then parsed. If only
		// "1" and "46" pass, the list ["1", "stone", "46"] becomes [1, 46].
		this.breakableBlocks = configuration.getConfig().getStringList("arena.breakableBlocks").stream().filter(line -> NumericUtils.isInteger(line)).map(Integer::parseInt).collect(Collectors.toList());
		// Zero or negative values are raised to 1, so a config value of 0 becomes 1.
		if(simultaneousArenas < 1) {
			simultaneousArenas = 1;
		}
	}
	
	
	public int getAssistCoins() 
	{
		return this.assistCoins;
	}
	
	public int getWinCoins() 
	{
		return this.winCoins;
	}
	
	public int getKillCoins()
	{
		return this.killCoins;
	}
	
	public int getFinalKillCoins()
	{
		return this.finalKillCoins;
	}
	
	public int getFinalAssistCoins()
	{
		return this.finalAssistCoins;
	}


	public int getTeamItemSlot() {
		return this.teamItemSlot;
	}


	public int getKitItemSlot() {
		return this.kitItemSlot;
	}


	public int getExtrasItemSlot() {
		return this.extrasItemSlot;
	}


	 // It converted to ticks
	public int getPlayerUpdateDelay() {
		// For example, 3 seconds in the config returns 60.
		return this.playerUpdateDelay*20;
	}


	/**
	 * @return the leaveItemSlot
	 */
	public int getLeaveItemSlot() {
		return leaveItemSlot;
	}


	/**
	 * @return the leaveSeconds
	 */
	public int getLeaveSeconds() {
		return leaveSeconds;
	}


	/**
	 * @return the specialItemDelay in seconds.
	 */
	public int getSpecialItemDelay() {
		return specialItemDelay;
	}


	/**
	 * @return the gamesBeforeRestart
	 */
	public int getGamesBeforeRestart() {
		// Read from bungee.gamesBeforeRestart.
		return gamesBeforeRestart;
	}


	public int getVoteItemSlot() {
		return voteItemSlot;
	}


	public int getSimultaneousArenas() {
		// This value is never below 1, because of the clamp in the constructor.
		return simultaneousArenas;
	}


	public int getEggCoins() {
		// Read from reward.egg.
		return eggCoins;
	}
	
	public List<Integer> getBreakableBlocks() 
	{
		// The stored list is returned directly, not as a copy.
		return this.breakableBlocks;
	}
}
