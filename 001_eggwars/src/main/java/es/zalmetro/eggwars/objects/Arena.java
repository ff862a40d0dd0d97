/*
 * Models one EggWars match arena: its setup (teams, lobby and center points, countdowns,
 * generators, villager menus), its live state (joined players, status, countdown, running events,
 * weather and time) and its life cycle. Players enter through join, which runs the admission
 * checks, resets the player and then seats them in the lobby or a solo cell or makes them
 * spectators; leave undoes that and sends them to a lobby or the proxy. Status changes go through
 * setStatus, which fires a status-change event and refreshes this arena's signs. reset tears a
 * match down, and finishReset rebuilds the map, re-rolls random events and restores the requested
 * status once resetting is cleared.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.arenaevents.ArenaEvent;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.ItemCache;
import es.zalmetro.eggwars.cache.LocationCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumArenaVillagerType;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.enums.EnumWeatherType;
import es.zalmetro.eggwars.events.EwArenaChangeStatusEvent;
import es.zalmetro.eggwars.events.EwPlayerJoinArenaEvent;
import es.zalmetro.eggwars.events.EwPlayerLeaveArenaEvent;
import es.zalmetro.eggwars.gameplay.LobbyState;
import es.zalmetro.eggwars.gameplay.Scoreboards;
import es.zalmetro.eggwars.hooks.AnimatedNamesHook;
import es.zalmetro.eggwars.hooks.FeatherBoardHook;
import es.zalmetro.eggwars.hooks.QuickBoardHook;
import es.zalmetro.eggwars.managers.ArenaEventManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.managers.SpecialItemManager;
import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.resources.CNBAPI.SongPlaying;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.resources.schematic.BukkitSchematics;
import es.zalmetro.eggwars.resources.schematic.Schematic;
import es.zalmetro.eggwars.resources.schematic.SchematicUtils;
import es.zalmetro.eggwars.resources.tablist.PacketListener;
import es.zalmetro.eggwars.resources.tablist.TabListAPI;
import es.zalmetro.eggwars.resources.tablist.TabListItem;
import es.zalmetro.eggwars.specialitems.SpecialItemCompass;
import es.zalmetro.eggwars.tasks.SpecialItemsTask;
import es.zalmetro.eggwars.utils.AttributesBuilder;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.HookUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.PlayerDeaths;
import es.zalmetro.eggwars.utils.WorldUtils;
import es.zalmetro.languages.utils.SendManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Team;

/**
 * Equality and hashing use only the name, so two Arena objects with the same name count as the
 * same arena in sets and maps.
 */
public class Arena{
	
	private String name;
	private boolean oldMode;
	private boolean randomEvents;
	/**
	 * True from the start of reset until the map rebuild clears it; join, canJoin and leave's
	 * death handling all check it.
	 */
	private boolean resetting;
	/**
	 * Set back to true on every reset, so the first join after a reset refreshes all generator
	 * signs once.
	 */
	private boolean firstJoin;
	private Set<EwTeam> teams;
	/**
	 * Players currently in the arena; join adds to it and leave removes from it.
	 */
	private Set<EwPlayer> players;
	/**
	 * Filled from players by createAllPlayers and emptied on reset, so it still holds players who
	 * have since left the match.
	 */
	private Set<EwPlayer> allPlayers;
	private EnumArenaStatus status;
	private EwLocation lobby;
	private EwLocation center;
	private EwLocation spawnLobby;
	private SongPlaying arenaSong;
	/**
	 * Shared game clock that counts down. It is loaded from the lobby, cells or ingame setting by
	 * the put methods, and checkEvents and sendActiveEvents compare it against event seconds.
	 */
	private int countdown;
	private int maxPlayersPerTeam;
	private int respawnDelay;
	
	//TIMERS
	private int lobbyCountdown;
	private int cellsCountdown;
	private int minPlayers;
	private int ingameCountdown;
	private int fullCountdown;
	/**
	 * Configured world time; reset copies it back into gameTime, which events may change while a
	 * match runs.
	 */
	private int time;
	private int finishDelay;
	private int gameTime;
	
	//EXTRAS
	private int id;
	
	//WORLD/SYSTEM
	private World world;
	
	//VARS FOR START
	private long startTime;
	
	//EVENTS
	private List<ArenaEvent> events;
	
	/**
	 * Only the field is reset to CLEAR in reset; setWeatherType is the method that also updates
	 * the world and the players.
	 */
	private EnumWeatherType weatherType;
	
	//SAVE SYSTEMS
	private Set<Location> schematicModePlacedBlocks;
	
	//CHESTS
	private double chestMultiplier;
	/**
	 * A percentage: loadRandomEvents rolls nextDouble()*100 against it once per in-game second.
	 */
	private double randomProbability;
	
	//VILLAGER OPTS
	private EnumArenaVillagerType villagerType;
	/**
	 * villagerMenu is the full configured menu; currentVillagerMenu is the one in use, swapped by
	 * setVillagerType.
	 */
	private VillagerMenu villagerMenu;
	private VillagerMenu currentVillagerMenu;
	
	private Set<Generator> generators;
	/**
	 * Stores block-aligned locations, so add, remove and contains all agree no matter where inside
	 * the block the given location points.
	 */
	private Set<EwLocation> placedBlocks;
	
	//EGG ITEM
	private ItemStack eggItem;
	
	/**
	 * Every new arena starts in lobby status with an empty player set, clear weather and the
	 * NORMAL villager type; playersPerTeam is stored as maxPlayersPerTeam.
	 */
	public Arena(String name, boolean oldMode, Set<EwTeam> teams, EwLocation lobby, EwLocation center, int playersPerTeam, int minPlayers, int lobbyCountdown, int cellsCountdown, int ingameCountdown, int fullCountdown, int finishDelay, int time, boolean randomEvents, List<ArenaEvent> events, EwLocation spawnLobby, double randomProbability, int respawnDelay, VillagerMenu villagerMenu, Set<Generator> generators, ItemStack eggItem, int id) {
		this.name = name;
		this.oldMode = oldMode;
		this.teams = teams;
		this.players = new HashSet<>();
		this.allPlayers = new HashSet<>();
		this.status = EnumArenaStatus.lobby;
		this.lobby = lobby;
		this.center = center;
		this.maxPlayersPerTeam = playersPerTeam;
		this.lobbyCountdown = lobbyCountdown;
		this.cellsCountdown = cellsCountdown;
		this.minPlayers = minPlayers;
		this.ingameCountdown = ingameCountdown;
		this.fullCountdown = fullCountdown;
		// In schematic save mode all arenas share one world, and reset later offsets each arena by
		// its id. Otherwise each arena has a world named after itself.
		this.world = EggWars.getSaveSystem() == SaveSystem.SCHEMATICS ? WorldUtils.getWorld("EggWars") : WorldUtils.getWorld(name);
		this.finishDelay = finishDelay;
		this.randomEvents = randomEvents;
		this.events = events;
		this.time = time;
		this.gameTime = time;
		this.arenaSong = null;
		this.spawnLobby = spawnLobby;
		this.weatherType = EnumWeatherType.CLEAR;
		this.chestMultiplier = 1;
		this.randomProbability = randomProbability;
		this.schematicModePlacedBlocks = new HashSet<>();
		this.placedBlocks = new HashSet<>();
		this.id = id;
		this.villagerType = EnumArenaVillagerType.NORMAL;
		this.eggItem = eggItem;
		this.respawnDelay = respawnDelay;
		this.countdown = 0;
		this.villagerMenu = villagerMenu;
		this.currentVillagerMenu = villagerMenu;
		this.generators = generators;
		this.firstJoin = true;
		
		// Links each team and generator back to this arena before random events are rolled,
		// because loadRandomEvents needs ingameCountdown and randomProbability, which are set
		// above.
		teams.forEach(t -> t.setArena(this));
		generators.forEach(g -> g.setArena(this));
		
		loadRandomEvents();
	}
	
