package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.LocationCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Loads the player's data on join. On a normal server the player is sent to the main lobby when
 * one is set; in bungee mode the server runs its match only, so the player spawns straight in its
 * arena or is refused at login.
 */
public class PlayerJoinListener implements Listener {

	/**
	 * A bungee server refuses a player that none of its arenas can take, with the reason the first
	 * one gives. Arenas in setting status are left out, so an admin can still join to set them up.
	 */
	@EventHandler
	public void login(PlayerLoginEvent e) {
		if(!EggWars.isGame() || !CacheUtils.getCache(BooleanCache.class).isBungeeMode()) return;
		List<Arena> arenas = getBungeeArenas();
		if(arenas.isEmpty() || getJoinableArena(arenas).isPresent()) return;
		e.disallow(PlayerLoginEvent.Result.KICK_OTHER, arenas.get(0).getDisallowMessage());
	}

	/**
	 * The join happens before the player is placed in the world, so it is done without a teleport
	 * and the player spawns where the arena puts them.
	 */
	@EventHandler
	public void spawn(PlayerSpawnLocationEvent e) {
		if(!EggWars.isGame() || !CacheUtils.getCache(BooleanCache.class).isBungeeMode()) return;
		Optional<Arena> arena = getJoinableArena(getBungeeArenas());
		if(!arena.isPresent()) return;
		PlayerManager pm = ManagerUtils.getManager(PlayerManager.class);
		EwLocation spawn = arena.get().join(pm.getPlayer(e.getPlayer()), true);
		if(spawn == null) {
			pm.sendToBungeeLobby(e.getPlayer());
			return;
		}
		e.setSpawnLocation(spawn.getLocation());
	}

	@EventHandler
	public void join(PlayerJoinEvent e) {
		// getPlayer creates the EwPlayer and starts loading its data when the spawn did not already.
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(CacheUtils.getCache(BooleanCache.class).isBungeeMode() || p.isInArena()) return;
		LocationCache l = CacheUtils.getCache(LocationCache.class);
		if(CacheUtils.getCache(BooleanCache.class).tpToLobbyOnJoin() && l.isLobbySet()) p.teleport(l.getLobby());
	}

	/**
	 * Arenas sorted by name, without those in setting status.
	 */
	private static List<Arena> getBungeeArenas() {
		return ManagerUtils.getManager(ArenaManager.class).getArenas().stream().filter(a -> a.getStatus() != EnumArenaStatus.setting)
				.sorted((a1, a2) -> a1.getName().compareTo(a2.getName())).collect(Collectors.toList());
	}

	/**
	 * Spectators count only when they may join a running game, as in Arena.join.
	 */
	private static Optional<Arena> getJoinableArena(List<Arena> arenas) {
		BooleanCache c = CacheUtils.getCache(BooleanCache.class);
		boolean spec = c.isSpectActive() && c.isSpectJoin();
		return arenas.stream().filter(a -> a.canJoin(spec)).findFirst();
	}
}
