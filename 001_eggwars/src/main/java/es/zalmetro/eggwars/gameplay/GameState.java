package es.zalmetro.eggwars.gameplay;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.managers.VoteManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The game itself, from the opening of the cells until the last team standing or the end of the
 * in-game countdown.
 */
public class GameState {

	public static void start(Arena arena) {
		// The cells phase hands over only while it still runs; a start cancelled meanwhile has
		// already sent the arena back to the lobby.
		if(!arena.getStatus().equals(EnumArenaStatus.cells)) return;
		arena.setStatus(EnumArenaStatus.ingame);
		arena.putIngameCountdown();
		arena.setStartTime();
		// Opening the cells drops every player onto their island.
		for(EwTeam team : arena.getTeams()) {
			team.getCellGenerator().removeCells();
		}
		for(EwPlayer ewPlayer : arena.getPlayers()) {
			GameState.giveKit(arena, ewPlayer);
			Player player = ewPlayer.getBukkitPlayer();
			player.setHealth(player.getMaxHealth());
			player.setFoodLevel(20);
			if(arena.isSolo())
				ewPlayer.setSoloPlayed(ewPlayer.getSoloPlayed() + 1);
			else
				ewPlayer.setTeamPlayed(ewPlayer.getTeamPlayed() + 1);
		}
		// Votes run after the kits, so a health vote sets the health the game starts with.
		VoteManager voteManager = ManagerUtils.getManager(VoteManager.class);
		if(voteManager != null) voteManager.applyVotes(arena);
		arena.getGenerators().forEach(Generator::start);
		Scoreboards.setScoreboard(arena);
		arena.sendMessage("game.ingame.start", true);
		SoundManager.playSound("game.ingame.start", arena.getBukkitPlayers());
		// Ticks the in-game countdown once per second on the server thread, running the arena
		// events on their seconds. At zero the time is up and the game ends in a draw.
		new BukkitRunnable() {
			@Override
			public void run() {
				// A status change made elsewhere (a winner, a reset) ends this loop.
				if(!arena.getStatus().equals(EnumArenaStatus.ingame)) {
					this.cancel();
					return;
				}
				arena.setCountdown(arena.getCountdown() - 1);
				if(arena.getCountdown() <= 0) {
					this.cancel();
					FinishState.start(arena, true);
					return;
				}
				arena.checkEvents();
				arena.sendActiveEvents();
				Scoreboards.updateArena(arena, EnumUpdateScoreboard.COUNTDOWN);
				Scoreboards.updateArena(arena, EnumUpdateScoreboard.EVENT_COUNTDOWN);
				Scoreboards.updateArena(arena, EnumUpdateScoreboard.EVENT);
			}
		}.runTaskTimer(EggWars.getInstance(), 20, 20);
	}

	/**
	 * Clears the lobby items and gives the kit selected for this kind of arena (solo or team),
	 * armour included. Without a selected kit the player starts empty-handed.
	 */
	private static void giveKit(Arena arena, EwPlayer ewPlayer) {
		Player player = ewPlayer.getBukkitPlayer();
		ManagerUtils.getManager(PlayerManager.class).clearInventory(player);
		EwKit kit = arena.isSolo() ? ewPlayer.getSelectedSoloKit() : ewPlayer.getSelectedTeamKit();
		if(kit == null) return;
		kit.getItems().forEach((slot, item) -> player.getInventory().setItem(slot, item.clone()));
		if(kit.getHelmet() != null) player.getInventory().setHelmet(kit.getHelmet().clone());
		if(kit.getChestplate() != null) player.getInventory().setChestplate(kit.getChestplate().clone());
		if(kit.getLeggings() != null) player.getInventory().setLeggings(kit.getLeggings().clone());
		if(kit.getBoots() != null) player.getInventory().setBoots(kit.getBoots().clone());
	}

}
