/*
 * Vote option whose run sets the arena's game time to 14000, later than dusk's 13200 and earlier
 * than dawn's 23100. Its permission node is the cached prefix plus ".vote.time.night".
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

public class TimeNightItem extends VoteItem {

	public TimeNightItem(ItemStack itemStack,int slot) {
		super("night", "votes.time.items.night",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.time.night", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setGameTime(14000);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// Unlike the health option, no value is passed to SendManager, so nothing is filled into
		// the message.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
