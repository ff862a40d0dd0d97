/*
 * Keeps an EwPlayer for each tracked online player, reads and writes their rows in the
 * eggwars2_players table over JDBC, and builds the per-player stats menu. load must run first: it
 * fills the set from the players already online, starts the repeating stat-sign refresh when
 * EggWars.isLobby() is true, and loads the stats layout from the data file. A player gets empty
 * data at once and the stored row later: a plain thread reads it, and a task one tick later hands
 * it to the EwPlayer on the server thread. Saves read the row, let EwPlayer.saveDataPlayer write
 * into it, then send an UPDATE keyed by UUID while holding the EwPlayer's lock.
 */
package es.zalmetro.eggwars.managers;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumDataPlayerField;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.MultiInventoryEditor;
import es.zalmetro.eggwars.objects.PlayerData;
import es.zalmetro.eggwars.objects.StatSign;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.multiinventory.GlobalMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryUtils;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerManager implements Manager {

	/**
	 * Default layout for the statInv key of the data file, written only when that key is missing.
	 * Each entry is a slot number and an item in the InventoryUtils format. The last four entries
	 * set size 27, one inventory, rows THREE and hotbar false.
	 */
	private static final List<String> defItems = Arrays.asList("2;-V3-Unbr--false!!Amount--1!!Material--57!!Data--0!!Flags--!!Name--123s83s79s76s79s87s73s78s83s125"
			, "3;-V3-Unbr--false!!Amount--1!!Material--152!!Data--0!!Flags--!!Name--123s83s79s76s79s75s73s76s76s83s125"
			, "4;-V3-Unbr--false!!Amount--1!!Material--88!!Data--0!!Flags--!!Name--123s83s79s76s79s68s69s65s84s72s83s125"
			, "5;-V3-Unbr--false!!Amount--1!!Material--86!!Data--0!!Flags--!!Name--123s83s79s76s79s80s76s65s89s69s68s125"
			, "6;-V3-Unbr--false!!Amount--1!!Material--397!!Data--2!!Flags--!!Name--123s83s79s76s79s65s83s83s73s83s84s83s125"
			, "11;-V3-Unbr--false!!Amount--1!!Material--133!!Data--0!!Flags--!!Name--123s84s69s65s77s87s73s78s83s125"
			, "12;-V3-Unbr--false!!Amount--1!!Material--89!!Data--0!!Flags--!!Name--123s84s69s65s77s75s73s76s76s83s125"
			, "13;-V3-Unbr--false!!Amount--1!!Material--87!!Data--0!!Flags--!!Name--123s84s69s65s77s68s69s65s84s72s83s125"
			, "14;-V3-Unbr--false!!Amount--1!!Material--91!!Data--0!!Flags--!!Name--123s84s69s65s77s80s76s65s89s69s68s125"
			, "15;-V3-Unbr--false!!Amount--1!!Material--397!!Data--4!!Flags--!!Name--123s84s69s65s77s65s83s83s73s83s84s83s125"
			, "21;-V3-Unbr--false!!Amount--1!!Material--261!!Data--0!!Flags--!!Name--123s83s72s79s84s83s125"
			, "22;-V3-Unbr--false!!Amount--1!!Material--41!!Data--0!!Flags--!!Name--123s67s79s73s78s83s125"
			, "23;-V3-Unbr--false!!Amount--1!!Material--262!!Data--0!!Flags--!!Name--123s83s85s67s67s69s83s83s70s85s76s83s72s79s84s83s125"
			, "size;27"
			, "inventories;1"
			, "rows;THREE"
			, "hotbar;false");

	/**
	 * Players tracked now: getPlayer adds one on a miss, and the remove methods take them out.
	 * Lookups compare each entry against the Bukkit player.
	 */
	private Set<EwPlayer> players;

	/**
	 * Shared stats layout for every player; saveStatInv replaces it when the editor closes, and
	 * openStatInv copies it for each player.
	 */
	private GlobalMultiInventory statInventory;
	
	
	@Override
	public void load() {
		// Load Players
		this.players = new HashSet<>();
		// Each player online when load runs gets an EwPlayer and a background database read, by
		// the same path getPlayer takes on a miss.
		Bukkit.getOnlinePlayers().forEach(this::loadNewPlayer);
		// Start task
		this.startTask();

		// Initialize stat inventory
		this.loadInventory();
	}


	private void loadInventory() {
		// Load file and set default
		ConfigAccessor f = ManagerUtils.getManager(FileManager.class).getData();
		// Defaults are written and the file saved only when the key is absent, so a layout edited
		// later is kept.
		if(!f.getConfig().contains("statInv")) {
			f.getConfig().set("statInv", defItems);
			f.saveConfig();
		}

		// Load stats inventory
		this.statInventory = (GlobalMultiInventory) InventoryUtils.loadMultiInventory(f, "statInv", "Editor", false, null, "statSetup", 27, 1, false);

		// Registered with InventoryManager as Stats; closing the editor passes the edited layout
		// to saveStatInv, which updates statInventory and the data file.
		ManagerUtils.getManager(InventoryManager.class).addEditor(new MultiInventoryEditor("Stats", this.statInventory) {
			@Override
			public void onClose() {
				saveStatInv(this.getMultiInventory());
			}
		});
	}


	public Set<EwPlayer> getPlayers(){
		// Returns a new set, so callers can iterate or change it without touching the tracked set.
		return this.players.stream().collect(Collectors.toSet());
	}

	public EwPlayer getPlayer(Player p){
		// Matches on equals of the Bukkit player. On a miss the player is loaded and added, and
		// loadNewPlayer always returns the object it builds, so the result is never null.
		Optional<EwPlayer> e = this.players.stream().filter(i -> i.getBukkitPlayer().equals(p)).findAny();
		return e.isPresent() ? e.get() : this.loadNewPlayer(p);
	}

	/**
	 * Load a new player
	 * @param p player
	 * @return EwPlayer object
	 */
	public EwPlayer loadNewPlayer(Player p) {
		// The player starts with empty data (zero counters, -1 selections, empty lists), so it can
		// be used before the stored row arrives.
		EwPlayer player = new EwPlayer(p, true);
		player.loadDataPlayer(this.getEmptyDataPlayer(p));

		// Added before the read starts, so a getPlayer call made meanwhile finds this object
		// instead of loading the player again.
		this.players.add(player);

		// The read runs on a plain thread so the caller is not blocked. getDataPlayer inserts a
		// fresh row when no row matches the UUID or the name, and it returns null on error.
		new Thread(() -> {
			PlayerData dp = this.getDataPlayer(p);
			// The scheduler runs the handover one tick later on the server thread, and it replaces
			// the empty data set above.
			new BukkitRunnable() {
				@Override
				public void run() {
					player.loadDataPlayer(dp);
				}
			}.runTaskLater(EggWars.getInstance(), 1);
		}).start();

		return player;
	}


	/**
	 * Save player data and remove his object
	 * @param p player
	 */
	public void saveAndRemovePlayer(Player p) {
		// getPlayer builds and registers an object if the player is not tracked, so this step
		// always yields one.
		EwPlayer player = this.getPlayer(p);
		if(player == null) return;

		boolean finish = false;

		if(player.isInArena()) {
			// The arena state is read before leave is called. When it is finishing, no save is
			// started from this method.
			finish = player.getArena().getStatus() == EnumArenaStatus.finishing;

			// Remove from arena
			player.getArena().leave(player, true);
		}
		// Removed before the save starts, so a getPlayer call during the save builds a new object.
		players.remove(player);

		if(!finish)
			this.savePlayer(player);
	}


	/**
	 * Remove player object without saving his data
	 * @param p player
	 */
	public void removePlayer(Player p) {
		// Same removal as saveAndRemovePlayer, but no data is written.
		EwPlayer player = this.getPlayer(p);
		if(player == null) return;

		if(player.isInArena()) {
			// Remove from arena
			player.getArena().leave(player, true);
		}

		players.remove(player);
	}


	/**
	 * Save player data and remove his object without thread
	 * @param p player
	 */
	public void saveAndRemovePlayerWithoutThread(Player p) {
		// Same flow as saveAndRemovePlayer, except that the save runs on the calling thread and
		// this method returns only after the UPDATE has run.
		EwPlayer player = this.getPlayer(p);
		if(player == null) return;

		boolean finish = false;

		if(player.isInArena()) {
			finish = player.getArena().getStatus() == EnumArenaStatus.finishing;

			// Remove from arena
			player.getArena().leave(player, true);
		}
		players.remove(player);

		// Takes the same lock as savePlayer's thread, so this save waits for any save of the
		// player already in progress.
		if(!finish) synchronized(player) {
			// Reads the stored row first; if none exists, getDataPlayer inserts one before the
			// update.
			PlayerData dp = this.getDataPlayer(player.getBukkitPlayer());

			player.saveDataPlayer(dp);
			this.saveDataPlayer(dp, false);
		}
	}


	/**
	 * Save player data
	 * @param p player
	 */
	public void savePlayer(Player p) {
		// getPlayer never returns null, and the save itself runs on a new thread.
		this.savePlayer(this.getPlayer(p));
	}


	/**
	 * Save player data
	 * @param player player
	 */
	public void savePlayer(EwPlayer player) {
		// The stored row is read first, so EwPlayer.saveDataPlayer has an object to write into. If
		// no row exists, getDataPlayer inserts one before the update.
		// One save of a player at a time: a quit that ends a game saves the player as the game's
		// end does, and two saves at once would both read the row before either wrote it.
		new Thread(() -> {
			synchronized(player) {
				PlayerData dp = this.getDataPlayer(player.getBukkitPlayer());

				player.saveDataPlayer(dp);
				this.saveDataPlayer(dp, false);
			}
		}).start();
	}


	/**
	 * Save data player in the database
	 * 
	 * @param dataPlayer
	 *            PlayerData object
	 * @param thread
	 *            true to save in another thread, false to save in the same thread.
	 */
	public void saveDataPlayer(PlayerData dataPlayer, boolean thread) {
		// The timestamp is set on the caller's thread before any write, so the object carries the
		// save time even when thread is true.
		dataPlayer.setLastUpdate(new Timestamp(System.currentTimeMillis()));

		Runnable r = () -> {
			Connection connection = ManagerUtils.getManager(EbeanManager.class).getDatabase();
			try {
				// Every column is written, the UUID included, and the row is found by the object's
				// UUID, so parameters 2 and 29 carry the same value. If no row has that UUID, the
				// update changes nothing and raises no error.
				PreparedStatement ps1 = connection.prepareStatement(
						"UPDATE eggwars2_players SET player_name = ?, player_uuid = ?, solo_wins = ?, solo_played = ?, solo_kills = ?, solo_deaths = ?, solo_assists = ?, solo_eggs = ?,"
								+ "team_wins = ?, team_played = ?, team_kills = ?, team_deaths = ?, team_assists = ?, team_eggs = ?,"
								+ "solo_kits = ?, selected_solo_kit = ?, team_kits = ?, selected_team_kit = ?, coins = ?, selected_cell = ?, cells = ?,"
								+ " shots = ?, sf_shots = ?, arrows = ?, selected_arrow = ?, skills = ?, global_chat = ?, last_update = ? WHERE player_uuid = ?");
				
				ps1.setString(1, dataPlayer.getPlayerName());
				ps1.setString(2, dataPlayer.getPlayerUUID());
				ps1.setInt(3, dataPlayer.getSoloWins());
				ps1.setInt(4, dataPlayer.getSoloPlayed());
				ps1.setInt(5, dataPlayer.getSoloKills());
				ps1.setInt(6, dataPlayer.getSoloDeaths());
				ps1.setInt(7, dataPlayer.getSoloAssists());
				ps1.setInt(8, dataPlayer.getSoloEggs());
				ps1.setInt(9, dataPlayer.getTeamWins());
				ps1.setInt(10, dataPlayer.getTeamPlayed());
				ps1.setInt(11, dataPlayer.getTeamKills());
				ps1.setInt(12, dataPlayer.getTeamDeaths());
				ps1.setInt(13, dataPlayer.getTeamAssists());
				ps1.setInt(14, dataPlayer.getTeamEggs());
				ps1.setString(15, dataPlayer.getSoloKits());
				ps1.setInt(16, dataPlayer.getSelectedSoloKit());
				ps1.setString(17, dataPlayer.getTeamKits());
				ps1.setInt(18, dataPlayer.getSelectedTeamKit());
				ps1.setInt(19, dataPlayer.getCoins());
				ps1.setInt(20, dataPlayer.getSelectedCell());
				ps1.setString(21, dataPlayer.getCells());
				ps1.setInt(22, dataPlayer.getShots());
				ps1.setInt(23, dataPlayer.getSfShots());
				ps1.setString(24, dataPlayer.getArrows());
				ps1.setInt(25, dataPlayer.getSelectedArrow());
				ps1.setString(26, dataPlayer.getSkills());
				ps1.setInt(27, dataPlayer.getGlobalChat());
				ps1.setTimestamp(28, dataPlayer.getLastUpdate());
				ps1.setString(29, dataPlayer.getPlayerUUID());
				ps1.executeUpdate();
				ps1.close();
			} catch (SQLException e) {
				// SQL errors are printed and dropped; the caller is not told.
				e.printStackTrace();
			}
		};

		// With thread false the write blocks the caller.
		if (thread)
			new Thread(r).start();
		else
			r.run();
	}

	/**
	 * Get data player from database, if not exist a player with his UUID,
	 * checks if it exists with their name, if not, create a new instance
	 * 
	 * @param player
	 *            Player object
	 * @return PlayerData object
	 */
	public PlayerData getDataPlayer(Player player) {
		PlayerData dataPlayer = null;
		try {
			Connection connection = ManagerUtils.getManager(EbeanManager.class).getDatabase();
			// First lookup by the player's UUID in string form; only the first matching row is
			// used.
			PreparedStatement ps = connection.prepareStatement("SELECT * FROM eggwars2_players WHERE player_uuid = ?");
			ps.setString(1, player.getUniqueId().toString());
			ResultSet result = ps.executeQuery();

			if (result.next())
				dataPlayer = getDataPlayer(result);

			result.close();
			ps.close();

			// Runs only when no row has the UUID: a row with the same player name is used as
			// stored, with whatever UUID it holds.
			if (dataPlayer == null) {
				PreparedStatement ps1 = connection
						.prepareStatement("SELECT * FROM eggwars2_players WHERE player_name = ?");
				ps1.setString(1, player.getName());
				ResultSet result1 = ps1.executeQuery();
				if (result1.next())
					dataPlayer = getDataPlayer(result1);
				result1.close();
				ps1.close();
			}

			// Only when both lookups miss is a new row inserted, so a result normally has a
			// matching row in the table.
			if (dataPlayer == null) {
				dataPlayer = this.newDataPlayerInstance(player);
			}
		} catch (Exception e) {
			// Any error in the queries makes the method return null rather than partial data.
			e.printStackTrace();
			return null;
		}
		return dataPlayer;
	}

	/**
	 * Generate PlayerData object from ResultSet
	 * 
	 * @param result
	 *            ResultSet
	 * @return PlayerData object
	 * @throws SQLException
	 */
	public PlayerData getDataPlayer(ResultSet result) throws SQLException {
		// Maps the current row into a PlayerData by column name. The caller must already have
		// moved the cursor to a row, and the cursor is left where it is, which lets startTask walk
		// the rows itself.
		PlayerData dataPlayer = new PlayerData();

		dataPlayer.setPlayerName(result.getString("player_name"));
		dataPlayer.setPlayerUUID(result.getString("player_uuid"));
		dataPlayer.setSoloWins(result.getInt("solo_wins"));
		dataPlayer.setSoloPlayed(result.getInt("solo_played"));
		dataPlayer.setSoloKills(result.getInt("solo_kills"));
		dataPlayer.setSoloDeaths(result.getInt("solo_deaths"));
		dataPlayer.setSoloAssists(result.getInt("solo_assists"));
		dataPlayer.setSoloEggs(result.getInt("solo_eggs"));
		dataPlayer.setTeamWins(result.getInt("team_wins"));
		dataPlayer.setTeamPlayed(result.getInt("team_played"));
		dataPlayer.setTeamKills(result.getInt("team_kills"));
		dataPlayer.setTeamDeaths(result.getInt("team_deaths"));
		dataPlayer.setTeamAssists(result.getInt("team_assists"));
		dataPlayer.setTeamEggs(result.getInt("team_eggs"));
		dataPlayer.setSoloKits(result.getString("solo_kits"));
		dataPlayer.setSelectedSoloKit(result.getInt("selected_solo_kit"));
		dataPlayer.setTeamKits(result.getString("team_kits"));
		dataPlayer.setSelectedTeamKit(result.getInt("selected_team_kit"));
		dataPlayer.setCoins(result.getInt("coins"));
		dataPlayer.setShots(result.getInt("shots"));
		dataPlayer.setSfShots(result.getInt("sf_shots"));
		dataPlayer.setArrows(result.getString("arrows"));
		dataPlayer.setSelectedArrow(result.getInt("selected_arrow"));
		dataPlayer.setSkills(result.getString("skills"));
		dataPlayer.setGlobalChat(result.getInt("global_chat"));
		dataPlayer.setLastUpdate(result.getTimestamp("last_update"));
		dataPlayer.setSelectedCell(result.getInt("selected_cell"));
		dataPlayer.setCells(result.getString("cells"));

		return dataPlayer;
	}

	/**
	 * Obtain data from a player in the database
	 * 
	 * @param playername
	 *            Player name
	 * @return PlayerData object
	 */
	public PlayerData getDataPlayer(String playername) {
		// Lookup by name alone, with no insert. It returns null both when no row matches and when
		// a query fails.
		PlayerData dataPlayer = null;
		try {
			Connection connection = ManagerUtils.getManager(EbeanManager.class).getDatabase();
			PreparedStatement ps = connection.prepareStatement("SELECT * FROM eggwars2_players WHERE player_name = ?");
			ps.setString(1, playername);
			ResultSet result = ps.executeQuery();

			if (result.next())
				dataPlayer = getDataPlayer(result);

			result.close();
			ps.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dataPlayer;
	}

	/**
	 * Obtain data from a player in the database
	 * 
	 * @param playeruuid
	 *            Player UUID
	 * @return PlayerData object
	 */
	public PlayerData getDataPlayer(UUID playeruuid) {
		// Lookup by UUID alone, with no insert; null means either no row or an error.
		PlayerData dataPlayer = null;
		try {
			Connection connection = ManagerUtils.getManager(EbeanManager.class).getDatabase();
			PreparedStatement ps = connection.prepareStatement("SELECT * FROM eggwars2_players WHERE player_uuid = ?");
			ps.setString(1, playeruuid.toString());
			ResultSet result = ps.executeQuery();

			if (result.next())
				dataPlayer = getDataPlayer(result);

			result.close();
			ps.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dataPlayer;
	}


	/**
	 * Get a empty PlayerData instance
	 * 
	 * @param player
	 *            Player object
	 * @return PlayerData object
	 */
	public PlayerData getEmptyDataPlayer(Player player) {
		// Passes the UUID in string form, the same form the player_uuid column is queried with.
		return getEmptyDataPlayer(player.getName(), player.getUniqueId().toString());
	}


	/**
	 * Get a empty PlayerData instance
	 * 
	 * @param playername
	 *            Player name
	 * @param playeruuid
	 *            Player UUID
	 * @return PlayerData object
	 */
	public PlayerData getEmptyDataPlayer(String playername, String playeruuid) {
		// Builds data without touching the database: counters 0, selections -1, list fields empty
		// strings, last update now.
		PlayerData dataPlayer = new PlayerData();

		dataPlayer.setPlayerName(playername);
		dataPlayer.setPlayerUUID(playeruuid);

		dataPlayer.setSoloKits("");
		dataPlayer.setTeamKits("");
		dataPlayer.setSelectedSoloKit(-1);
		dataPlayer.setSelectedTeamKit(-1);

		dataPlayer.setSoloWins(0);
		dataPlayer.setSoloKills(0);
		dataPlayer.setSoloDeaths(0);
		dataPlayer.setSoloPlayed(0);
		dataPlayer.setSoloAssists(0);
		dataPlayer.setSoloEggs(0);
		
		dataPlayer.setTeamWins(0);
		dataPlayer.setTeamKills(0);
		dataPlayer.setTeamDeaths(0);
		dataPlayer.setTeamPlayed(0);
		dataPlayer.setTeamAssists(0);
		dataPlayer.setTeamEggs(0);

		dataPlayer.setSelectedCell(-1);
		dataPlayer.setCells("");
		dataPlayer.setArrows("");
		dataPlayer.setSelectedArrow(-1);
		dataPlayer.setShots(0);
		dataPlayer.setCoins(0);
		dataPlayer.setSfShots(0);
		dataPlayer.setSkills("");
		dataPlayer.setGlobalChat(0);
		dataPlayer.setLastUpdate(new Timestamp(System.currentTimeMillis()));
		return dataPlayer;
	}
	
	
	/**
	 * Creates a new PlayerData instance, saves and returns
	 * 
	 * @param player
	 *            Player object
	 * @return PlayerData object
	 */
	public PlayerData newDataPlayerInstance(Player player) {
		return newDataPlayerInstance(player.getName(), player.getUniqueId().toString());
	}

	/**
	 * Inserts the empty data as a new row and returns the object even if the insert fails, so a
	 * failed insert is only printed.
	 */
	public PlayerData newDataPlayerInstance(String playername, String playeruuid) {
		PlayerData dataPlayer = getEmptyDataPlayer(playername, playeruuid);

		Connection connection = ManagerUtils.getManager(EbeanManager.class).getDatabase();

		try {
			// The 28 placeholders match setters 1 to 28 in the column order listed, which is the
			// UPDATE's order without the WHERE.
			PreparedStatement ps = connection.prepareStatement("INSERT INTO eggwars2_players (player_name, player_uuid, solo_wins, solo_played, solo_kills, solo_deaths, solo_assists, solo_eggs,"
					+ "team_wins, team_played, team_kills, team_deaths, team_assists, team_eggs,"
					+ "solo_kits, selected_solo_kit, team_kits, selected_team_kit, coins, selected_cell, cells,"
					+ "shots, sf_shots, arrows, selected_arrow, skills, global_chat, last_update)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ? ,? ,? ,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)");
			ps.setString(1, dataPlayer.getPlayerName());
			ps.setString(2, dataPlayer.getPlayerUUID());
			ps.setInt(3, dataPlayer.getSoloWins());
			ps.setInt(4, dataPlayer.getSoloPlayed());
			ps.setInt(5, dataPlayer.getSoloKills());
			ps.setInt(6, dataPlayer.getSoloDeaths());
			ps.setInt(7, dataPlayer.getSoloAssists());
			ps.setInt(8, dataPlayer.getSoloEggs());
			
			ps.setInt(9, dataPlayer.getTeamWins());
			ps.setInt(10, dataPlayer.getTeamPlayed());
			ps.setInt(11, dataPlayer.getTeamKills());
			ps.setInt(12, dataPlayer.getTeamDeaths());
			ps.setInt(13, dataPlayer.getTeamAssists());
			ps.setInt(14, dataPlayer.getTeamEggs());
			ps.setString(15, dataPlayer.getSoloKits());
			ps.setInt(16, dataPlayer.getSelectedSoloKit());
			ps.setString(17, dataPlayer.getTeamKits());
			ps.setInt(18, dataPlayer.getSelectedTeamKit());
			ps.setInt(19, dataPlayer.getCoins());
			ps.setInt(20, dataPlayer.getSelectedCell());
			ps.setString(21, dataPlayer.getCells());
			ps.setInt(22, dataPlayer.getShots());
			ps.setInt(23, dataPlayer.getSfShots());
			ps.setString(24, dataPlayer.getArrows());
			ps.setInt(25, dataPlayer.getSelectedArrow());
			ps.setString(26, dataPlayer.getSkills());
			ps.setInt(27, dataPlayer.getGlobalChat());
			ps.setTimestamp(28, dataPlayer.getLastUpdate());
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dataPlayer;
	}

	/**
	 * Send the player to bungeecord lobby
	 * @param player Player
	 */
	public void sendToBungeeLobby(Player player) {
		// When the cache asks for kicks on finish, a kick replaces the transfer.
		if(CacheUtils.getCache(BooleanCache.class).isKickPlayersOnFinish()) {
			player.kickPlayer("");
			return;
		}

		try {
			// BungeeCord plugin message: the subcommand Connect, followed by the target server
			// name from StringCache.
			ByteArrayDataOutput out = ByteStreams.newDataOutput();
			out.writeUTF("Connect");
			out.writeUTF(CacheUtils.getCache(StringCache.class).getBungeeLobby());
			player.sendPluginMessage(EggWars.getInstance(), "BungeeCord", out.toByteArray());
		} catch (Exception e) {
			// If sending the message fails, the player is kicked at once.
			player.kickPlayer("");
		}
		
		try {
			// A kick 100 ticks later (five seconds at 20 ticks per second) removes a player the
			// transfer did not move. Scheduling throws IllegalPluginAccessException while the
			// plugin is disabled, and then the delayed kick is skipped.
			new BukkitRunnable() {
				
				@Override
				public void run() {
					player.kickPlayer("");
				}
			}.runTaskLater(EggWars.getInstance(), 100);
		} catch (IllegalPluginAccessException e) {
			return;
		}
	}

	public void removePotionEffects(Player player) {
		// Removes each active effect by its type.
		player.getActivePotionEffects().forEach(pe -> player.removePotionEffect(pe.getType()));
	}

	/**
	 * True for the thirteen types listed; every other type gives false.
	 */
	public boolean isGoodEffect(PotionEffectType type) {
		return type.equals(PotionEffectType.ABSORPTION) ||
		type.equals(PotionEffectType.DAMAGE_RESISTANCE) ||
		type.equals(PotionEffectType.FAST_DIGGING) ||
		type.equals(PotionEffectType.FIRE_RESISTANCE) ||
		type.equals(PotionEffectType.HEAL) ||
		type.equals(PotionEffectType.HEALTH_BOOST) ||
		type.equals(PotionEffectType.INVISIBILITY) ||
		type.equals(PotionEffectType.JUMP) ||
		type.equals(PotionEffectType.NIGHT_VISION) ||
		type.equals(PotionEffectType.REGENERATION) ||
		type.equals(PotionEffectType.SATURATION) ||
		type.equals(PotionEffectType.SPEED) ||
		type.equals(PotionEffectType.INCREASE_DAMAGE);
	}

	/**
	 * Clears the ender chest as well, and sets each of the four armor slots to null.
	 */
	public void clearInventory(Player player) {
		player.getInventory().clear();
		player.getEnderChest().clear();
		player.getInventory().setHelmet(null);
		player.getInventory().setChestplate(null);
		player.getInventory().setLeggings(null);
		player.getInventory().setBoots(null);
	}

	private void startTask() {
		if(!EggWars.isLobby()) return;

		// Runs off the server thread, at once and then every getPlayerUpdateDelay ticks, so
		// database queries do not stall the game; StatSign.update is called from this thread.
		new BukkitRunnable() {

			@Override
			@SuppressWarnings("deprecation")
			public void run() {
				try {
					// For each stat, the highest position any sign asks for, which becomes that
					// stat's query LIMIT. Example: signs a, b and c for one stat at positions 1, 3
					// and 3 give 3 here and {1: [a], 3: [b, c]} in posSigns.
					Map<EnumDataPlayerField, Integer> field = new HashMap<>(); // Max position of a field
					Map<EnumDataPlayerField, Map<Integer, List<StatSign>>> posSigns = new HashMap<>(); // Signs loaded by their position

					// Generate the list of signs that I should get the info of each position (to do only 1 consult by position)
					ManagerUtils.getManager(SignManager.class).getStatSigns().forEach(s -> {
						if(!field.containsKey(s.getStat())) {
							field.put(s.getStat(), s.getPosition());
						} else {
							if(field.get(s.getStat()) < s.getPosition())
								field.put(s.getStat(), s.getPosition());
						}

						if(!posSigns.containsKey(s.getStat()))
							posSigns.put(s.getStat(), new HashMap<>());

						Map<Integer, List<StatSign>> byPosition = posSigns.get(s.getStat());

						if(!byPosition.containsKey(s.getPosition())) {
							byPosition.put(s.getPosition(), new ArrayList<>());
						}

						byPosition.get(s.getPosition()).add(s);
					});

					Connection connection = ManagerUtils.getManager(EbeanManager.class).getDatabase();

					// Get player info and update them
					for(Map.Entry<EnumDataPlayerField, Integer> e : field.entrySet()) {
						Map<Integer, List<StatSign>> ps = posSigns.get(e.getKey());

						// try-with-resources closes the statement and result even when the query
						// fails. The sort column comes from getSqlField, highest value first.
						try (Statement st = connection.createStatement();
								ResultSet result = st.executeQuery("SELECT * FROM eggwars2_players ORDER BY " + e.getKey().getSqlField() + " DESC LIMIT " + e.getValue())) {

							// Positions count from 1 for the first row of the sort; a row is
							// mapped only if a sign waits for its position.
							int pos = 1;
							while (result.next()) {
								if(ps.containsKey(pos)) {
									// Each matching row is mapped once and shared by every sign at
									// that position.
									PlayerData dp = getDataPlayer(result);
									ps.get(pos).forEach(s -> s.update(dp));
								}

								pos++;
							}
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.runTaskTimerAsynchronously(EggWars.getInstance(), 0L, CacheUtils.getCache(IntegerCache.class).getPlayerUpdateDelay());
	}


	@SuppressWarnings("deprecation")
	public void openStatInv(Player player) {
		// The player is loaded if not tracked. Nothing opens until getLastDataPlayer has data.
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
		if(p.getLastDataPlayer() == null) return;

		// A per-player menu sized from the shared layout's rows and page count, titled with the
		// player's stats.menu.title message.
		PlayerMultiInventory pmi = new PlayerMultiInventory(SendManager.getMessage("stats.menu.title", player, EggWars.getInstance()), this.statInventory.getRows(), this.statInventory.getInventories().size(), player, "statInv");

		// Each slot of the shared layout is copied, with placeholders filled from the player's
		// data.
		this.statInventory.getContentsMap().entrySet().forEach(e -> {
			pmi.setItem(e.getKey(), replaceItem(e.getValue(), p.getLastDataPlayer(), player));
		});

		pmi.openFirst();
	}


	@SuppressWarnings("deprecation")
	private ItemStack replaceItem(ItemStack itemStack, PlayerData dp, Player player) {
		// Cloned first, so the per-player text never changes the shared layout's items.
		itemStack = itemStack.clone();

		// Items without a display name come back as the unchanged clone.
		if(!itemStack.hasItemMeta() || !itemStack.getItemMeta().hasDisplayName()) return itemStack;

		ItemMeta im = itemStack.getItemMeta();
		String name = im.getDisplayName();
		// Each field's placeholder is its enum name upper-cased inside braces, and it is replaced
		// by the stats.menu.<name> message for the player, filled with that field's value from the
		// data. Every field's message is fetched, even when the name lacks its placeholder.
		for(EnumDataPlayerField edpf : EnumDataPlayerField.values()) {
			name = name.replace("{" + edpf.name().toUpperCase() + "}", SendManager.getMessage("stats.menu." + edpf.name(), player, EggWars.getInstance(), edpf.getValue(dp)));
		}
		im.setDisplayName(name);
		itemStack.setItemMeta(im);

		return itemStack;
	}


	public void saveStatInv(GlobalMultiInventory statInventory) {
		// Keeps the edited layout in memory first, so the next openStatInv uses it, then writes it
		// to the statInv key of the data file.
		this.statInventory = statInventory;

		InventoryUtils.saveMultiInventory(this.statInventory, ManagerUtils.getManager(FileManager.class).getData(), "statInv");
	}

}
