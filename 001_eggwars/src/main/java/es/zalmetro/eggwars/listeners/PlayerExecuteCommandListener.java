package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * For players in an arena: a command of arena.leaveCommands makes them leave it, and a command of
 * arena.commandBlackList is refused. An entry matches the command with or without its slash, in
 * any case, and with any arguments after it: "spawn" matches "/Spawn" and "/spawn home".
 */
public class PlayerExecuteCommandListener implements Listener {

	@EventHandler
	public void command(PlayerCommandPreprocessEvent e) {
		if(!EggWars.isGame()) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(!p.isInArena()) return;
		String typed = e.getMessage().trim().toLowerCase();
		if(typed.startsWith("/")) typed = typed.substring(1);
		StringCache sc = CacheUtils.getCache(StringCache.class);
		if(matches(typed, sc.getLeaveCommands())) {
			e.setCancelled(true);
			p.getArena().leave(p, false);
		}else if(matches(typed, sc.getCommandBlackList())) {
			e.setCancelled(true);
			SendManager.sendMessage("game.commandBlocked", e.getPlayer(), EggWars.getInstance());
		}
	}

	private static boolean matches(String typed, List<String> commands) {
		for(String command : commands) {
			String c = command.trim().toLowerCase();
			if(c.startsWith("/")) c = c.substring(1);
			if(c.isEmpty()) continue;
			if(typed.equals(c) || typed.startsWith(c + " ")) return true;
		}
		return false;
	}
}
