package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

/**
 * Hunger is frozen for arena players outside the match and while dead or respawning; join and
 * respawn fill it up by hand.
 */
public class PlayerFoodListener implements Listener {

	@EventHandler
	public void food(FoodLevelChangeEvent e) {
		if(!EggWars.isGame()) return;
		if(!(e.getEntity() instanceof Player)) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) e.getEntity());
		if(!p.isInArena()) return;
		if(p.getArena().getStatus() != EnumArenaStatus.ingame || p.isDead() || p.isRespawning()) e.setCancelled(true);
	}
}
