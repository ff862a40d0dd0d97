/*
 * Vote option whose run sets the arena's villager type to EnumArenaVillagerType.OP. The permission
 * string is computed in the constructor from the cached prefix, so a prefix of "ew" gives
 * "ew.vote.villagerType.op".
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

public class VillagerTypeOpItem extends VoteItem {

	public VillagerTypeOpItem(ItemStack itemStack,int slot) {
		super("op", "votes.villagerType.items.op",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.villagerType.op", true, itemStack,slot);
	}

	
	@Override
	public void run(Arena arena) {
		arena.setVillagerType(EnumArenaVillagerType.OP);
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// Looked up for each player from the inherited display name, passing nothing else to
		// SendManager.
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance());
	}

}
