/*
 * A vote option that, when run, gives every alive player in the arena the same maximum and current
 * health hp, and shows its label in hearts. Its permission node is the cached prefix plus
 * ".vote.health." plus hp, so a prefix of "ew" with hp 40 gives "ew.vote.health.40".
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

public class HealthSetterItem extends VoteItem {
	
	private int hp;
	public HealthSetterItem(ItemStack itemStack,int slot,int hp) {
		super("health", "votes.health.items.hearts",CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".vote.health."+hp,true, itemStack,slot);
		this.hp=hp;
	}

	@Override
	public void run(Arena arena) {
		// Max health is set before health because Bukkit rejects a health above the current
		// maximum, so raising a player from 20 to 40 would fail in the other order.
		arena.getAlivePlayers().forEach(player->{
			player.getBukkitPlayer().setMaxHealth(hp);
			player.getBukkitPlayer().setHealth(hp);
		});
	}

	@Override
	public String getDisplayName(EwPlayer player) {
		// shown in hearts, two health points per heart
		return SendManager.getMessage(this.getDisplayName(), player.getBukkitPlayer(), EggWars.getInstance(),hp/2.0);
	}

	public int getHp() {
		return hp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// hp is added to the inherited equality so that options differing only in hp stay
		// distinct.
		if (!super.equals(o)) return false;
		HealthSetterItem that = (HealthSetterItem) o;
		return hp == that.hp;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + hp;
	}
}
