/*
 * Vote option whose run sets the arena's weather type to EnumWeatherType.RAIN. The storm and sun
 * options follow the same pattern with STORM and CLEAR. Its permission node is the cached prefix
 * plus ".vote.weather.rain".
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

public class WeatherRainItem extends VoteItem {

	public WeatherRainItem(ItemStack itemStack,int slot) {
		super("rain", "votes.weather.items.rain",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.weather.rain", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setWeatherType(EnumWeatherType.RAIN);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// The label is looked up for each player with no extra values.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
