package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.ItemCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.gameplay.Scoreboards;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLocaleChangeEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Texts are taken in the language of the player's client. When it changes, what an arena player
 * was given once is rebuilt in the new language: the scoreboard, and in the lobby the lobby items,
 * which are recognised by their translated names.
 */
public class PlayerChangesLanguageListener implements Listener {

	/**
	 * The event comes before the player reports the new language, so the rebuild waits one tick.
	 */
	@EventHandler
	public void change(PlayerLocaleChangeEvent e) {
		if(!EggWars.isGame()) return;
		Player player = e.getPlayer();
		new BukkitRunnable() {

			@Override
			public void run() {
				if(!player.isOnline()) return;
				EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
				if(!p.isInArena()) return;
				Arena arena = p.getArena();
				Scoreboards.setScoreboard(arena, p);
				if(arena.getStatus() != EnumArenaStatus.lobby && arena.getStatus() != EnumArenaStatus.starting) return;
				ItemCache ic = CacheUtils.getCache(ItemCache.class);
				ic.setKitItemToPlayer(player);
				ic.setExtrasItemToPlayer(player);
				ic.setLeaveItemToPlayer(player);
				ic.setVoteItemToPlayer(player);
				if(arena.getMaxPlayersPerTeam() > 1) ic.setTeamItemToPlayer(player);
			}
		}.runTaskLater(EggWars.getInstance(), 1);
	}
}
