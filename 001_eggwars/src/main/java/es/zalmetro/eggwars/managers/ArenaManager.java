/*
 * Owns the server's arenas and the menu that lists them. load() picks the source by mode: in
 * schematics save mode it first recreates the shared EggWars world, then reads every arena file, a
 * single bungee arena, or a random subset of files for bungee servers, and lobby servers then
 * build the menu. Adding or removing an arena rebuilds that menu. Finished matches become rows of
 * eggwars2_games, with per-player values packed into index-keyed strings and the id taken as one
 * more than the highest stored id.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.ArenaMultiInventory;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.objects.GameData;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.utils.ArenaLoader;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.WorldUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class ArenaManager implements Manager {

	/**
	 * Changed only by the load helpers, addArena and removeArena; getArenas hands out copies.
	 */
	private Set<Arena> arenas;
	private ArenaMultiInventory arenaInventory;

	/**
	 * Set only by regenEggWarsWorld, so it stays null unless the save system is SCHEMATICS.
	 */
	private World eggWarsWorld;

	@Override
	public void load() {
		this.arenas = new HashSet<>();

		if(EggWars.getSaveSystem() == SaveSystem.SCHEMATICS) {
			this.regenEggWarsWorld();
		}

		final BooleanCache cache = CacheUtils.getCache(BooleanCache.class);
		if (cache.isBungeeMode()) {
			if(cache.isRandomArena())
				loadRandomBungee();
			else
				loadBungee();
		} else
			this.loadArenas();

		if (EggWars.isLobby())
			this.createNewArenaInventory();
	}

	private void regenEggWarsWorld() {
		// A leftover EggWars folder is deleted before the world is loaded, so each start gets a
		// newly generated world rather than the previous run's blocks.
		File eggWarsFolder = new File(Bukkit.getWorldContainer(), "EggWars");
		if(eggWarsFolder.exists()) {
			WorldUtils.deleteWorld(eggWarsFolder);
		}
		this.eggWarsWorld = WorldUtils.loadWorld("EggWars");
		this.eggWarsWorld.setGameRuleValue("doDaylightCycle", "false");
	}

	private void loadArenas() {

		for (File file : ManagerUtils.getManager(FileManager.class).getArenaFolder().listFiles()) {
			// Only regular files ending in .yml are read, and arenas that ArenaLoader returns as
			// null are skipped.
			if (file.isFile() && file.getName().endsWith(".yml")) {
				Arena arena = ArenaLoader.loadArena(file);

				if (arena != null)
					this.arenas.add(arena);
			}
		}
	}

	private void loadBungee() {
		File file = new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), "bungee.yml");

		// Without bungee.yml a placeholder arena named bungee is created in setting status, taking
		// the lowest free id and the villager menu named default, which must exist because
		// Optional.get() throws otherwise.
		if (!file.exists()) {
			ArenaLoader.loadWorld("bungee", true);
			Arena arena = new Arena("bungee", false, new HashSet<>(), null, null, -1, -1, -1, -1, -1, -1, -1, 1000,
					false, new ArrayList<>(), null, 5.0, 0,
					ManagerUtils.getManager(VillagerManager.class).getMenu("default").get(), new HashSet<>(),
					new ItemStack(Material.DRAGON_EGG), this.getFirstFreeID());
			arena.setStatus(EnumArenaStatus.setting);
			this.arenas.add(arena);
		} else {
			Arena arena = ArenaLoader.loadArena(file);

			// A bungee.yml that fails to load shuts the server down rather than leaving it with no
			// arena.
			if (arena == null) {
				Bukkit.shutdown();
				return;
			}

			this.arenas.add(arena);
		}
	}

	public void loadRandomBungee() {
		List<File> files = new ArrayList<>();
		for (File file : ManagerUtils.getManager(FileManager.class).getArenaFolder().listFiles()) {
			if (file.getName().endsWith(".yml")) {
				files.add(file);
			}
		}

		// With no .yml files at all, falls back to loadBungee and its placeholder arena.
		if (files.isEmpty()) {
			loadBungee();
			return;
		}

		Collections.shuffle(files);

		// Takes the first min(simultaneous arenas, file count) shuffled files, e.g. 5 files and 3
		// simultaneous arenas load 3 random arenas. A file that fails to load (null) is skipped.
		for (int j = 0; j < CacheUtils.getCache(IntegerCache.class).getSimultaneousArenas() && j < files.size(); j++) {
			Arena arena = ArenaLoader.loadArena(files.get(j));
			if (arena != null)
				this.arenas.add(arena);
		}
	}
	public Set<Arena> getArenas() {
		return new HashSet<>(this.arenas);
	}

	/**
	 * Adds the arena to the arena list, and redo the arenaInventory
	 *
	 * @return true if the arena did not already exist in the list
	 */
	public boolean addArena(Arena arena) {
		boolean result = this.arenas.add(arena);
		// The menu is rebuilt on every call, even when the set did not change and on servers where
		// load skipped it because EggWars.isLobby() was false.
		this.createNewArenaInventory();
		return result;
	}

	/**
	 * Removes the arena from the arena list, and redo the arenaInventory
	 */
	public boolean removeArena(Arena arena) {
		boolean result = this.arenas.remove(arena);
		this.createNewArenaInventory();
		return result;
	}

	public boolean containsArena(Arena a) {
		return this.arenas.contains(a);
	}

	public boolean containsArena(String name) {
		for (Arena arena : this.arenas) {
			if (arena.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public Arena getArenaByName(String name) {
		for (Arena arena : this.getArenas()) {
			if (arena.getName().equalsIgnoreCase(name))
				return arena;
		}
		return null;
	}

	public Arena getArenaById(int id) {
		for (Arena arena : this.getArenas()) {
			if (arena.getId() == id)
				return arena;
		}
		return null;
	}


	public Arena getArenaByLocation(Location location) {
		if (EggWars.getSaveSystem() == SaveSystem.SCHEMATICS) {
			if(!location.getWorld().getName().equals("EggWars")) {
				return null;
			} else {
				// The cast applies before the division: x is cut down to a multiple of 5000, 2500
				// is added, and the result is divided by 5000. For x = 12345: 12345 % 5000 = 2345,
				// 12345 - 2345 + 2500 = 12500, and 12500 / 5000 = 2, so arena id 2.
				return getArenaById((int) (location.getX() - (location.getX() % 5000) + 2500) / 5000);
			}
		} else {
			return getArenaByName(location.getWorld().getName());
		}
	}

	public int saveGameData(Arena arena, boolean draw, EwTeam winner) {
		// Returns 0 without touching the database when match saving is off; otherwise returns the
		// id held by gdata after the insert, which the retry may have raised by one.
		if (!CacheUtils.getCache(BooleanCache.class).isSaveMatches())
			return 0;

		GameData gdata = new GameData();
		gdata.setArena(arena.getName());

		String killedBy = "";

		String users = "";
		String kills = "";
		String shots = "";
		String sf = "";
		String defaultName = "";
		String kit = "";

		int index = 0;

		// Each column gets ';index:value' per player, so the index links one player's entries
		// across columns; two players give users ';0:uuidA;1:uuidB', and replaceFirst below drops
		// the leading separator.
		for (EwPlayer user : arena.getAllPlayers()) {
			users += ";" + index + ":" + user.getBukkitPlayer().getUniqueId();
			kills += ";" + index + ":" + (user.getSoloKills() + user.getTeamKills());
			shots += ";" + index + ":" + user.getShots();
			sf += ";" + index + ":" + user.getSfShots();
			defaultName += ";" + index + ":" + user.getName();

			// killedBy packs three parts per player, index:killer:deathSecond, using the text null
			// when there is no killer.
			killedBy += ";" + index + ":" + (user.getKiller() == null ? "null" : user.getKiller()) + ":"
					+ user.getDeathSecond();

			// Solo arenas record the solo kit id and team arenas the team kit name, with null when
			// no kit is chosen.
			kit += ";" + index + ":"
					+ (arena.isSolo() ? (user.getSelectedSoloKit() != null ? user.getSelectedSoloKit().getId() : "null")
							: (user.getSelectedTeamKit() != null ? user.getSelectedTeamKit().getName() : "null"));

			index++;
		}

		gdata.setPlayers(users.replaceFirst(";", ""));
		gdata.setKills(kills.replaceFirst(";", ""));
		gdata.setKit(kit.replaceFirst(";", ""));
		gdata.setShots(shots.replaceFirst(";", ""));
		gdata.setSfShots(sf.replaceFirst(";", ""));
		gdata.setKilledBy(killedBy.replaceFirst(";", ""));
		gdata.setName(defaultName.replaceFirst(";", ""));

		gdata.setStartTime(arena.getStartTime());
		// Finish time is the start plus the countdown already used, times 1000; an in-game
		// countdown of 600 with 150 left gives start + 450000.
		gdata.setFinishTime(arena.getStartTime() + ((arena.getIngameCountdown() - arena.getCountdown()) * 1000));

		// winner is read only when the game was not a draw. One-player teams store the player name,
		// larger teams the team display name.
		gdata.setWinner(
				draw ? "draw"
						: (arena.getMaxPlayersPerTeam() == 1 ? winner.getPlayer().getName() : winner.getDisplayName()));
		gdata.setId(getNextGameId());
		gdata.setLastUpdate(new java.sql.Timestamp(System.currentTimeMillis()));

		saveGameData(gdata);
		return gdata.getId();
	}

	private void saveGameData(GameData g) {
		Connection c = ManagerUtils.getManager(EbeanManager.class).getDatabase();
		// Only the statement is closed by try-with-resources; the connection comes from
		// EbeanManager and is left open.
		try (PreparedStatement s = c.prepareStatement(
					"INSERT INTO eggwars2_games (id, start_time, finish_time, arena, players, winner, kills, shots, sf_shots, kit, killed_by, name, last_update)"
							+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			s.setInt(1, g.getId());
			s.setLong(2, g.getStartTime());
			s.setLong(3, g.getFinishTime());
			s.setString(4, g.getArena());
			s.setString(5, g.getPlayers());
			s.setString(6, g.getWinner());
			s.setString(7, g.getKills());
			s.setString(8, g.getShots());
			s.setString(9, g.getSfShots());
			s.setString(10, g.getKit());
			s.setString(11, g.getKilledBy());
			s.setString(12, g.getName());
			s.setTimestamp(13, g.getLastUpdate());

			s.executeUpdate();
		} catch (Exception e) {
			// If the first insert fails, it is retried once with id + 1, which the caller then
			// receives; a second failure is only printed.
			g.setId(g.getId() + 1);
			try (PreparedStatement s = c.prepareStatement(
						"INSERT INTO eggwars2_games (id, start_time, finish_time, arena, players, winner, kills, shots, sf_shots, kit, killed_by, name, last_update)"
								+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
				s.setInt(1, g.getId());
				s.setLong(2, g.getStartTime());
				s.setLong(3, g.getFinishTime());
				s.setString(4, g.getArena());
				s.setString(5, g.getPlayers());
				s.setString(6, g.getWinner());
				s.setString(7, g.getKills());
				s.setString(8, g.getShots());
				s.setString(9, g.getSfShots());
				s.setString(10, g.getKit());
				s.setString(11, g.getKilledBy());
				s.setString(12, g.getName());
				s.setTimestamp(13, g.getLastUpdate());

				s.executeUpdate();
			} catch (Exception ev) {
				ev.printStackTrace();
			}
		}

	}

	public int getNextGameId() {
		int amount;
		// Rows come in ascending order, so the last one read holds the highest id; an empty table
		// leaves 0 and gives 1, and any SQL error returns -1.
		try (Statement st = ManagerUtils.getManager(EbeanManager.class).getDatabase().createStatement();
				ResultSet ids = st.executeQuery("select id from eggwars2_games ORDER BY id ASC")) {
			amount = 0;
			while (ids.next()) {
				amount = ids.getInt("id");
			}
		} catch (Exception e) {
			return -1;
		}
		amount++;

		return amount;
	}


	public int getFirstFreeID() {
		// Returns the lowest id from 0 upward that no arena uses, e.g. ids {0, 1, 3} give 2;
		// 100000 comes back only when every id below it is taken.
		id: for (int i = 0; i < 100000; i++) {
			boolean found = false;

			for (Arena arena : this.arenas) {
				if (arena.getId() == i) {
					found = true;
					continue id;
				}
			}

			if (!found)
				return i;
		}
		return 100000;
	}

	public ArenaMultiInventory getArenaInventory() {
		return this.arenaInventory;
	}

	/** Creates a new Arena Inventory from the arena list */
	public void createNewArenaInventory() {
		this.arenaInventory = new ArenaMultiInventory(
				CacheUtils.getCache(StringCache.class).getInventoryTitle(),
				(this.arenas.isEmpty() ? 1 : this.arenas.size()), InventoryRows.THREE, "ArenaList");
		// Arenas are added in name order by String.compareTo, which is case-sensitive, so
		// uppercase names sort before lowercase ones.
		this.arenas.stream().sorted((o1, o2) -> o1.getName().compareTo(o2.getName()))
				.forEach(this.arenaInventory::addArena);
	}

	public World getEggWarsWorld() {
		return eggWarsWorld;
	}
}