	/**
	 * Maps a team's last chat colour code to a wool data value, which openTeamInventory uses as
	 * the item damage. The checks run in order and the first code found in the string wins; a
	 * string with no listed code gives 0.
	 */
	public static int getTeamWoolValue(EwTeam team) {
		String clrLast = ChatColor.getLastColors(team.getColorDisplayName());
		if(clrLast.contains("0")) return 15;
		else if(clrLast.contains("1")) return 11;
		else if(clrLast.contains("2")) return 13;
		else if(clrLast.contains("3"))return 9;
		else if(clrLast.contains("4"))return 14;
		else if(clrLast.contains("5"))return 2;
		else if(clrLast.contains("6"))return 1;
		else if(clrLast.contains("7"))return 8;
		else if(clrLast.contains("8"))return 7;
		else if(clrLast.contains("9"))return 11;
		else if(clrLast.contains("a"))return 5;
		else if(clrLast.contains("b"))return 3;
		else if(clrLast.contains("c"))return 14;
		else if(clrLast.contains("d"))return 6;
		else if(clrLast.contains("e"))return 4;
		else return 0;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isOldMode() {
		return this.oldMode;
	}
	
	public void setOldMode(boolean oldMode) {
		this.oldMode = oldMode;
	}
	
	/**
	 * Solo mode means exactly one player per team; join and leave use this case to manage
	 * per-player cells.
	 */
	public boolean isSolo() {
		return this.maxPlayersPerTeam == 1;
	}
	
	/**
	 * Returns a copy, so callers can change the result without touching the arena's teams; addTeam
	 * and removeLastTeam change the real set.
	 */
	public Set<EwTeam> getTeams() {
		return new HashSet<>(teams);
	}
	
	public void setTeams(Set<EwTeam> teams) {
		this.teams = teams;
	}
	
	/**
	 * The id is the set size after adding, so teams added one by one get ids 1, 2, 3 and so on.
	 * getTeamById and openTeamInventory rely on this numbering.
	 */
	public void addTeam(EwTeam team) {
		this.teams.add(team);
		team.setArena(this);
		team.setId(teams.size());
	}
	
	/**
	 * Relies on the last added team holding the id equal to the team count, for example id 4 when
	 * four teams exist.
	 */
	public void removeLastTeam() {
		EwTeam team = getTeamById(this.teams.size());
		team.setArena(null);
		this.teams.remove(team);
	}
	
	public EwTeam getTeamById(int id) {
		// Returns null when no team has that id, for example an id above the team count.
		Optional<EwTeam> team = this.teams.stream().filter(t -> t.getId() == id).findAny();
		return team.isPresent() ? team.get() : null;
	}
	
	public Set<EwPlayer> getPlayers() {
		return new HashSet<>(players);
	}
	
	public Set<Player> getBukkitPlayers(){
		return this.players.stream().map(EwPlayer::getBukkitPlayer).collect(Collectors.toSet());
	}
	
	public void setPlayers(Set<EwPlayer> players) {
		this.players = players;
	}
	
	public Set<EwPlayer> getAlivePlayers(){
		// Filters a copy of the player set, so callers may iterate while players join or leave.
		return getPlayers().stream().filter(player -> !player.isDead()).collect(Collectors.toSet());
	}
	
	public Set<EwTeam> getAliveTeams(){
		return teams.stream().filter(t -> !t.isEliminated()).collect(Collectors.toSet());
	}
	
	/**
	 * Shuffles the alive players and takes the first one; with nobody alive it returns null.
	 */
	public EwPlayer getRandomPlayer() {
		List<EwPlayer> alive = new ArrayList<>(getAlivePlayers());
		Collections.shuffle(alive);
		return alive.isEmpty() ? null : alive.get(0);
	}
	
	public EnumArenaStatus getStatus() {
		return status;
	}
	
	/**
	 * The event receives the old and new status before the field changes, so listeners can still
	 * read the previous status through this arena.
	 */
	public void setStatus(EnumArenaStatus status) {
		Bukkit.getPluginManager().callEvent(new EwArenaChangeStatusEvent(this,this.status,status));
		this.status = status;
		SignManager sm = ManagerUtils.getManager(SignManager.class);
		if(sm != null) {
			// Each sign for this arena redraws both its block and its text, so signs always show
			// the new status.
			sm.getRawSignsSet().stream().filter(es -> es.getArena().equals(this)).forEach(es -> {es.updateBlock();es.updateSign();});
		}
	}
	
	public EwLocation getLobby() {
		// Returns a clone so callers can move the location without shifting the stored lobby; with
		// no lobby set it returns null.
		if(this.lobby == null) return null;
		return this.lobby.clone();
	}
	
	public void setLobby(EwLocation lobby) {
		this.lobby = lobby;
	}
	
	public EwLocation getCenter() {
		if(this.center == null) return null;
		return this.center.clone();
	}
	
	public void setCenter(EwLocation center) {
		this.center = center;
	}
	
	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	public int getMaxPlayersPerTeam() {
		return maxPlayersPerTeam;
	}
	
	public void setMaxPlayersPerTeam(int playersPerTeam) {
		this.maxPlayersPerTeam = playersPerTeam;
	}
	
	/**
	 * For example, 4 teams of 2 give 8; isFull and the join messages use the same product.
	 */
	public int getMaxPlayers() {
		return maxPlayersPerTeam * this.teams.size();
	}

	public int getLobbyCountdown() {
		return lobbyCountdown;
	}
	
	public void setLobbyCountdown(int lobbyCountdown) {
		this.lobbyCountdown = lobbyCountdown;
	}
	
	/**
	 * Resets the shared countdown to the lobby length; the ingame and cells variants below load
	 * the other phase lengths into the same field.
	 */
	public void putDefCountdown() {
		this.countdown = lobbyCountdown;
	}
	
	public int getCellsCountdown() {
		return cellsCountdown;
	}

	public void setCellsCountdown(int cellsCountdown) {
		this.cellsCountdown = cellsCountdown;
	}
	
	public int getMinPlayers() {
		return minPlayers;
	}
	
	public void setMinPlayers(int minPlayers) {
		this.minPlayers = minPlayers;
	}

	public int getIngameCountdown() {
		return ingameCountdown;
	}

	public void setIngameCountdown(int ingameCountdown) {
		this.ingameCountdown = ingameCountdown;
	}
	
	public void putIngameCountdown() {
		this.countdown = ingameCountdown;
	}
	
	public void putCellsCountdown() {
		this.countdown = cellsCountdown;
	}
	
	public World getWorld() {
		return world;
	}
	
	public void setWorld(World world) {
		this.world = world;
	}
	
	public int getFullCountdown() {
		return fullCountdown;
	}
	
	public void setFullCountdown(int fullCountdown) {
		this.fullCountdown = fullCountdown;
	}

	public int getTime() {
		return this.time;
	}
	
	public void setTime(int time) {
		this.time = time;
	}

	public boolean isRandomEvents() {
		return randomEvents;
	}

	public void setRandomEvents(boolean randomEvents) {
		this.randomEvents = randomEvents;
	}
	
	public List<ArenaEvent> getEvents() {
		// Returns a copy of the list; addEvent and removeEvent change the stored list.
		return new ArrayList<>(events);
	}
	
	public boolean isEventRunning(String name) {
		// Matches by name and also needs the event to be running, so a scheduled event that has
		// not started yet gives false.
		return this.events.stream().filter(ae -> ae.getName().equals(name) && ae.isRunning()).findAny().isPresent();
	}
	
	public void setEvents(List<ArenaEvent> events) {
		this.events = events;
	}
	
	public void addEvent(ArenaEvent ae) {
		this.events.add(ae);
	}
	
	public Set<EwPlayer> getAllPlayers(){
		return new HashSet<>(allPlayers);
	}

	public long getStartTime() {
		return startTime;
	}
	
	public void setStartTime() {
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Adds without clearing, so calling it twice leaves no duplicates because allPlayers is a set.
	 */
	public void createAllPlayers() {
		this.allPlayers.addAll(this.players);
	}

	public int getFinishDelay() {
		return finishDelay;
	}

	public void setFinishDelay(int finishDelay) {
		// Values below 1 are stored as 10; for example, 0 becomes 10.
		if(finishDelay < 1)finishDelay = 10;
		this.finishDelay = finishDelay;
	}
	
	public SongPlaying getArenaSong() {
		return arenaSong;
	}

	public EwLocation getSpawnLobby() {
		return spawnLobby;
	}

	public void setSpawnLobby(EwLocation spawnLobby) {
		this.spawnLobby = spawnLobby;
	}
	
	public boolean hasSpawnLobby() {
		return spawnLobby != null;
	}

	public int getGameTime() {
		return gameTime;
	}

	public void setGameTime(int gameTime) {
		// Updates the world clock and pins each current player's own time to the same value;
		// players who join later get time from join instead.
		this.gameTime = gameTime;
		this.world.setTime(gameTime);
		
		players.forEach(p -> p.getBukkitPlayer().setPlayerTime(gameTime, false));
	}

	public double getChestMultiplier() {
		return chestMultiplier;
	}

	public void setChestMultiplier(double chestMultiplier) {
		this.chestMultiplier = chestMultiplier;
	}

	public EnumWeatherType getWeatherType() {
		return weatherType;
	}

	public boolean isResetting() {
		return resetting;
	}

	public void setResetting(boolean resetting) {
		this.resetting = resetting;
	}

	public double getRandomProbability() {
		return randomProbability;
	}

	public void setRandomProbability(double randomProbability) {
		this.randomProbability = randomProbability;
	}
	
	public Schematic getSchematic() {
		// Loads the file named after the arena with the .arena extension from the arena folder
		// each time it is called.
		return BukkitSchematics.loadSchematic(new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), name + ".arena"));
	}
	
