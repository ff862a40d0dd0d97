package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.HookUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * What a player in an arena says stays in that arena. Once the teams are fixed (cells and the
 * match), a team arena's chat goes to the team unless the player chose the global chat, and
 * spectators talk only among themselves unless the config lets them chat with everyone. Team and
 * spectator lines get a prefix, unless DeluxeChat owns the chat format.
 */
public class PlayerChatListener implements Listener {

	/**
	 * The event comes from the chat thread: only the arena's sets are read, through copies.
	 */
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		if(!EggWars.isGame()) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(!p.isInArena()) return;
		Arena arena = p.getArena();
		boolean playing = arena.getStatus() == EnumArenaStatus.cells || arena.getStatus() == EnumArenaStatus.ingame;
		Set<Player> recipients;
		String prefix = null;
		if(p.isDead() && arena.getStatus() != EnumArenaStatus.lobby && arena.getStatus() != EnumArenaStatus.starting
				&& !CacheUtils.getCache(BooleanCache.class).spectChat()) {
			recipients = arena.getPlayers().stream().filter(EwPlayer::isDead).map(EwPlayer::getBukkitPlayer).collect(Collectors.toSet());
			prefix = SendManager.getMessage("game.chat.spectator", e.getPlayer(), EggWars.getInstance());
		}else if(playing && !arena.isSolo() && p.isInTeam() && !p.isGlobalChat()) {
			recipients = p.getTeam().getPlayers().stream().map(EwPlayer::getBukkitPlayer).collect(Collectors.toSet());
			prefix = SendManager.getMessage("game.chat.team", e.getPlayer(), EggWars.getInstance(), p.getTeam().getColorDisplayName());
		}else {
			recipients = arena.getBukkitPlayers();
			if(playing && !arena.isSolo() && p.isInTeam())
				prefix = SendManager.getMessage("game.chat.global", e.getPlayer(), EggWars.getInstance(), p.getTeam().getColorDisplayName());
		}
		e.getRecipients().retainAll(recipients);
		// The format is a String.format pattern, so a % in the prefix is escaped.
		if(prefix != null && !HookUtils.isHookLoaded("DeluxeChat")) e.setFormat(prefix.replace("%", "%%") + e.getFormat());
	}
}
