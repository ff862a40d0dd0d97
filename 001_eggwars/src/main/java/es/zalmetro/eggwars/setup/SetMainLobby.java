/*
 * Stores the sending player's current position as the main lobby in the shared LocationCache.
 * Unlike the per-arena setup commands, it takes no arguments and checks neither edit mode nor
 * world, so any player position is accepted.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.LocationCache;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetMainLobby {

	public static void set(CommandSender sender) {
		if (!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		
		Player player = (Player) sender;
		
		LocationCache cache = CacheUtils.getCache(LocationCache.class);
		cache.setLobby(new EwLocation(player.getLocation()));
		
		SendManager.sendMessage("commands.setup.setMainLobby", sender, EggWars.getInstance());
	}
	
}