	public void addSchematicModePlacedBlocks(Location loc) {
		this.schematicModePlacedBlocks.add(loc);
	}

	public int getId() {
		return id;
	}

	public EnumArenaVillagerType getVillagerType() {
		return villagerType;
	}

	public void setVillagerType(EnumArenaVillagerType villagerType) {
		// Every case replaces the active menu; BASIC and OP take sub-menus of the configured
		// villagerMenu, and NORMAL restores the configured menu itself.
		this.villagerType = villagerType;
		switch(this.villagerType) {
			case BASIC:
				this.currentVillagerMenu = this.villagerMenu.getBasicMenu();
				break;
			case OP:
				this.currentVillagerMenu = this.villagerMenu.getOpMenu();
				break;
			case NORMAL:
				this.currentVillagerMenu = this.villagerMenu;
				break;
			default:
				break;
		}
	}

	public int getRespawnDelay() {
		return respawnDelay;
	}

	public void setRespawnDelay(int respawnDelay) {
		this.respawnDelay = respawnDelay;
	}

	
	public VillagerMenu getVillagerMenu() {
		return villagerMenu;
	}

	public void setVillagerMenu(VillagerMenu villagerMenu) {
		this.villagerMenu = villagerMenu;
	}
	
	public Set<Generator> getGenerators(){
		return new HashSet<>(generators);
	}
	
	public Optional<Generator> getGenerator(EwLocation block) {
		// Empty when no generator sits on the given block.
		return this.generators.stream().filter(g -> g.equalsBlock(block)).findAny();
	}
	
	public Set<Generator> getGenerators(GeneratorType type){
		return this.generators.stream().filter(g -> g.getType().equals(type)).collect(Collectors.toSet());
	}
	
	public void removeGenerators(GeneratorType type) {
		// Removes every generator of that type from the live set; generators already handed out
		// stay as they are.
		this.generators.removeIf(g -> g.getType().equals(type));
	}
	
	/**
	 * The generator starts at the given level, passed as both of its level numbers.
	 */
	public Generator addGenerator(int startLevel, GeneratorType type, EwLocation spawnLocation) {
		// The new generator is linked to this arena and added to the live set before being
		// returned.
		Generator generator = new Generator(startLevel, startLevel, type, spawnLocation, this);
		this.generators.add(generator);
		return generator;
	}
	
	public void removeGenerator(Generator generator) {
		this.generators.remove(generator);
	}
	
	public void removePlacedBlock(EwLocation block) {
		// Converts to the block location first, the same key addPlacedBlock stores.
		this.placedBlocks.remove(block.getBlockLocation());
	}
	
