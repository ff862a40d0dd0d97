/*
 * Keeps an index of loaded worlds by lowercased name in a static map. The map is seeded from
 * Bukkit when the listener is built and updated on world load and unload. getWorld searches it
 * ignoring case and returns null for unknown names.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.SaveSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class WorldListener implements Listener {
	private static Map<String, World> worlds = new HashMap<String, World>();
	
	public WorldListener() {
		Bukkit.getWorlds().forEach(world -> {
			worlds.put(world.getName().toLowerCase(), world);
		});
	}
	
	@EventHandler
	public void load(WorldLoadEvent event) {
		worlds.put(event.getWorld().getName().toLowerCase(), event.getWorld());
		// EwLocation.locations is keyed by the world's name as given, not lowercased. Locations
		// stored for this world refresh their world reference.
		if(EwLocation.locations.containsKey(event.getWorld().getName()))
			EwLocation.locations.get(event.getWorld().getName()).forEach(loc -> loc.updateWorld());
	}
	
	@EventHandler
	public void unload(WorldUnloadEvent event) {
		worlds.remove(event.getWorld().getName().toLowerCase());
	}
	
	@SuppressWarnings("unlikely-arg-type")
	public static World getWorld(String worldName) {
		Optional<String> opt = worlds.keySet().stream().filter(name -> name.equalsIgnoreCase(worldName)).findAny();
		
		if(opt.isPresent())
			return worlds.get(opt.get());
		
		// Under SCHEMATICS, "MultiSkyWars" is fetched from Bukkit and stored, and the recursive
		// call finds that key through the case-insensitive filter.
		if(EggWars.getSaveSystem() == SaveSystem.SCHEMATICS && worldName.equals("MultiSkyWars")) {
			worlds.put("MultiSkyWars", Bukkit.getWorld("MultiSkyWars"));
			return getWorld("MultiSkyWars");
		}
		
		return null;
	}
}
