/*
 * Vote option whose run sets the arena's weather type to EnumWeatherType.STORM. Its permission
 * node, built once in the constructor, is the cached prefix plus ".vote.weather.storm".
 */
package es.zalmetro.eggwars.votes.items;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumWeatherType;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.votes.VoteItem;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.inventory.ItemStack;

public class WeatherStormItem extends VoteItem {

	public WeatherStormItem(ItemStack itemStack,int slot) {
		super("storm", "votes.weather.items.storm",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.weather.storm", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setWeatherType(EnumWeatherType.STORM);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// Looks the label up for this player from the inherited display name, passing no
		// placeholder values to SendManager.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