	public void addPlacedBlock(EwLocation block) {
		this.placedBlocks.add(block.getBlockLocation());
	}
	
	public boolean isInPlacedBlocks(EwLocation block) {
		return this.placedBlocks.contains(block.getBlockLocation());
	}
	
	public VillagerMenu getCurrentVillagerMenu() {
		return this.currentVillagerMenu;
	}
	
	public void setCurrentVillagerMenu(VillagerMenu villagerMenu) {
		this.currentVillagerMenu = villagerMenu;
	}

	public void setWeatherType(EnumWeatherType weatherType) {
		// The world weather is set per case, and afterwards every current player gets personal
		// weather: CLEAR for CLEAR and DOWNFALL for any other type.
		this.weatherType = weatherType;
		switch(this.weatherType) {
			case CLEAR:
				this.world.setThundering(false);
				this.world.setStorm(false);
				break;
			case RAIN:
				this.world.setStorm(true);
				this.world.setThundering(false);
				break;
			case STORM:
				this.world.setThundering(false);
				this.world.setStorm(true);
				break;
			default:
				break;
		}
		
		this.players.forEach(p -> p.getBukkitPlayer().setPlayerWeather(weatherType == EnumWeatherType.CLEAR ? WeatherType.CLEAR : WeatherType.DOWNFALL));
	}
	
	public void setArenaSong(SongPlaying song) {
		// The previous song is removed before it is replaced, so two arena songs never play at
		// once.
		if(this.arenaSong != null) {
			this.arenaSong.remove();
		}
		this.arenaSong = song;
		if(song != null) {
			// Only players in the arena now are added; join adds later arrivals itself.
			players.forEach(p -> song.addPlayer(p.getBukkitPlayer()));
			song.setPlaying(true);
		}
	}
	
	/**
	 * Rebuilds the list without the first event whose name, start second and finish second all
	 * match. Later matching events stay, and the field then points to the new list.
	 */
	public void removeEvent(ArenaEvent event) {
		List<ArenaEvent> events = new ArrayList<>();
		boolean removed = false;
		for(ArenaEvent ev : this.events) {
			if(ev.getName().equals(event.getName()) && ev.getStartSecond() == event.getStartSecond() && ev.getFinishSecond() == event.getFinishSecond() && !removed) {
				removed = true;
			}else {
				events.add(ev);
			}
		}
		this.events = events;
	}
	
	public void stopEvents() {
		// Stops only running events; stop is passed this arena.
		this.events.stream().filter(ArenaEvent::isRunning).forEach(e -> e.stop(this));
	}
	
	public void checkEvents() {
		// Events fire only in ingame status, so countdown ticks during lobby or cells never start
		// them.
		if(!this.status.equals(EnumArenaStatus.ingame))return;
		
		// The countdown counts down, so an event starts when the countdown reaches its start
		// second and stops at its lower finish second. The scoreboard is refreshed after each
		// change.
		events.stream().filter(ev -> ev.getStartSecond() == countdown).forEach(e -> {e.run(this);Scoreboards.updateArena(this, EnumUpdateScoreboard.EVENT);});
		events.stream().filter(ev -> ev.getFinishSecond() == countdown).forEach(e -> {e.stop(this);Scoreboards.updateArena(this, EnumUpdateScoreboard.EVENT);});
	}
	
	public EwTeam getWinner() {
		// Returns any team that is not eliminated, so it is only meaningful once hasWinner holds;
		// with no team left it returns null.
		Optional<EwTeam> team = this.teams.stream().filter(t -> !t.isEliminated()).findAny();
		return team.isPresent() ? team.get() : null;
	}
	
	public boolean hasWinner() {
		// True when fewer than two teams are still alive, which includes the case where every team
		// is eliminated.
		return this.getTeams().stream().filter(t -> !t.isEliminated()).collect(Collectors.toList()).size() < 2;
	}
	
	public boolean isArenaVillager(Villager ent) {
		return this.teams.stream().anyMatch(t -> t.getVillager().equals(ent));
	}
	
	public void sendMessage(String key, boolean prefix, Object...objs) {
		// Sends the localized message to each player in the arena in their own language; objs fill
		// the message placeholders.
		this.players.forEach(ew -> SendManager.sendMessage(key, ew.getBukkitPlayer(), prefix, EggWars.getInstance(), objs));
	}

	public ItemStack getEggItem() {
		// Returns a clone so callers cannot change the stored egg item.
		return this.eggItem == null ? null : this.eggItem.clone();
	}

	public void setEggItem(ItemStack eggItem) {
		this.eggItem = eggItem;
	}
	
	/**
	 * Both short forms reset to lobby status without disabling; only the second runs a callback
	 * afterwards.
	 */
	public void reset() {
		reset(false, EnumArenaStatus.lobby, null);
	}
	
	public void reset(Runnable run) {
		reset(false, EnumArenaStatus.lobby, run);
	}
	
	public void reset(boolean disable, EnumArenaStatus status, Runnable run) {
		// Set first so join, canJoin and leave see a resetting arena while players are removed
		// below.
		this.resetting = true;
		
		final BooleanCache c = CacheUtils.getCache(BooleanCache.class);
		
		this.allPlayers.clear();
		this.placedBlocks.clear();
		
		this.setArenaSong(null);
		
		stopEvents();
		
		// Iterates copies, because leave removes each player from the live set during the loop.
		this.getTeams().forEach(EwTeam::removeVillager);
		this.getPlayers().forEach(ew -> {
			// kicked is false here, so each player is saved (unless the arena is finishing) and
			// sent to the proxy lobby or a lobby location as leave decides.
			leave(ew, false);
		});
		this.setVillagerType(EnumArenaVillagerType.NORMAL);
		
		this.generators.forEach(Generator::stop);
		
		// Only the fields are reset; the world weather and time are not changed here.
		this.weatherType = EnumWeatherType.CLEAR;
		this.gameTime = this.time;
		this.chestMultiplier = 1;
		
		firstJoin = true;
		
		LocationCache loc = CacheUtils.getCache(LocationCache.class);
		
		Location lobb = loc.isLobbySet() ? loc.getLobby().getLocation() : new Location(Bukkit.getWorlds().get(0), 0, 100, 0, 0.0f, 0.0f);
		// In shared-world mode arenas are offset by id times 5000 on the x axis; for example, id 3
		// centres at x 15000, and every entity within 2500 blocks of that point is removed.
		EwLocation center = new EwLocation(world, id * 5000, 0, 0, 0.0f, 0.0f);
		
		world.getEntities().stream().filter(v -> center.distance(v.getLocation()) < 2500).forEach(Entity::remove);
		
		// When disabling, the teardown finishes at once; otherwise it waits 50 ticks in proxy mode
		// or until the next tick.
		if(disable) {
			finishReset(disable, run, status);
		} else {
			new BukkitRunnable() {
				
				@Override
				public void run() {
					finishReset(disable, run, status);
				}
			}.runTaskLater(EggWars.getInstance(), c.isBungeeMode() ? 50 : 0);
		}
	}
	
