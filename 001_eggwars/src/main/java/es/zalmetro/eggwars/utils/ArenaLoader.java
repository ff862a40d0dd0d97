/*
 * Reads an arena's YAML file into an Arena, writes one back, and picks the world setup for the
 * active save system. loadArena parses locations, settings, teams, timed events and generators. It
 * then prepares the world from the NAME.arena schematic or the world folder next to the YAML, and
 * moves the locations. In SCHEMATICS mode every arena shares the "EggWars" world and is shifted by
 * id*5000 on X; otherwise each arena keeps a world named after it. saveArena undoes that shift
 * before writing, so stored coordinates stay unshifted. Any exception while loading is printed and
 * yields null.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.arenaevents.ArenaEvent;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaEventManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.GeneratorManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.objects.GeneratorType;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.schematic.BukkitSchematics;
import es.zalmetro.eggwars.resources.schematic.SchematicUtils;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class ArenaLoader {

	/**
	 * Returns null instead of throwing, so callers must check the result. The YAML is expected in
	 * a folder that also holds the arena's world folder, its NAME.arena schematic, or both.
	 */
	public static Arena loadArena(File fileArena) {
		try {
			ConfigAccessor configAcessor = new ConfigAccessor(EggWars.getInstance(), fileArena);
			FileConfiguration config = configAcessor.getConfig();
			Serializer<EwLocation> locSerializer = Serializers.getSerializer(EwLocation.class);

			String arenaName = config.getString("Name");

			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Loading arena " + arenaName + ".");
			EwLocation lobby = locSerializer.deserialize(config.getString("Lobby"));
			EwLocation center = locSerializer.deserialize(config.getString("Center"));
			EwLocation spawnLobby = null;
			if (config.contains("SpawnLobby")) {
				spawnLobby = locSerializer.deserialize(config.getString("SpawnLobby"));
			}
			// Defaults apply when a key is absent: for example, no MinPlayers gives 2 and no
			// InGameCountdown gives 300 seconds.
			boolean usingOldMode = config.getBoolean("UsingOldMode", false);
			boolean randomEvents = config.getBoolean("UsingRandomEvents", false);
			int maxPlayersPerTeam = config.getInt("MaxPlayersPerTeam", 1);
			int minPlayers = config.getInt("MinPlayers", 2);
			int lobbyCountdown = config.getInt("LobbyCountdown", 30);
			int cellsCountdown = config.getInt("CellsCountdown", 10);
			int ingameCountdown = config.getInt("InGameCountdown", 60*5);
			int fullCountdown = config.getInt("FullCountdown", 10);
			int time = config.getInt("Time", 1000);
			int finishDelay = config.getInt("FinishDelay", 10);
			int respawnDelay = config.getInt("RespawnDelay", 0);
			int id = config.getInt("Id", -1);
			double randomProbability = config.getDouble("RandomProbability", 5);
			int villagerMenuId = config.getInt("Villager", 0);
			// A dragon egg is used unless an Egg entry holds a serialized item.
			ItemStack eggItemStack = new ItemStack(Material.DRAGON_EGG);
			if (config.contains("Egg")) {
				eggItemStack = Serializers.getSerializer(ItemStack.class).deserialize(config.getString("Egg"));
			}

			// A FinishDelay of 0 or below falls back to 10, the same value as the default.
			if (finishDelay < 1) {
				finishDelay = 10;
			}

			File schematic = new File(fileArena.getParent(), arenaName + ".arena");
			File worldPath = new File(fileArena.getParent(), arenaName);

			boolean forceSave = false;
			boolean oldSchematic = false;
			// In SCHEMATICS mode, NAME.arena is built from the world folder once, when it is
			// missing. In WORLDS mode, if only the schematic exists, it is pasted into a freshly
			// loaded world and flagged so that world is saved later.
			if (EggWars.getSaveSystem() == SaveSystem.SCHEMATICS) {
				if (!schematic.exists()) {
					ArenaSchematicUtils.saveSchematicFromWorld(arenaName, center, lobby);
				}
			} else {
				if (!worldPath.exists() && schematic.exists()) {
					oldSchematic = true;
					World world = WorldUtils.loadWorld(arenaName);
					BukkitSchematics.pasteBukkitSchematic(world, center.getLocation(), BukkitSchematics.loadSchematic(schematic));
					forceSave = true;
				}
			}
			// Every key under "Team" must be an integer id, otherwise Integer.parseInt throws and
			// the whole arena fails to load. A missing "Team" section fails it as well.
			Set<EwTeam> eggwars_teams = config.getConfigurationSection("Team").getKeys(false).stream().map(x -> {
				return new EwTeam(locSerializer.deserialize(config.getString("Team." + x + ".Spawn")),
						locSerializer.deserialize(config.getString("Team." + x + ".Respawn")),
						locSerializer.deserialize(config.getString("Team." + x + ".Egg")),
						locSerializer.deserialize(config.getString("Team." + x + ".Villager")),
						config.getString("Team." + x + ".DisplayName"), Integer.parseInt(x));
			}).collect(Collectors.toSet());

			ArenaEventManager arenaEventManager = ManagerUtils.getManager(ArenaEventManager.class);

			List<ArenaEvent> events = new ArrayList<>();

			// Entries have the form NAME;START;FINISH and are sorted by start second, highest
			// first, so "a;30;40" comes before "b;10;20". The sort parses the second field of
			// every entry, so an entry without one throws and fails the whole load. An entry whose
			// field count is not three is skipped after sorting.
			config.getStringList("events").stream().sorted((x, y) -> {
				return Integer.parseInt(y.split(";")[1]) - Integer.parseInt(x.split(";")[1]);
			}).forEach((event) -> {
				String[] args = event.split(";");
				if (args.length == 3) {
					events.add(arenaEventManager.getEventByName(args[0]).clone(Integer.parseInt(args[1]), Integer.parseInt(args[2])));
				}
			});

			Set<Generator> generators = new HashSet<>();
			GeneratorManager generatorManager = ManagerUtils.getManager(GeneratorManager.class);

			// Entries have the form LEVEL!!TYPEID!!LOCATION. An entry whose type id has no
			// registered GeneratorType is dropped.
			config.getStringList("Generators").forEach((generator) -> {
				String[] args = generator.split("!!");
				Optional<GeneratorType> type = generatorManager.getGeneratorType(Integer.parseInt(args[1]));
				if (type.isPresent() == false) {
					return;
				}
				generators.add(new Generator(Integer.parseInt(args[0]), Integer.parseInt(args[0]), type.get(), locSerializer.deserialize(args[2]), null));
			});

			VillagerManager villagerManager = ManagerUtils.getManager(VillagerManager.class);
			Optional<VillagerMenu> optVillagerMenu = villagerManager.getMenu(villagerMenuId);
			// Falls back to the menu named "default" when the stored id has no menu. If that one
			// is absent too, get() throws and the load fails.
			VillagerMenu villagerMenu = optVillagerMenu.isPresent() ? optVillagerMenu.get() : villagerManager.getMenu("default").get();

			// A converted arena has every location bound to the world named after the arena before
			// that world is saved.
			if (oldSchematic) {
				ArenaSchematicUtils.toOldLocations(arenaName, lobby, center, eggwars_teams, generators);
			}

			Arena arena = new Arena(arenaName, usingOldMode, eggwars_teams, lobby, center, maxPlayersPerTeam,
					minPlayers, lobbyCountdown, cellsCountdown, ingameCountdown, fullCountdown, finishDelay, time, randomEvents, events, spawnLobby, randomProbability, respawnDelay, villagerMenu, generators, eggItemStack, id);

			// One of three paths runs here: save the world built from the old schematic,
			// regenerate the arena world in lobby state (WORLDS mode), or do nothing (SCHEMATICS
			// mode).
			if (forceSave) {

				WorldUtils.saveArena(arena);

			} else if (EggWars.getSaveSystem() == SaveSystem.WORLDS) {
				ArenaSchematicUtils.toOldLocations(arenaName, lobby, center, eggwars_teams, generators);
				WorldUtils.regenArena(arena, false, EnumArenaStatus.lobby);
			}

			// Shifts all locations into the shared world by id*5000 on X, then pastes the
			// schematic at the shifted center. For example, id 2 puts a center stored at x=100 at
			// x=10100.
			if (EggWars.getSaveSystem() == SaveSystem.SCHEMATICS) {
				ArenaSchematicUtils.toNewLocations(arena);
				SchematicUtils.pasteSchematic(arena.getWorld(), arena.getCenter().getLocation(), BukkitSchematics.loadSchematic(schematic));
			}
			// Loads the lobby chunk without generating new terrain if it does not exist yet.
			arena.getLobby().getLocation().getChunk().load(false);
			return arena;

		} catch (Exception ex) {
			System.err.println("ERROR WHILE LOADING THE ARENA " + fileArena.getName().replace(".yml", "") + "!");
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes to NAME.yml in the arena folder, replacing the keys set below in any existing file.
	 */
	public static void saveArena(Arena arenaEdit) {
		ConfigAccessor configAcessor = new ConfigAccessor(EggWars.getInstance(),
				new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), arenaEdit.getName() + ".yml"));
		FileConfiguration config = configAcessor.getConfig();
		Serializer<EwLocation> locSerializer = Serializers.getSerializer(EwLocation.class);

		// This offset is removed from the lobby, center, team and generator locations, which
		// reverses toNewLocations. For example, with id 2 in SCHEMATICS mode a center at x=10100
		// is written as 100. In WORLDS mode the offset is 0 and coordinates are written unchanged.
		int x = (EggWars.getSaveSystem() == SaveSystem.SCHEMATICS ? arenaEdit.getId() * 5000 : 0);

		config.set("Name", arenaEdit.getName());
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Saving arena " + arenaEdit.getName() + ".");
		config.set("Lobby", locSerializer.serialize(arenaEdit.getLobby().add(-x, 0, 0)));
		config.set("Center", locSerializer.serialize(arenaEdit.getCenter().add(-x, 0, 0)));
		config.set("UsingOldMode", arenaEdit.isOldMode());
		config.set("MaxPlayersPerTeam", arenaEdit.getMaxPlayersPerTeam());
		config.set("MinPlayers", arenaEdit.getMinPlayers());
		config.set("LobbyCountdown", arenaEdit.getLobbyCountdown());
		config.set("CellsCountdown", arenaEdit.getCellsCountdown());
		config.set("InGameCountdown", arenaEdit.getIngameCountdown());
		config.set("FullCountdown", arenaEdit.getFullCountdown());
		config.set("UsingRandomEvents", arenaEdit.isRandomEvents());
		config.set("Time", arenaEdit.getTime());
		config.set("FinishDelay", arenaEdit.getFinishDelay());
		config.set("RandomProbability", arenaEdit.getRandomProbability());
		config.set("RespawnDelay", arenaEdit.getRespawnDelay());
		config.set("Id", arenaEdit.getId());
		config.set("Villager", arenaEdit.getVillagerMenu().getId());
		config.set("Egg", Serializers.getSerializer(ItemStack.class).serialize(arenaEdit.getEggItem()));

		if (arenaEdit.hasSpawnLobby()) {
			config.set("SpawnLobby", locSerializer.serialize(arenaEdit.getSpawnLobby()));
		}
		// Clearing the whole Team section first removes team ids that are no longer in the arena
		// from the file.
		config.set("Team", null);
		for (EwTeam ewTeam : arenaEdit.getTeams()) {
			config.set("Team." + ewTeam.getId() + ".Spawn", locSerializer.serialize(ewTeam.getSpawn().add(-x, 0, 0)));
			config.set("Team." + ewTeam.getId() + ".Respawn",
					locSerializer.serialize(ewTeam.getRespawn().add(-x, 0, 0)));
			config.set("Team." + ewTeam.getId() + ".Egg",
					locSerializer.serialize(ewTeam.getEggLocation().add(-x, 0, 0)));
			config.set("Team." + ewTeam.getId() + ".Villager",
					locSerializer.serialize(ewTeam.getVillagerLocation().add(-x, 0, 0)));
			config.set("Team." + ewTeam.getId() + ".DisplayName", ewTeam.getDisplayName());
		}
		// Uses the same NAME;START;FINISH and LEVEL!!TYPEID!!LOCATION formats that loadArena
		// parses.
		config.set("events", arenaEdit.getEvents().stream().map(event -> {
			return event.getName() + ";" + event.getStartSecond() + ";" + event.getFinishSecond();
		}).collect(Collectors.toList()));
		config.set("Generators", arenaEdit.getGenerators().stream().map(generator -> {
			return generator.getStartLevel() + "!!" + generator.getType().getId() + "!!" + locSerializer.serialize(generator.getLocation().add(-x, 0, 0));
		}).collect(Collectors.toList()));
		configAcessor.saveConfig();
	}

	/**
	 * Either creates a new empty world or loads an existing one with the given name.
	 */
	public static void loadWorld(String name, boolean empty) {
		if (empty) {
			WorldUtils.createEmptyWorld(name);
		} else {
			WorldUtils.loadWorld(name);
		}
	}
}
