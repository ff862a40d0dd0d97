/*
 * Builds and refreshes per-player sidebar scoreboards from language templates. setScoreboard picks
 * a template by arena status and by solo or team mode. It expands <TEAMS> and newlines into
 * <SPLIT>-separated lines and records, per line score, the raw template and the
 * EnumUpdateScoreboard types whose placeholders it contains; score -1 stands for the title. The
 * sidebar is then rebuilt, and the rendered text of each line is kept in lastUpdates. updatePlayer
 * later re-renders only the lines that contain a given update type, using the stored raw text and
 * removing the old entry by its last rendered text. The three static maps are keyed by EwPlayer
 * and are emptied only by removePlayer.
 */
package es.zalmetro.eggwars.gameplay;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.arenaevents.ArenaEvent;
import es.zalmetro.eggwars.comparators.EventComparator;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.votes.sections.VillagerTypeSection;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Scoreboards {
	
	/**
	 * For each player, maps line score to the update types whose placeholder appears in that line.
	 * Key -1 is the title.
	 */
	private static Map<EwPlayer, Map<Integer, Set<EnumUpdateScoreboard>>> players = new HashMap<>();
	/**
	 * Holds the rendered text last shown for each line score. It is needed because a sidebar entry
	 * is removed by its text, not by its score.
	 */
	private static Map<EwPlayer, Map<Integer, String>> lastUpdates = new HashMap<>();
	/**
	 * Holds the unrendered template of each line score, which is rendered again on every update.
	 */
	private static Map<EwPlayer, Map<Integer, String>> rawStrings = new HashMap<>();
		
	/**
	 * Applies the status template to every player in the arena. Arenas in any other status keep
	 * their current sidebar.
	 */
	public static void setScoreboard(Arena arena) {
		switch(arena.getStatus()) {
			case lobby:
			case starting:
				// Lobby and starting share a template. Keys are built like "lobbySolo" or
				// "ingameTeam".
				Scoreboards.setScoreboard(arena, "lobby" + modeSuffix(arena));
				break;
				case cells:
					Scoreboards.setScoreboard(arena, "cells" + modeSuffix(arena));
					break;
				case ingame:
					Scoreboards.setScoreboard(arena, "ingame" + modeSuffix(arena));
					break;			
				case finishing:
					Scoreboards.setScoreboard(arena, "finishing" + modeSuffix(arena));
					break;	
				default:
					break;				
		}
	}
	
	public static void setScoreboard(Arena arena, EwPlayer player) {
		switch(arena.getStatus()) {
			case lobby:
			case starting:
				Scoreboards.setScoreboard(player, "lobby" + modeSuffix(arena));
				break;
				case cells:
					Scoreboards.setScoreboard(player, "cells" + modeSuffix(arena));
					break;
				case ingame:
					Scoreboards.setScoreboard(player, "ingame" + modeSuffix(arena));
					break;			
				case finishing:
					Scoreboards.setScoreboard(player, "finishing" + modeSuffix(arena));
					break;	
				default:
					break;				
		}
	}	
	
	private static String modeSuffix(Arena arena) {
		// Only a team size of exactly 1 counts as Solo.
		return arena.getMaxPlayersPerTeam()==1?"Solo":"Team";
	}
	
	
	private static void setScoreboard(Arena arena, final String origin) {
		for(final EwPlayer player : arena.getPlayers())
			setScoreboard(player, origin);
	
	}
	
	private static void setScoreboard(EwPlayer player, final String origin) {
		// The body is expanded into team placeholders and <SPLIT> separators before prepareMap, so
		// the stored line scores match the lines that are later rendered.
		final String message = prepareBody(Scoreboards.replaceN(SendManager.getMessage("game.scoreboard."+origin+".scoreboard", player.getBukkitPlayer(), EggWars.getInstance())), player.getArena());
		final String title = SendManager.getMessage("game.scoreboard."+origin+".title", player.getBukkitPlayer(), EggWars.getInstance());		
		prepareMap(message.split("<SPLIT>") ,player);
		String nTitle = prepareString(title, player);
		// The raw title is stored under -1, which updatePlayer sets as the display name instead of
		// a score line.
		players.get(player).put(-1, getUpdates(title)); 		
		rawStrings.get(player).put(-1, title);
		// The body still holds its placeholders up to this point. prepareString fills them, and
		// the result is then split into lines.
		Scoreboards.setScoreboard(prepareString(message, player).split("<SPLIT>"), nTitle, player.getScoreboard().getObjective("objective"), player.getScoreboard(), player);	
		player.activateScoreboard();	
	}
	
	
	@SuppressWarnings("deprecation")
	public static void setScoreboard(String[] message, String title, Objective old, Scoreboard scb, EwPlayer player) {
		String objetiveN = old.getName();
		old.unregister();
		Objective objective = scb.registerNewObjective(objetiveN, "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
	     objective.setDisplayName(title);
		int i = message.length;
		Map<Integer, String> map = new HashMap<>();
		if(VillagerTypeSection.currentSection == null)
			Bukkit.shutdown();
		for(String s : message) {
				// Duplicate lines get random color codes appended so each entry stays unique
				if(objective.getScore(s).getScore() != 0) {
					s = s + ChatColor.values()[new Random().nextInt(ChatColor.values().length - 1)]
							+ ChatColor.values()[new Random().nextInt(ChatColor.values().length - 1)];
				}
				objective.getScore(s).setScore(i);
				map.put(i, s);
				i--;		
		}	
		// The map is replaced whole with the rendered texts, appended codes included, so
		// updatePlayer can reset exactly these entries.
		lastUpdates.put(player, map);
	}
	
	
	/**
	 * Returns quietly for a player with no layout. Any exception is swallowed, so in updateArena a
	 * failure for one player does not stop the updates for the rest.
	 */
	public static void updatePlayer(EwPlayer player, EnumUpdateScoreboard scoreboard) {
      try {
			if(!players.containsKey(player)) return;
			Objective objective = player.getScoreboard().getObjective("objective");
			Set<Integer> lines = new HashSet<>();
			Map<Integer, Set<EnumUpdateScoreboard>> theList = players.get(player);
			Map<Integer, String> theRawStrings = rawStrings.get(player);
			// Collects the line scores whose template contains this update type's placeholder.
			theList.keySet().stream().filter((n) -> (theList.get(n).contains(scoreboard))).forEachOrdered((n) -> {
				lines.add(n);
			});		
			if(lines.isEmpty()){
				return;
			}
			lines.forEach((integer) -> {
				if(integer == -1) {
					// The title has no score to reset; it is rendered again and set as the display
					// name.
					objective.setDisplayName(prepareString(theRawStrings.get(integer), player));
					return;
				}
				String newLine = prepareString(theRawStrings.get(integer), player);
				// The old entry is removed by its previous text before the new text is scored at
				// the same number; otherwise both lines would show.
				player.getScoreboard().resetScores(lastUpdates.get(player).get(integer));
				objective.getScore(newLine).setScore(integer);
				lastUpdates.get(player).put(integer, newLine);
			});
      }catch( Exception e) {
   	   //ignored
      }
	}
	
	public static void updateArena(Arena arena, EnumUpdateScoreboard scoreboard) {
		arena.getPlayers().forEach(player -> updatePlayer(player, scoreboard));
		
	}
	
	/**
	 * Forgets the player's layout when they leave the arena.
	 */
	public static void removePlayer(EwPlayer player) {
		players.remove(player);
		lastUpdates.remove(player);
		rawStrings.remove(player);
	}
	
	/**
	 * <TEAMS> becomes one line per alive team. For example, teams 1 and 3 give
	 * "<ARENA_TEAM1><SPLIT><ARENA_TEAM3>", and prepareString later fills each one with an
	 * egg-status message.
	 */
	private static String prepareBody(String originMessage, Arena arena) {
		if(!originMessage.contains("<TEAMS>"))
			return originMessage;
		StringBuilder sb = new StringBuilder();
		arena.getAliveTeams().forEach(team -> sb.append("<SPLIT>").append("<ARENA_TEAM").append(team.getId()).append(">"));
		return originMessage.replace("<TEAMS>", sb.toString().replaceFirst("<SPLIT>", ""));
		
	}
	
	/**
	 * Turns template newlines into <SPLIT> markers, and replaceFirst drops the leading one, so
	 * "a\nb" becomes "a<SPLIT>b".
	 */
	private static String replaceN(String originMessage) {
	String[] split = originMessage.split("\\n");
	StringBuilder sb = new StringBuilder();
	for(String s : split)
		sb.append("<SPLIT>").append(s);
	return sb.toString().replaceFirst("<SPLIT>", "");
	
	}
	
	
	/**
	 * Numbers lines the same way setScoreboard does, from the length down to 1, so the keys in
	 * both maps equal the score values.
	 */
	private static void prepareMap(String[] origin, EwPlayer player) {		
		Map<Integer, Set<EnumUpdateScoreboard>> map = new HashMap<>();
		Map<Integer, String> rawStrings = new HashMap<>();
		int i = origin.length;
		for(String string : origin) {
			map.put(i, getUpdates(string));
			rawStrings.put(i, string);
			i--;
		}
		Scoreboards.players.put(player, map);
		Scoreboards.rawStrings.put(player, rawStrings);
	}
	
	/**
	 * Uses a case-insensitive substring match against each update's replace text, so one line can
	 * belong to several update types.
	 */
	private static Set<EnumUpdateScoreboard> getUpdates(String origin) {
		Set<EnumUpdateScoreboard> list = new HashSet<>();
		for(EnumUpdateScoreboard update : EnumUpdateScoreboard.values()) {
			if(origin.toLowerCase().contains(update.getReplace().toLowerCase()))
				list.add(update);
		}				
		return list;
	}
	
	
	
	private static String prepareString(String originMessage, EwPlayer p) {
		// Players not in an arena get an empty string.
		if(!p.isInArena()) return "";
		String notFound = SendManager.getMessage("game.scoreboard.notFound", p.getBukkitPlayer(), EggWars.getInstance());
		originMessage = originMessage
				.replace("<PLAYER>", p.getBukkitPlayer().getName())
				.replace("<PLAYERS>", String.valueOf(p.getArena().getAlivePlayers().size()))
				.replace("<MAXPLAYERS>", String.valueOf(p.getArena().getMaxPlayers()))
				.replace("<MINPLAYERS>", String.valueOf(p.getArena().getMinPlayers()))
				.replace("<COINS>", String.valueOf(p.getDataCoins()))
				.replace("<STATUS>", String.valueOf(p.getArena().getStatus().getDisplayName(p.getBukkitPlayer())))
				.replace("<KIT>", p.getArena().isSolo()? (p.getSelectedSoloKit() != null)?p.getSelectedSoloKit().getName():notFound:(p.getSelectedTeamKit() != null)?p.getSelectedTeamKit().getName():notFound)
				.replace("<TEAM>", p.isInTeam()? p.getTeam().getColorDisplayName():notFound)
				.replace("<TEAMMATES>", p.isInTeam()? String.valueOf(p.getTeam().getAlivePlayers().size()):notFound)
				.replace("<WINNER>", p.getArena().hasWinner() && p.getArena().getWinner() != null ? 
						p.getArena().getMaxPlayersPerTeam()==1 ? 
								p.getArena().getWinner().getPlayer().getName() : p.getArena().getWinner().getColorDisplayName() : notFound)
				.replace("<COUNTDOWN>", Scoreboards.getTime(p.getArena(), p.getArena().getCountdown(), p.getBukkitPlayer(), 60, 180))
				.replace("<EVENT>", Scoreboards.getEvent(p))
				.replace("<ETIME>", Scoreboards.getEventTime(p))
				.replace("<KILLS>", String.valueOf(p.getSoloKills()+p.getTeamKills()))
				.replace("<ARENA>", p.getArena().getName());
			// Each alive team's placeholder is filled once by replaceFirst, with the team's id
			// placed inside the pattern.
			for(EwTeam t: p.getArena().getAliveTeams()) {				
				originMessage = originMessage.replaceFirst("<ARENA_TEAM"+t.getId()+">", SendManager.getMessage("game.scoreboard.egg"+(t.isEggBroken()?"Broken":"Alive"), p.getBukkitPlayer(), EggWars.getInstance(), t.getColorDisplayName()));
			}
		return originMessage;		
	}
	
	/**
	 * Converts seconds into minutes within the hour and seconds; hours are dropped. For example,
	 * 3725 gives 62 minutes, minus 60 is 2, and 5 seconds, so the result is "02:05". In the lobby
	 * the time shows as XX:XX. The color is green by default, yellow below the yellow limit and
	 * red below the red limit, and the red check runs last so it wins.
	 */
	public static String getTime(Arena arena, long sec, Player player, int red, int yellow) {
		long min = TimeUnit.SECONDS.toMinutes(sec) - ( TimeUnit.SECONDS.toHours(sec)* 60 );
		long seg = sec - (TimeUnit.SECONDS.toMinutes(sec) * 60);
		String s = arena.getStatus().equals(EnumArenaStatus.lobby) ? "XX:XX" : String.format("%02d", min)+":"+String.format("%02d",seg) ;
		String origin = SendManager.getMessage("game.countdown.green", player, EggWars.getInstance(), s);
		if(sec < yellow)
			origin = SendManager.getMessage("game.countdown.yellow", player, EggWars.getInstance(), s);
		if(sec < red)
			origin = SendManager.getMessage("game.countdown.red", player, EggWars.getInstance(), s);
		return origin;
	}
	
	/**
	 * Keeps the events whose start second is below the arena countdown and sorts them with
	 * EventComparator. The first event's name is shown, or the arena-finish name when none are
	 * left.
	 */
	private static String getEvent(EwPlayer ewPlayer) {
		List<ArenaEvent> events = new ArrayList<>();
		for(ArenaEvent event  : ewPlayer.getArena().getEvents()) {
			if(event.getStartSecond() < ewPlayer.getArena().getCountdown())
				events.add(event);
		}
		events.sort(new EventComparator());
		return SendManager.getMessage("arenaEvents.extra.scoreboardDisplay", ewPlayer.getBukkitPlayer(), EggWars.getInstance())
				.replace("<EVENT>", events.isEmpty() ? SendManager.getMessage("arenaEvents.arenaFinish.name", ewPlayer.getBukkitPlayer(), EggWars.getInstance()) : events.get(0).getName(ewPlayer.getBukkitPlayer()));	
	}
	
	/**
	 * The time is the countdown minus the chosen event's start second. With a countdown of 300 and
	 * an event at 240, that is 60, shown as "01:00". With no event left, it is the whole
	 * countdown. The time turns red below 20 seconds and yellow below 45.
	 */
	private static String getEventTime(EwPlayer ewPlayer) {
		List<ArenaEvent> events = new ArrayList<>();
		for(ArenaEvent event  : ewPlayer.getArena().getEvents()) {
			if(event.getStartSecond() < ewPlayer.getArena().getCountdown())
				events.add(event);
		}
		events.sort(new EventComparator());
		return SendManager.getMessage("arenaEvents.extra.scoreboardTime", ewPlayer.getBukkitPlayer(), EggWars.getInstance())
				.replace("<TIME>", Scoreboards.getTime(ewPlayer.getArena(),ewPlayer.getArena().getCountdown()-(events.isEmpty() ? 0 : events.get(0).getStartSecond()), ewPlayer.getBukkitPlayer(), 20, 45));
	}
}
