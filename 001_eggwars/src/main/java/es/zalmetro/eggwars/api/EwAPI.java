package es.zalmetro.eggwars.api;

import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.entity.Player;

/**
 * Short ways to reach the plugin's player objects and server facts.
 */
public class EwAPI {

	/**
	 * An unknown player is loaded and registered first.
	 */
	public static EwPlayer parsePlayer(Player player) {
		return ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
	}

	/**
	 * True on any server newer than 1.8.
	 */
	public static boolean isNewVersion() {
		return CacheUtils.getCache(BooleanCache.class).isNewVersion();
	}

}
