package es.zalmetro.eggwars.events;

import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player dies in a match or leaves one while playing. Listeners may change the
 * killer, the elimination and the coins: the death is handled with the values the event holds
 * after it is fired. The coins start as the final-kill and final-assist rewards for an elimination
 * and the plain ones otherwise.
 */
public class EwPlayerDeathEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private Arena arena;
	private EwPlayer player;
	private EwPlayer killer;
	private Set<EwPlayer> assists;
	private boolean eliminated;
	private boolean left;
	private int killCoins;
	private int assistCoins;

	public EwPlayerDeathEvent(Arena arena, EwPlayer player, EwPlayer killer, Set<EwPlayer> assists, boolean eliminated, boolean left) {
		this.arena = arena;
		this.player = player;
		this.killer = killer;
		this.assists = new HashSet<>(assists);
		this.eliminated = eliminated;
		this.left = left;
		IntegerCache cache = CacheUtils.getCache(IntegerCache.class);
		this.killCoins = eliminated ? cache.getFinalKillCoins() : cache.getKillCoins();
		this.assistCoins = eliminated ? cache.getFinalAssistCoins() : cache.getAssistCoins();
	}

	public Arena getArena() {
		return arena;
	}

	public EwPlayer getPlayer() {
		return player;
	}

	/**
	 * The last player who hurt the dead one, or null.
	 */
	public EwPlayer getKiller() {
		return killer;
	}

	public void setKiller(EwPlayer killer) {
		this.killer = killer;
	}

	public Set<EwPlayer> getAssists() {
		return assists;
	}

	public boolean isEliminated() {
		return eliminated;
	}

	public void setEliminated(boolean eliminated) {
		this.eliminated = eliminated;
	}

	/**
	 * Whether the player left the match rather than died.
	 */
	public boolean isLeft() {
		return left;
	}

	public int getKillCoins() {
		return killCoins;
	}

	public void setKillCoins(int killCoins) {
		this.killCoins = killCoins;
	}

	public int getAssistCoins() {
		return assistCoins;
	}

	public void setAssistCoins(int assistCoins) {
		this.assistCoins = assistCoins;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
