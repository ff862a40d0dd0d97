/*
 * Vote option with id "sun" whose run sets the arena's weather type to EnumWeatherType.CLEAR, so
 * the option's id and the enum constant differ in name. Its permission node is the cached prefix
 * plus ".vote.weather.sun".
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

public class WeatherSunItem extends VoteItem {

	public WeatherSunItem(ItemStack itemStack,int slot) {
		super("sun", "votes.weather.items.sun",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.weather.sun", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setWeatherType(EnumWeatherType.CLEAR);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// Same per-player lookup as the other weather options, with no extra values.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
