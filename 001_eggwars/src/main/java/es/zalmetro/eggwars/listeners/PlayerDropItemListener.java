/*
 * Cancels item drops by any arena player whenever the arena is not ingame, so drops in the lobby,
 * cells or finishing phases are blocked. Players outside arenas are left alone, and nothing is
 * checked when the game mode is off.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public class PlayerDropItemListener implements Listener {

	@EventHandler
	public void drop(PlayerDropItemEvent e) {
		if(!EggWars.isGame()) {return;}
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(p.isInArena() && !p.getArena().getStatus().equals(EnumArenaStatus.ingame)) e.setCancelled(true);
	}
	
}
