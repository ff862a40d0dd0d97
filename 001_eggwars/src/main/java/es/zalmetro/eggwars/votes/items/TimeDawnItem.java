/*
 * Vote option whose run sets the arena's game time to 23100. Its permission node is the cached
 * permission prefix followed by ".vote.time.dawn".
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

public class TimeDawnItem extends VoteItem {

	public TimeDawnItem(ItemStack itemStack,int slot) {
		super("dawn", "votes.time.items.dawn",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.time.dawn", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setGameTime(23100);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// The label is looked up for each player through SendManager from the inherited display
		// name, with no placeholder values.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
