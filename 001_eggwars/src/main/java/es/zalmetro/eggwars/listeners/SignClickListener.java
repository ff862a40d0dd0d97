/*
 * Lets players join an arena by right-clicking one of its registered signs. This works only in
 * game mode and for players with the signJoin permission under the cached prefix.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwSign;
import es.zalmetro.eggwars.resources.oldtonew.MultiEvent;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignClickListener implements Listener {
	@EventHandler
	public void click(PlayerInteractEvent event){
		if(!EggWars.isGame())
			return;
		// Interact events fire once per hand, so passing only the main-hand call keeps one click
		// from joining twice.
		if(!MultiEvent.isMainHand(event))
			return;
		if(!event.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".signJoin"))
			return;
		// The action check comes before getClickedBlock, which holds a block for right-click-block
		// actions.
		if(!(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)))
			return;
		if(!(event.getClickedBlock().getState() instanceof Sign))
			return;
		EwSign sign = ManagerUtils.getManager(SignManager.class).getSign(new EwLocation(event.getClickedBlock().getLocation()));
		// Signs not registered with SignManager are ignored.
		if(sign == null)
			return;
		sign.getArena().join(ManagerUtils.getManager(PlayerManager.class).getPlayer(event.getPlayer()));
	}
}
