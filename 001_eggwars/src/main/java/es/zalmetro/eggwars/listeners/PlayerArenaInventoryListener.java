package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.ArenaMultiInventory;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Clicking an arena in the arena selector (id "ArenaList") joins it, as its sign does. Page
 * buttons are handled by the multi-inventory itself.
 */
public class PlayerArenaInventoryListener implements Listener {

	@EventHandler
	public void click(MultiInventoryClickEvent e) {
		if(!e.getMultiInventory().getId().equals("ArenaList") || !(e.getMultiInventory() instanceof ArenaMultiInventory)) return;
		e.setCancelled(true);
		Arena arena = ((ArenaMultiInventory) e.getMultiInventory()).getArena(e.getMultiSlot());
		if(arena == null) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		// A player already in a match cannot join a second one.
		if(p.isInArena()) return;
		e.getPlayer().closeInventory();
		arena.join(p);
	}
}
