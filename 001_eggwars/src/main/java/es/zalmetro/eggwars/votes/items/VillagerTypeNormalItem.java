/*
 * Vote option whose run sets the arena's villager type to EnumArenaVillagerType.NORMAL. Its
 * permission node is the cached permission prefix plus ".vote.villagerType.normal", built once
 * when the option is constructed.
 */
package es.zalmetro.eggwars.votes.items;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaVillagerType;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.votes.VoteItem;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.inventory.ItemStack;

public class VillagerTypeNormalItem extends VoteItem {

	public VillagerTypeNormalItem(ItemStack itemStack,int slot) {
		super("normal", "votes.villagerType.items.normal",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.villagerType.normal", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setVillagerType(EnumArenaVillagerType.NORMAL);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// The display text is looked up for the given player from the inherited display name, with
		// no placeholder values.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