	/**
	 * Only the schematic path clears resetting here; in world mode the regeneration step is given
	 * the status and takes over the rest of the reset.
	 */
	private void finishReset(boolean disable, Runnable run, EnumArenaStatus status) {		
		if(!disable) {
			if(EggWars.getSaveSystem() == SaveSystem.SCHEMATICS){
				SchematicUtils.pasteSchematic(getWorld(), this.center.getLocation(), getSchematic(),
						this.schematicModePlacedBlocks);
				resetting = false;
			}else{
				this.getWorld().getPlayers().forEach(ew -> {
					// Players still in the arena world are kicked before it is regenerated.
					ew.kickPlayer("");
				});
				WorldUtils.regenArena(this, GameAPI.isNewVer(), status);
			}
		}
		else {
			// On disable only world mode unloads the world, without saving, and no status is
			// restored afterwards.
			if(EggWars.getSaveSystem() == SaveSystem.WORLDS) {
				this.getWorld().getPlayers().forEach(ew -> {
					ew.kickPlayer("");
				});
				Bukkit.unloadWorld(this.world, false);}
		}
		
		// Polls every tick until resetting is false, then re-rolls random events (unless restoring
		// setting status), sets the status, runs the callback once and cancels itself.
		if(!disable)new BukkitRunnable() {
			
			@Override
			public void run() {
				if(resetting)return;
				
				if(!disable && status != EnumArenaStatus.setting)loadRandomEvents();
				setStatus(status);
				if(run != null)run.run();
				
				this.cancel();
			}
		}.runTaskTimer(EggWars.getInstance(), 1, 1);
	}
	
	/**
	 * Finishing and resetting arenas are refused whatever spec is. Lobby or starting arenas accept
	 * players while not full, and ingame or cells arenas accept only when spec is true.
	 */
	public boolean canJoin(boolean spec) {
		return (!status.equals(EnumArenaStatus.finishing) && !resetting) && !status.equals(EnumArenaStatus.setting) && (((status.equals(EnumArenaStatus.lobby) || status.equals(EnumArenaStatus.starting)) && !isFull()) || ((status.equals(EnumArenaStatus.finishing) || status.equals(EnumArenaStatus.ingame) || status.equals(EnumArenaStatus.cells)) && spec));
	}
	
	public String getDisallowMessage() {
		// The branches follow the order of the checks in join: setup mode, then a full lobby, then
		// the case where entry is possible, where only a finishing or resetting arena still gives
		// a message. An empty string means no reason to refuse.
		if(status.equals(EnumArenaStatus.setting)) {
			return SendManager.getMessage("commands.error.setupMode", EggWars.getInstance());
		}else if((status.equals(EnumArenaStatus.lobby) || status.equals(EnumArenaStatus.starting)) && isFull()) {
			return SendManager.getMessage("commands.error.arenaFull", EggWars.getInstance());
		}else if((status.equals(EnumArenaStatus.lobby) || status.equals(EnumArenaStatus.starting))|| CacheUtils.getCache(BooleanCache.class).isSpectActive() && CacheUtils.getCache(BooleanCache.class).isSpectJoin()) {
			if(status.equals(EnumArenaStatus.finishing) || resetting)return SendManager.getMessage("commands.error.arenaFinishing", EggWars.getInstance());
			else return "";
		}else {
			return SendManager.getMessage("commands.error.arenaInGame", EggWars.getInstance());
		}
	}
	
	public EwLocation join(EwPlayer player) {
		return join(player, false);
	}
	
