package es.zalmetro.eggwars.gameplay;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.resources.Fireworks;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The end of a game: rewards, announcements and saved data, then a reset after the arena's
 * finish delay.
 */
public class FinishState {

	/**
	 * Games finished since the server started.
	 */
	private static int finishedGames = 0;

	/**
	 * draw is true when the time ran out; the last team standing wins otherwise. A game with no
	 * team left ends in a draw too.
	 */
	public static void start(Arena arena, boolean draw) {
		// A game ends once: the last death and the end of the countdown may come close together.
		// Players leaving while the plugin is disabled do not end it: the server is stopping,
		// saves them itself and resets every arena.
		if(!arena.getStatus().equals(EnumArenaStatus.ingame) || !EggWars.getInstance().isEnabled()) return;
		EwTeam winner = draw ? null : arena.getWinner();
		arena.setStatus(EnumArenaStatus.finishing);
		arena.stopEvents();
		arena.getGenerators().forEach(Generator::stop);
		if(winner != null) {
			int coins = CacheUtils.getCache(IntegerCache.class).getWinCoins();
			for(EwPlayer ewPlayer : winner.getPlayers()) {
				ewPlayer.addCoins(coins, true);
				if(arena.isSolo())
					ewPlayer.setSoloWins(ewPlayer.getSoloWins() + 1);
				else
					ewPlayer.setTeamWins(ewPlayer.getTeamWins() + 1);
			}
		}
		// One-player teams are named by their player, larger teams by their coloured name.
		String winnerName = winner == null ? null : arena.isSolo() ? winner.getPlayer().getName() : winner.getColorDisplayName();
		for(EwPlayer ewPlayer : arena.getPlayers()) {
			Player player = ewPlayer.getBukkitPlayer();
			String result = winner == null ? "draw" : winner.containsPlayer(ewPlayer) ? "win" : "lose";
			TitleAPI.sendTitle(player, 10, 60, 10,
					SendManager.getMessage("game.finish." + result + "Title", player, EggWars.getInstance(), winnerName),
					SendManager.getMessage("game.finish." + result + "Subtitle", player, EggWars.getInstance(), winnerName));
		}
		if(winner == null)
			arena.sendMessage("game.finish.draw", true);
		else
			arena.sendMessage("game.finish.win", true, winnerName);
		SoundManager.playSound("game.finish.end", arena.getBukkitPlayers());
		// Fireworks over every winner still standing. They carry the name that keeps the plugin's
		// own fireworks from hurting players.
		if(winner != null) {
			winner.getAlivePlayers().forEach(ewPlayer -> Fireworks.genFirework(ewPlayer.getBukkitLocation()).setCustomName("EGGWARS"));
		}
		Scoreboards.setScoreboard(arena);
		// Leaving the arena does not save players while it is finishing, so the game's stats are
		// saved here, once. The match row is written off the server thread, and before the
		// players: saving a player clears the game's counts that the row reads.
		PlayerManager playerManager = ManagerUtils.getManager(PlayerManager.class);
		Set<EwPlayer> players = arena.getPlayers();
		new Thread(() -> {
			ManagerUtils.getManager(ArenaManager.class).saveGameData(arena, winner == null, winner);
			players.forEach(ewPlayer -> playerManager.savePlayer(ewPlayer));
		}).start();
		new BukkitRunnable() {
			@Override
			public void run() {
				finishedGames++;
				BooleanCache booleanCache = CacheUtils.getCache(BooleanCache.class);
				// A bungee server set to restart stops once it has run gamesBeforeRestart games;
				// the reset sends the players to the lobby first.
				if(booleanCache.isBungeeMode() && booleanCache.restartOnFinish() && finishedGames >= CacheUtils.getCache(IntegerCache.class).getGamesBeforeRestart())
					arena.reset(Bukkit::shutdown);
				else
					arena.reset();
			}
		}.runTaskLater(EggWars.getInstance(), arena.getFinishDelay() * 20L);
	}

}
