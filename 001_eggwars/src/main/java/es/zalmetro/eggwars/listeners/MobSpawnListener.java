package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

/**
 * No mob appears by itself in an arena or in the shared schematics world. The plugin's own spawns
 * (shop villagers, arena event mobs, projectiles) come with CUSTOM and stay allowed.
 */
public class MobSpawnListener implements Listener {

	@EventHandler
	public void spawn(CreatureSpawnEvent e) {
		if(!EggWars.isGame()) return;
		if(e.getSpawnReason() == SpawnReason.CUSTOM) return;
		ArenaManager am = ManagerUtils.getManager(ArenaManager.class);
		if(am.getArenaByLocation(e.getLocation()) != null || e.getLocation().getWorld().equals(am.getEggWarsWorld()))
			e.setCancelled(true);
	}
}
