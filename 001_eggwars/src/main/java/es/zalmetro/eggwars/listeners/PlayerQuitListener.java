package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * A player who quits leaves their arena (in a match that counts as leaving the game), is saved and
 * forgotten. Kits and cells being edited are dropped, and the inventory saved before the kit
 * editor is given back, as a normal close of the editor does.
 */
public class PlayerQuitListener implements Listener {

	@EventHandler
	public void quit(PlayerQuitEvent e) {
		PlayerManager pm = ManagerUtils.getManager(PlayerManager.class);
		EwPlayer p = pm.getPlayer(e.getPlayer());
		KitManager km = ManagerUtils.getManager(KitManager.class);
		if(km.hasTarget(p)) km.removeTarget(p);
		if(km.isInEditMode(p)) {
			km.removeFromEditMode(p);
			if(!p.isInArena() && p.hasPlayerBackup()) {
				p.getPlayerBackup().sendToPlayer();
				p.removePlayerBackup();
			}
		}
		ManagerUtils.getManager(CellTypeManager.class).removeFromEditMode(e.getPlayer());
		pm.saveAndRemovePlayer(e.getPlayer());
	}
}
