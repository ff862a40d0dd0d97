/*
 * Vote option whose run sets the arena's game time to 0, the lowest value any of the time options
 * passes. Its permission node is the cached prefix followed by ".vote.time.day".
 */
package es.zalmetro.eggwars.votes.items;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.votes.VoteItem;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.inventory.ItemStack;

public class TimeDayItem extends VoteItem {

	public TimeDayItem(ItemStack itemStack,int slot) {
		super("day", "votes.time.items.day",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.time.day", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setGameTime(0);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// Looked up for each player from the inherited display name, with no extra arguments
		// passed to SendManager.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
