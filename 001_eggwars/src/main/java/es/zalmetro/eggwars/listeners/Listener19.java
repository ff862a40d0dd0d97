package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

/**
 * Events only 1.9+ servers have; registered only there. Outside the match an arena player keeps
 * the lobby items where they are, so swapping hands is refused as dropping is.
 */
public class Listener19 implements Listener {

	@EventHandler
	public void swapHands(PlayerSwapHandItemsEvent e) {
		if(!EggWars.isGame()) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(p.isInArena() && !p.getArena().getStatus().equals(EnumArenaStatus.ingame)) e.setCancelled(true);
	}
}
