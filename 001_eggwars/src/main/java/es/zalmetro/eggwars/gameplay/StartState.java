/*
 * Runs the cells phase between the lobby countdown and the game. start sets the status to cells,
 * then prepares the players and teams: XP is cleared, team menus are closed, players without a
 * team are placed, and tab lists, cells, eggs and villagers are built. It then starts a one-second
 * timer. On each tick the timer puts the arena back in the lobby if fewer than two players remain,
 * hands over to GameState.start when the count reaches zero, or otherwise updates the scoreboard,
 * chat, sound and title. Teams must be filled before the tab lists, and the status and countdown
 * must be set before the scoreboard is chosen.
 */
package es.zalmetro.eggwars.gameplay;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.comparators.TeamComparator;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.eggwars.resources.tablist.TabList;
import es.zalmetro.eggwars.resources.tablist.TabListAPI;
import es.zalmetro.eggwars.resources.tablist.TabListItem;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class StartState {
	
	public static void start(Arena arena) {
		// The status changes first so that Scoreboards.setScoreboard below picks the cells
		// template.
		arena.setStatus(EnumArenaStatus.cells);
		StartState.setupPlayers(arena);
		StartState.setupTeams(arena);
		// Set before setScoreboard so the rendered <COUNTDOWN> shows the cells value.
		arena.putCellsCountdown();	
		Scoreboards.setScoreboard(arena);
		// Ticks the cells countdown once per second on the server thread; falls back to the lobby if
		// too few players remain
		new BukkitRunnable() {
			@Override
			public void run() {
			// The threshold is a fixed 2 and does not use the arena's minimum players.
			if(arena.getPlayers().size() < 2) {
				// Puts the arena back in the lobby on the next tick. In non-solo mode it teleports
				// players to the lobby and removes cells. In every mode it removes eggs and
				// villagers, resets the countdown and applies the lobby scoreboard. The lobby
				// status lets LobbyState.startArena run again.
				new BukkitRunnable() {
					@Override
					public void run() {
						arena.sendMessage("game.lobby.stopped", true);
						arena.setStatus(EnumArenaStatus.lobby);
						arena.setCountdown(arena.getLobbyCountdown());
						for(final EwPlayer ewplayer : arena.getPlayers()) {
							if(!arena.isSolo())
							ewplayer.teleport(arena.getLobby());
							ewplayer.unsetupScoreboardTeams();
						}
						for(final EwTeam team : arena.getTeams()) {
							if(!arena.isSolo())
							team.getCellGenerator().removeCells();
							team.removeVillager();
							team.removeEgg();
						
						}	
						Scoreboards.setScoreboard(arena);
					}
		
				}.runTask(EggWars.getInstance());
				this.cancel();
				return;
			}
			// The count is lowered before the zero check, so a tick that starts at 1 reaches 0 and
			// starts the game.
			arena.setCountdown(arena.getCountdown() - 1);
			if(arena.getCountdown() <= 0) {
				new BukkitRunnable() {
					@Override
					public void run() {
						GameState.start(arena);							
					}		
				}.runTask(EggWars.getInstance());				
				this.cancel();
				return;
			}
			Scoreboards.updateArena(arena, EnumUpdateScoreboard.COUNTDOWN);
			int countdown = arena.getCountdown();
			// Chat messages go out at the listed seconds and the singular key at 1. The sound
			// plays on each of the last five seconds.
			if(countdown == 2 || countdown == 3 ||countdown == 5 || countdown == 10 || countdown == 20 || countdown == 30 || countdown == 60)
				arena.sendMessage("game.cells.countdown", true, countdown);
			if(countdown == 1)
				arena.sendMessage("game.cells.countdownS", true);
			if(countdown < 6)
				SoundManager.playSound("game.cells.countdown", arena.getBukkitPlayers());
			for(EwPlayer player : arena.getPlayers()) {
				// The title shows for 20 ticks with no fade, lasting until the next tick's title
				// replaces it.
				TitleAPI.sendTitle(player.getBukkitPlayer(), 0, 20, 0, 
					SendManager.getMessage("game.cells.countdownTitle", player.getBukkitPlayer(), EggWars.getInstance(), getColoredNumber(countdown)),
					SendManager.getMessage("game.cells.countdownSubtitle", player.getBukkitPlayer(), EggWars.getInstance(), getColoredNumber(countdown)));
			}	
		}	
		}.runTaskTimer(EggWars.getInstance(), 20, 20);	
	}
	
	
	/**
	 * Clears XP and closes an open inventory only when its title matches the player's localized
	 * team-selector title. In team mode with the team item enabled, the item's slot is emptied.
	 */
	private static void setupPlayers(Arena arena) {
		arena.createAllPlayers();
		for(EwPlayer ewPlayer : arena.getPlayers()) {
			ewPlayer.getBukkitPlayer().setExp(0);
			ewPlayer.getBukkitPlayer().setLevel(0);		
			if(ewPlayer.getBukkitPlayer().getOpenInventory() != null && ewPlayer.getBukkitPlayer().getOpenInventory().getTitle().equals(SendManager.getMessage("inventory.team.title", ewPlayer.getBukkitPlayer(), EggWars.getInstance()))) {
					ewPlayer.getBukkitPlayer().closeInventory();
			}
			if(arena.getMaxPlayersPerTeam() >1 && CacheUtils.getCache(BooleanCache.class).isTeamItemActive()) 	
				ewPlayer.getBukkitPlayer().getInventory().setItem(CacheUtils.getCache(IntegerCache.class).getTeamItemSlot(), new ItemStack(Material.AIR));			
		}	
	}
	
	private static void setupTeams(Arena arena) {
		for(EwPlayer ewPlayer : new ArrayList<>(arena.getPlayers())) {
			// A player without a team joins whichever team sorts first under TeamComparator. Every
			// player has a team before the tab lists below are built.
			if(!ewPlayer.isInTeam()) {	
					List<EwTeam> list = new ArrayList<>(arena.getTeams());
				list.sort(new TeamComparator());
				list.get(0).addPlayer(ewPlayer);
			}
		}
		// Builds each player's tab list from the alive players: teammates in green, everyone else
		// in red.
		for(EwPlayer ewPlayer : new ArrayList<>(arena.getPlayers())) {
			EwTeam team = ewPlayer.getTeam();
			TabList tab = TabListAPI.getTabList(ewPlayer.getBukkitPlayer());
			ArrayList<TabListItem> list = new ArrayList<>();
			arena.getPlayers().stream().filter((p) -> (!p.isDead())).forEach((p) -> {
				if(team.containsPlayer(p)) {
					list.add(new TabListItem(p.getBukkitPlayer(), ChatColor.GREEN+p.getName()));
				}else {
					list.add(new TabListItem(p.getBukkitPlayer(), ChatColor.RED+p.getName()));						
				}
			});
			tab.addItems(list);	
		}
		for(EwTeam team : arena.getTeams()) {
			// Cells are generated and players spawned in them only for team sizes above 1.
			// Scoreboard teams, eggs and villagers are set up for every team.
			if(arena.getMaxPlayersPerTeam() > 1) {
				team.getCellGenerator().generateCells();
				team.getCellGenerator().spawnPlayers();		
			}
			team.setupScoreboardTeams();
			team.placeEgg();
			team.spawnVillager();

		}
		
	}
	
	/**
	 * Picks the color by number: below 4 is red, 4 and 5 are gold, and 6 or more is green. For
	 * example, 3 gives a red "3".
	 */
	private static String getColoredNumber(int i) {
		if(i < 4)
			return ChatColor.RED.toString()+i;
		if(i < 6)
			return ChatColor.GOLD.toString()+i;
		return ChatColor.GREEN.toString()+i;
	}

}