	/**
	 * Returns the location the player was placed at (lobby, solo cell or center) or null when the
	 * join is refused. noTeleport skips the teleports but still computes that location.
	 */
	public EwLocation join(EwPlayer player, boolean noTeleport) {
		// A player already in the arena is ignored without a message.
		if(players.contains(player))return null;
		if(status.equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.setupMode", player.getBukkitPlayer(), EggWars.getInstance());
			return null;
		}
		if((status.equals(EnumArenaStatus.lobby) || status.equals(EnumArenaStatus.starting)) && isFull()) {
			SendManager.sendMessage("commands.error.arenaFull", player.getBukkitPlayer(), EggWars.getInstance());
			return null;
		}else if(!(status.equals(EnumArenaStatus.lobby) || status.equals(EnumArenaStatus.starting)) && !(CacheUtils.getCache(BooleanCache.class).isSpectActive() && CacheUtils.getCache(BooleanCache.class).isSpectJoin())) {
			SendManager.sendMessage("commands.error.arenaInGame", player.getBukkitPlayer(), EggWars.getInstance());
			return null;
		}else if((status.equals(EnumArenaStatus.finishing) || resetting)){
			SendManager.sendMessage("commands.error.arenaFinishing", player.getBukkitPlayer(), EggWars.getInstance());
			return null;
		}else {
			EwPlayerJoinArenaEvent ev = new EwPlayerJoinArenaEvent(player, this);
			Bukkit.getPluginManager().callEvent(ev);
			// A listener can cancel the join, and this happens before any player state is touched.
			if(ev.isCancelled())return null;
			
			// External scoreboard and name plugins are switched off for this player while in the
			// arena; leave switches them back on.
			if(HookUtils.isHookLoaded("FeatherBoard")) {
				FeatherBoardHook f = ((FeatherBoardHook)HookUtils.getHook("FeatherBoard"));
				f.toggle(player.getBukkitPlayer(), false);
			}
			
			if(HookUtils.isHookLoaded("QuickBoard")) {
				QuickBoardHook q = (QuickBoardHook)HookUtils.getHook("QuickBoard");
				q.disableBoard(player.getBukkitPlayer());
			}
			
			if(HookUtils.isHookLoaded("AnimatedNames")) {
				AnimatedNamesHook a = (AnimatedNamesHook)HookUtils.getHook("AnimatedNames");
				a.toggle(player.getBukkitPlayer(), false);
			}
			
			PlayerManager pm = ManagerUtils.getManager(PlayerManager.class);
			
			EwLocation playerSpawn = null;
			
			// In team mode every player starts at the arena lobby; solo players are placed in a
			// cell further down instead.
			if(maxPlayersPerTeam > 1) {
				if(!noTeleport)player.teleport(this.lobby);
				playerSpawn = this.lobby.clone();
			}
			
			// The player is added before the backup and reset below, and the lobby count messages
			// use the size that includes them.
			this.players.add(player);
			PacketListener.inject(player);
			// The backup taken here is what leave restores with sendToPlayer, so it must be taken
			// before the inventory and stats are cleared.
			player.createPlayerBackup();
			player.setArena(this);
			// The cause and second of death of an earlier game are cleared here, not on leave, so a
			// quitter's cause reaches the match record.
			player.setKiller("null");
			player.setDeathSecond(0);
			pm.clearInventory(player.getBukkitPlayer());
			player.getBukkitPlayer().setFlying(false);
			player.getBukkitPlayer().setAllowFlight(false);
			player.getBukkitPlayer().setMaxHealth(20);
			player.getBukkitPlayer().setHealth(player.getBukkitPlayer().getMaxHealth());
			player.getBukkitPlayer().setLevel(0);
			player.getBukkitPlayer().setExp(0);
			player.getBukkitPlayer().setFoodLevel(20);
			player.getBukkitPlayer().getInventory().setHeldItemSlot(0);
			player.getBukkitPlayer().setPlayerTime(this.getTime(), false);
			pm.removePotionEffects(player.getBukkitPlayer());
			if(GameAPI.isNewVer() && !CacheUtils.getCache(BooleanCache.class).isPlayerCollision()) {
				player.getBukkitPlayer().setCollidable(false);
			}
			
			if(this.arenaSong != null)this.arenaSong.addPlayer(player.getBukkitPlayer());
			
			// Generator signs are refreshed on the first join after construction or a reset only.
			if(firstJoin) {
				firstJoin = false;
				this.generators.forEach(Generator::updateSign);
			}
			
			// Any status other than lobby or starting means the player joins as a dead spectator
			// at the center.
			if(!status.equals(EnumArenaStatus.lobby) && !status.equals(EnumArenaStatus.starting)) {
				player.getBukkitPlayer().setGameMode(GameMode.SPECTATOR);
				// Spectator mode is applied again one second later.
				new BukkitRunnable() {
					
					@Override
					public void run() {
						player.getBukkitPlayer().setGameMode(GameMode.SPECTATOR);						
					}
				}.runTaskLater(EggWars.getInstance(), 20);
				if(!noTeleport)player.teleport(center);
				playerSpawn = this.center.clone();
				player.setDead(true);
				player.activateScoreboard();
				Scoreboards.setScoreboard(this);
				// The tab list is built after 10 ticks and lists every arena player by name in
				// red.
				new BukkitRunnable() {
					
					@Override
					public void run() {
						TabListAPI.createTab(player.getBukkitPlayer(), players.stream().map(ew -> new TabListItem(ew.getBukkitPlayer(), ChatColor.RED + ew.getName())).collect(Collectors.toList()));						
					}
				}.runTaskLater(EggWars.getInstance(), 10);
			}else {
				// The count arguments are the player total including the newcomer and the arena
				// maximum, for example 3 of 8.
				sendMessage("game.lobby.join", true, player.getBukkitPlayer().getDisplayName(), players.size(), maxPlayersPerTeam * teams.size());
				player.getBukkitPlayer().setGameMode(GameMode.SURVIVAL);
				player.setDead(false);
				ItemCache ic = CacheUtils.getCache(ItemCache.class);
				// Lobby items are given 10 ticks later; the team selector item only in team mode.
				new BukkitRunnable() {
					
					@Override
					public void run() {
						ic.setKitItemToPlayer(player.getBukkitPlayer());
						ic.setExtrasItemToPlayer(player.getBukkitPlayer());
						ic.setLeaveItemToPlayer(player.getBukkitPlayer());
						ic.setVoteItemToPlayer(player.getBukkitPlayer());
						if(maxPlayersPerTeam > 1)ic.setTeamItemToPlayer(player.getBukkitPlayer());
					}
				}.runTaskLater(EggWars.getInstance(), 10);
	
				// Solo players take a team with no players, from a shuffled list if the random
				// solo team option is on; if every team has a player the first candidate is used.
				// The cell generator then builds and gives the spawn.
				if(this.maxPlayersPerTeam == 1) {
					List<EwTeam> candidates = new ArrayList<>(teams);
					if(CacheUtils.getCache(BooleanCache.class).isRandomSoloModeTeam()) Collections.shuffle(candidates);
					EwTeam ewt = candidates.stream().filter(t -> t.getPlayersAmount() == 0).findAny().orElseGet(() -> candidates.get(0));
					ewt.addPlayer(player);
					playerSpawn = ewt.getCellGenerator().generateAndSpawnSingle(noTeleport);
				}
				
				
				Scoreboards.updateArena(this, EnumUpdateScoreboard.PLAYERS);
				Scoreboards.setScoreboard(this, player);
				
				// After 10 ticks the newcomer gets a tab list of everyone, and each arena player's
				// tab list gains the newcomer.
				new BukkitRunnable() {
					
					@Override
					public void run() {
						TabListAPI.createTab(player.getBukkitPlayer(),players.stream().map(ew -> new TabListItem(ew.getBukkitPlayer())).collect(Collectors.toList()));
						players.forEach(ew -> {
							TabListAPI.createTab(ew.getBukkitPlayer()).addItems(new TabListItem(player.getBukkitPlayer()));
						});						
					}
				}.runTaskLater(EggWars.getInstance(), 10);

				
			}
			if(CacheUtils.getCache(BooleanCache.class).isNewVersion() && isOldMode())AttributesBuilder.playerTo18Mode(player.getBukkitPlayer());
			// Reaching the minimum player count in lobby status starts the lobby countdown; a
			// starting arena is not started again.
			if(this.players.size() >= this.minPlayers && status.equals(EnumArenaStatus.lobby))LobbyState.startArena(this);
			SignManager sm = ManagerUtils.getManager(SignManager.class);
			if(sm != null) {
				sm.getRawSignsSet().stream().filter(es -> es.getArena().equals(this)).forEach(EwSign::updateSign);
			}
			return playerSpawn;
		}
	}
	
