package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

/**
 * A player who ends up in another world than their arena's leaves the arena. Joining teleports
 * before the arena is set, and leaving clears it before teleporting, so neither counts here.
 */
public class PlayerChangeWorldListener implements Listener {

	@EventHandler
	public void changeWorld(PlayerChangedWorldEvent e) {
		if(!EggWars.isGame()) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(!p.isInArena()) return;
		Arena arena = p.getArena();
		if(arena.getWorld() == null || arena.getWorld().getName().equals(e.getPlayer().getWorld().getName())) return;
		arena.leave(p, false);
	}
}
