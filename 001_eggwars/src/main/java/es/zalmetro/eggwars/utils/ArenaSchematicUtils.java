/*
 * Moves arena geometry between a world and a schematic file, and rebinds arena locations to the
 * right world. Both save methods capture a 1600x1600 column around the center and an 800x800
 * column around the lobby, heights 0 to 255, into NAME.arena in the arena folder. toNewLocations
 * moves locations into the shared "EggWars" world, offset by id*5000 on X. toOldLocations binds
 * them to a world named after the arena without changing any coordinates.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.resources.schematic.BukkitSchematics;
import es.zalmetro.eggwars.resources.schematic.SchematicUtils;

import java.io.File;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class ArenaSchematicUtils {

	/**
	 * Needs the arena's world folder inside the arena folder. It replaces any same-named world in
	 * the server's world container with a copy, loads it, captures both regions and then unloads
	 * it. A null center makes the method do nothing.
	 */
	public static void saveSchematicFromWorld(String name, EwLocation arenaCenter, EwLocation lobby) {
		if (arenaCenter == null) {
			return;
		}
		File file = new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), name);
		File dest = new File(Bukkit.getWorldContainer(), name);
		WorldUtils.deleteWorld(name);
		WorldUtils.copyWorld(file, dest);
		World world = WorldUtils.loadWorld(name);
		// The corners are the center ±800 on X and Z. For example, a center at (100, 64, -50)
		// gives corners (-700, 0, -850) and (900, 255, 750).
		Location centerPos1 = arenaCenter.clone().add(-800, 0, -800).setY(0).setWorldName(world.getName())
				.getLocation();
		Location centerPos2 = arenaCenter.clone().add(800, 0, 800).setY(255).setWorldName(world.getName())
				.getLocation();
		Location lobbyPos1 = lobby.clone().add(-400, 0, -400).setY(0).setWorldName(world.getName()).getLocation();
		Location lobbyPos2 = lobby.clone().add(400, 0, 400).setY(255).setWorldName(world.getName()).getLocation();

		BukkitSchematics.saveSchematic(SchematicUtils.createSchematic(centerPos1, centerPos2,
				arenaCenter.clone().setWorldName(world.getName()).getLocation(), lobbyPos1, lobbyPos2,
				lobby.clone().setWorldName(world.getName()).getLocation()),
				new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), name + ".arena"));
		WorldUtils.unloadWorld(name);

	}

	/**
	 * Captures from the arena's current locations, so in SCHEMATICS mode it reads the shifted area
	 * in the shared world.
	 */
	public static void saveSchematicFromArena(Arena arena) {
		EwLocation arenaCenter = arena.getCenter();
		EwLocation lobby = arena.getLobby();
		Location centerPos1 = arenaCenter.clone().add(-800, 0, -800).setY(0).getLocation();
		Location centerPos2 = arenaCenter.clone().add(800, 0, 800).setY(255).getLocation();
		Location lobbyPos1 = lobby.clone().add(-400, 0, -400).setY(0).getLocation();
		Location lobbyPos2 = lobby.clone().add(400, 0, 400).setY(255).getLocation();

		BukkitSchematics.saveSchematic(SchematicUtils.createSchematic(centerPos1, centerPos2,
				arenaCenter.getLocation(), lobbyPos1, lobbyPos2, lobby.getLocation()), new File(
				ManagerUtils.getManager(FileManager.class).getArenaFolder(), arena.getName() + ".arena"));
	}

	public static void toNewLocations(Arena arena) {
		int x = arena.getId() * 5000;

		arena.setCenter(arena.getCenter().add(x, 0, 0).setWorldName("EggWars"));
		// The center is already shifted at this point, so this compares the lobby's original X
		// distance from the center. When it exceeds 1000 blocks, as with center x=0 and lobby
		// x=1500, the lobby is placed 5000 blocks along Z from the center instead of being
		// shifted.
		if (Math.abs(arena.getLobby().getX() + x - arena.getCenter().getX()) > 1000) {
			arena.setLobby(arena.getCenter().add(0, 0, 5000));
		} else {
			arena.setLobby(arena.getLobby().add(x, 0, 0).setWorldName("EggWars"));
		}
		arena.getTeams().forEach(team -> {
			team.setSpawn(team.getSpawn().add(x, 0, 0).setWorldName("EggWars"));
			team.setRespawn(team.getRespawn().add(x, 0, 0).setWorldName("EggWars"));
			team.setEggLocation(team.getEggLocation().add(x, 0, 0).setWorldName("EggWars"));
			team.setVillagerLocation(team.getVillagerLocation().add(x, 0, 0).setWorldName("EggWars"));
		});

		arena.getGenerators()
				.forEach(generator -> generator.setLocation(generator.getLocation().add(x, 0, 0).setWorldName("EggWars")));

	}

	public static void toOldLocations(String name, EwLocation lobby, EwLocation center, Set<EwTeam> teams,
			Set<Generator> generators) {
		lobby.setWorldName(name);
		center.setWorldName(name);
		teams.forEach(team -> {
			team.setSpawn(team.getSpawn().setWorldName(name));
			team.setRespawn(team.getRespawn().setWorldName(name));
			team.setEggLocation(team.getEggLocation().setWorldName(name));
			team.setVillagerLocation(team.getVillagerLocation().setWorldName(name));
		});

		generators.forEach(generator -> generator.setLocation(generator.getLocation().setWorldName(name)));
	}
}
