/*
 * Vote option whose run sets the arena's game time to 13200, between the day option's 0 and the
 * night option's 14000. Its permission node is the cached prefix plus ".vote.time.dusk".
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

public class TimeDuskItem extends VoteItem {

	public TimeDuskItem(ItemStack itemStack,int slot) {
		super("dusk", "votes.time.items.dusk",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.time.dusk", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setGameTime(13200);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// Same lookup as the other time options: the inherited display name and no extra values.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