	/**
	 * Undoes join in reverse: restores the backup, clears arena flags, re-enables external boards
	 * and sends the player away. kicked skips the stats save and the proxy send.
	 */
	public void leave(EwPlayer player, boolean kicked) {
		Bukkit.getPluginManager().callEvent(new EwPlayerLeaveArenaEvent(player, this));
		LocationCache l = CacheUtils.getCache(LocationCache.class);
		BooleanCache c = CacheUtils.getCache(BooleanCache.class);
		PlayerManager pm = ManagerUtils.getManager(PlayerManager.class);
		// An in-game leave counts as a death for match handling, but not while the arena is
		// resetting.
		if(status.equals(EnumArenaStatus.ingame) && !isResetting()){
			PlayerDeaths.leave(player);
		}
		// Removed before the lobby message and scoreboard update below, so they show the count
		// without this player.
		players.remove(player);
		PacketListener.uninject(player);
		player.getBukkitPlayer().setCompassTarget(new Location(player.getBukkitPlayer().getWorld(), 0, 20000000, 0));
		player.setLeavingArena(false);
		player.setSpecialItemDelayMillis(0);
		// The backup from join is restored before it is removed on the next lines.
		if(player.getPlayerBackup() != null)player.getPlayerBackup().sendToPlayer();
		player.setDead(true);
		player.setInvincibleMillis(0);
		player.removePlayerBackup();
		player.deactivateScoreboard();
		Scoreboards.removePlayer(player);
		player.getBukkitPlayer().resetPlayerTime();
		player.getBukkitPlayer().resetPlayerWeather();
		player.setCanHack(false);
		player.setRespawning(false);
		player.getScoreboard().getTeams().forEach(Team::unregister);
		if(HookUtils.isHookLoaded("FeatherBoard")) {
			FeatherBoardHook f = ((FeatherBoardHook)HookUtils.getHook("FeatherBoard"));
			f.toggle(player.getBukkitPlayer(), true);
		}
		if(HookUtils.isHookLoaded("AnimatedNames")) {
			AnimatedNamesHook a = (AnimatedNamesHook)HookUtils.getHook("AnimatedNames");
			a.toggle(player.getBukkitPlayer(), true);
		}
		if(this.arenaSong != null)this.arenaSong.removePlayer(player.getBukkitPlayer());
		// A solo player's cell is removed while the team link still exists; the team link is
		// cleared just after.
		if(this.maxPlayersPerTeam == 1 && player.isInTeam()) {
			player.getTeam().getCellGenerator().removeCells();
		}
		if(status.equals(EnumArenaStatus.lobby) || status.equals(EnumArenaStatus.starting)) {
			sendMessage("game.lobby.leave", true, player.getBukkitPlayer().getDisplayName(), players.size(), maxPlayersPerTeam * teams.size());
		}
		if(player.isInTeam()) {
			player.getTeam().removePlayer(player);
		}
		player.setTeam(null);
		player.setArena(null);
		// Stats are saved only for voluntary leaves outside the finishing phase.
		if(!kicked && status != EnumArenaStatus.finishing)pm.savePlayer(player.getBukkitPlayer());
		if(c.isBungeeMode()) {
			if(!kicked)pm.sendToBungeeLobby(player.getBukkitPlayer());
		}else {
			// Without proxy mode, the arena's own spawn lobby comes first, then the global lobby,
			// then (0, 100, 0) in the first loaded world.
			if(hasSpawnLobby())player.teleport(getSpawnLobby());
			else if(l.isLobbySet()) player.teleport(l.getLobby());
			else player.getBukkitPlayer().teleport(new Location(Bukkit.getWorlds().get(0), 0, 100, 0, 0.0f, 0.0f));
		}
		if(CacheUtils.getCache(BooleanCache.class).isNewVersion())AttributesBuilder.playerTo19Mode(player.getBukkitPlayer());
		SpecialItemsTask.removePlayer(player);
		// During finishing the scoreboard and sign refresh is skipped.
		if(status != EnumArenaStatus.finishing) {
			Scoreboards.updateArena(this, EnumUpdateScoreboard.PLAYERS);
			SignManager sm = ManagerUtils.getManager(SignManager.class);
			if(sm != null) {
				sm.getRawSignsSet().stream().filter(es -> es.getArena().equals(this)).forEach(EwSign::updateSign);
			}
		}
		
		Player bpl = player.getBukkitPlayer();
		
		// Restores mutual visibility between the leaving player and every online player, in both
		// directions.
		Bukkit.getOnlinePlayers().forEach(p -> {
			bpl.showPlayer(p);
			p.showPlayer(bpl);
		});
		if(HookUtils.isHookLoaded("QuickBoard")) {
			QuickBoardHook q = (QuickBoardHook)HookUtils.getHook("QuickBoard");
			q.enableBoard(player.getBukkitPlayer());
		}
		TabListAPI.removeTabList(player.getBukkitPlayer());
		// The player has already left the set, so only the remaining players' tab lists drop the
		// entry. A player who joined less than 10 ticks ago has no tab list yet.
		this.players.stream().filter(p -> TabListAPI.hasTabList(p.getBukkitPlayer())).forEach(p -> TabListAPI.getTabList(p.getBukkitPlayer()).removeItemsByUUID(player.getUUID()));
	}

	public boolean isSetup() {
		// An arena is ready only with a lobby and center, every count at least 1, a finish delay
		// above 0, at least two teams, and each team set up.
		return (lobby != null && maxPlayersPerTeam >= 1 && lobbyCountdown >= 1 && minPlayers >= 1 && fullCountdown >= 1 && cellsCountdown >= 1 && ingameCountdown >= 1 && teams.size() >= 2 && finishDelay > 0 && center != null) && teams.stream().allMatch(EwTeam::isSetup);
	}
	
	public boolean isFull() {
		// For example, 4 teams of 2 players are full at 8 players; a count above the maximum also
		// counts as full.
		int max = getTeams().size() * maxPlayersPerTeam;
		return getPlayers().size() >= max;
	}

	/**
	 * Gathers one localized line per missing setting, then one per team for each missing spawn,
	 * respawn, egg or villager location. It sends the list, or the save prompt when nothing is
	 * missing.
	 */
	public void sendToDo(Player player) {
		List<String> messages = new ArrayList<>();
		
		if(this.lobby == null)messages.add(SendManager.getMessage("commands.setup.toDo.setLobby", player, EggWars.getInstance(), getName()));
		if(this.maxPlayersPerTeam < 1)messages.add(SendManager.getMessage("commands.setup.toDo.setMaxPlayersPerTeam", player, EggWars.getInstance(), getName()));
		if(this.lobbyCountdown < 1)messages.add(SendManager.getMessage("commands.setup.toDo.setCountdown", player, EggWars.getInstance(), getName()));
		if(this.minPlayers < 1)messages.add(SendManager.getMessage("commands.setup.toDo.setMinPlayers", player, EggWars.getInstance(), getName()));
		if(this.fullCountdown < 1)messages.add(SendManager.getMessage("commands.setup.toDo.setFullCountdown", player, EggWars.getInstance(), getName()));
		if(this.teams.size() < 2)messages.add(SendManager.getMessage("commands.setup.toDo.addTeams", player, EggWars.getInstance(), getName()));
		if(this.center == null)messages.add(SendManager.getMessage("commands.setup.toDo.setCenter", player, EggWars.getInstance(), getName()));
		if(this.ingameCountdown < 1)messages.add(SendManager.getMessage("commands.setup.toDo.setIngameCountdown", player, EggWars.getInstance(), getName()));
		if(this.cellsCountdown < 1)messages.add(SendManager.getMessage("commands.setup.toDo.setCellsCountdown", player, EggWars.getInstance(), getName()));
		if(this.finishDelay < 0)messages.add(SendManager.getMessage("commands.setup.toDo.setFinishDelay", player, EggWars.getInstance(), getName()));
		
		this.teams.forEach(t -> {
			if(t.getSpawn() == null)messages.add(SendManager.getMessage("commands.setup.toDo.setTeamSpawn", player, EggWars.getInstance(), t.getId(), getName()));
			if(t.getRespawn() == null)messages.add(SendManager.getMessage("commands.setup.toDo.setTeamRespawn", player, EggWars.getInstance(), t.getId(), getName()));
			if(t.getEggLocation() == null)messages.add(SendManager.getMessage("commands.setup.toDo.setTeamEggLocation", player, EggWars.getInstance(), t.getId(), getName()));
			if(t.getVillagerLocation() == null)messages.add(SendManager.getMessage("commands.setup.toDo.setTeamVillagerLocation", player, EggWars.getInstance(), t.getId(), getName()));
		});
		
		if(!messages.isEmpty()) {
			SendManager.sendMessage("commands.setup.toDo.toDo", player, EggWars.getInstance());
			messages.forEach(player::sendMessage);
		}else {
			SendManager.sendMessage("commands.setup.toDo.save", player, EggWars.getInstance(), getName());
		}
	}
	
