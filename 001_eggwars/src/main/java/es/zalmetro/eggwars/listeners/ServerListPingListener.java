package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

/**
 * A bungee server runs one match, so its server-list entry tells that match's phase ("status.*"
 * in the server's language, "status.resetting" while it resets) and its player limit.
 */
public class ServerListPingListener implements Listener {

	@EventHandler
	public void ping(ServerListPingEvent e) {
		if(!EggWars.isGame() || !CacheUtils.getCache(BooleanCache.class).isBungeeMode()) return;
		Optional<Arena> arena = ManagerUtils.getManager(ArenaManager.class).getArenas().stream()
				.sorted((a1, a2) -> a1.getName().compareTo(a2.getName())).findFirst();
		if(!arena.isPresent()) return;
		String status = arena.get().isResetting() ? "resetting" : arena.get().getStatus().name();
		e.setMotd(SendManager.getMessage("status." + status, Languages.getDefaultLanguage(), EggWars.getInstance()));
		e.setMaxPlayers(arena.get().getMaxPlayers());
	}
}