	public void openTeamInventory(EwPlayer player) {
		// The inventory size is rounded up to whole rows of 9; for example, 10 teams give 18
		// slots.
		Inventory inv = Bukkit.createInventory(null, (int)Math.ceil(this.teams.size() / 9d) * 9, SendManager.getMessage("inventory.team.title", player.getBukkitPlayer(), EggWars.getInstance()));
		// Teams are looked up by ids 1 to n and placed in slots 0 to n-1, which needs the
		// numbering from addTeam.
		for(int i = 1; i <= this.teams.size(); i++) {
			List<String> names = new ArrayList<>();
			EwTeam team = getTeamById(i);
			names.addAll(team.getPlayers().stream().map(EwPlayer::getName).collect(Collectors.toList()));
			ItemStack item = ItemBuilder.nameLore(Material.WOOL, (short)getTeamWoolValue(team), 1, names, team.getColorDisplayName() + " " + ChatColor.GRAY + "(" + ChatColor.RED + team.getPlayers().size() + ChatColor.GRAY + "/" + ChatColor.RED + maxPlayersPerTeam + ChatColor.GRAY + ")");
			// An empty team still shows one item, because a stack cannot have 0 items.
			item.setAmount(team.getPlayersAmount() < 1 ? 1 : team.getPlayersAmount());
			if(team.getPlayers().contains(player)) {
				// The enchantment marks the team the viewing player is in.
				item.addUnsafeEnchantment(new EwEnchantment(), 0);
			}
			inv.setItem(i - 1, item);
		}
		player.getBukkitPlayer().openInventory(inv);
	}
	
	public void updateTeamInventory() {
		// Reopens the team menu only for players whose open view has that menu's localized title,
		// so it shows current team sizes.
		this.players.stream().filter(p -> p.getBukkitPlayer().getOpenInventory() != null && p.getBukkitPlayer().getOpenInventory().getTitle().equals(SendManager.getMessage("inventory.team.title", p.getBukkitPlayer(), EggWars.getInstance()))).forEach(this::openTeamInventory);
	}
	
	public void sendActiveEvents() {
		// Skipped whenever the countdown is a multiple of 60, such as 600 or 540.
		if(countdown % 60 == 0)return;
		// Takes up to three running events with the lowest finish seconds, then orders them by
		// time left. For example, at countdown 500 with finishes 480, 450, 300 and 100, the ones
		// kept are 100, 300 and 450, shown as 450, 300, 100 with 50, 200 and 400 seconds left.
		List<ArenaEvent> evs = events.stream().filter(ArenaEvent::isRunning).sorted((e1, e2) -> (e1.getFinishSecond() - e2.getFinishSecond())).collect(Collectors.toList());
		
		if(evs.isEmpty())return;
		
		List<ArenaEvent> shown = new ArrayList<>();
		
		for(int i = 0; i < (evs.size() < 3 ? evs.size() : 3); i++) {
			shown.add(evs.get(i));
		}
		shown.sort(Comparator.comparingInt(e -> countdown - e.getFinishSecond()));
		
		SpecialItemManager sim = ManagerUtils.getManager(SpecialItemManager.class);
		
		players.forEach(player -> {
			// Players holding the compass special item get no event action bar.
			if(!(sim.getSpecialItem(player.getBukkitPlayer().getItemInHand()) instanceof SpecialItemCompass)) {
				String separator = SendManager.getMessage("arenaEvents.general.separator", player.getBukkitPlayer(), EggWars.getInstance());
				StringBuilder s = new StringBuilder();
				for(ArenaEvent event : shown) {
					s.append(separator).append(getActiveEventString(player, event));
				}
				// Each entry is prefixed with the separator, and the first one is then removed;
				// Pattern.quote keeps regex characters in the separator literal.
				TitleAPI.sendActionBar(player.getBukkitPlayer(), s.toString().replaceFirst(java.util.regex.Pattern.quote(separator), ""), 0, 25, 0);
			}
		});
	}
	
	private String getActiveEventString(EwPlayer ewplayer, ArenaEvent event) {
		Player player = ewplayer.getBukkitPlayer();
		String addMsg = SendManager.getMessage("arenaEvents.general.actionBar", player, EggWars.getInstance());
		addMsg = addMsg.replace("<NAME>", event.getName(player));
		// The time shown is the seconds until the event's finish second, computed from the
		// countdown.
		addMsg = addMsg.replace("<TIME>", Scoreboards.getTime(this, countdown - event.getFinishSecond(), player, 20, 60));
		return addMsg;
	}

	/**
	 * Runs only when random events are on, and then replaces every event in the list, including
	 * any added by hand.
	 */
	public void loadRandomEvents() {
		if(!this.randomEvents)return;
		
		events.clear();
		
		int second = ingameCountdown;
		Random rand = new Random();
		// Checks each in-game second from ingameCountdown down to 1. With probability
		// randomProbability percent it schedules a random event there, ending 20 to 69 seconds
		// later, at 0 at the earliest. For example, at second 30 a roll of 40 gives finish 0.
		while(second > 0) {
			if((rand.nextDouble() * 100) < this.randomProbability) {
				int finish = second - (rand.nextInt(50) + 20);
				if(finish < 0)finish = 0;
				events.add(ManagerUtils.getManager(ArenaEventManager.class).getRandomEvent().clone(second, finish));
			}
			second--;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)return true;
		if(obj == null || getClass() != obj.getClass())return false;
		Arena arena = (Arena)obj;
		// Only names are compared, matching hashCode, so renaming an arena stored in a hash set or
		// map breaks lookups for it.
		return this.name.equals(arena.name);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}
	
}
