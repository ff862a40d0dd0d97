/*
 * Looks up one stored game by numeric id and prints its summary to the sender. The row is read
 * with a prepared query into a GameData, and each per-player column is split into a map keyed by
 * player index. The players map then drives the output loop, between a header and a footer filled
 * by replaceTop. Players get centered lines, with each player's stats in the hover text of their
 * name; other senders get plain lines, with the stats indented below each name.
 */
package es.zalmetro.eggwars.commands;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.EbeanManager;
import es.zalmetro.eggwars.objects.GameData;
import es.zalmetro.eggwars.resources.centeredmessages.CenteredMessageSender;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MatchFinder {
	  
	  /**
	   * The game id is read from args[1]; an id outside int range is refused as an invalid number.
	   * Every exception is caught and only printed to the server log, including a missing args[1]
	   * and a malformed stored row. The sender then gets no message.
	   */
	  public static void findMatch(CommandSender sender, String [] args){
		  try{
			  if(!sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".command.findmatch")) {
				  SendManager.sendMessage("commands.error.noPerm", sender, EggWars.getInstance());
				  return;
			  }
			  if(!NumericUtils.isInteger(args[1])) {
				  SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
				  return;
			  }
			  boolean isPlayer = sender instanceof Player;
			  Player p = (isPlayer) ? (Player) sender : null;
			  GameData data = null;
			  // The id is bound as a parameter. When no row comes back, data stays null and the
			  // sender gets the match-not-found message.
			  PreparedStatement consulta = ManagerUtils.getManager(EbeanManager.class).getDatabase().
					  prepareStatement("SELECT * FROM eggwars2_games WHERE id = ?");
			  consulta.setInt(1, Integer.parseInt(args[1]));
			  ResultSet resultado = consulta.executeQuery();
			  if(resultado.next()){
				  data = new GameData();
				  data.setId(resultado.getInt("id"));
				  data.setStartTime(resultado.getLong("start_time"));
				  data.setFinishTime(resultado.getLong("finish_time"));
				  data.setArena(resultado.getString("arena"));
				  data.setPlayers(resultado.getString("players"));
				  data.setWinner(resultado.getString("winner"));
		          data.setKills(resultado.getString("kills"));
		          data.setShots(resultado.getString("shots"));
		          data.setSfShots(resultado.getString("sf_shots"));
		          data.setKit(resultado.getString("kit"));
		          data.setKilledBy(resultado.getString("killed_by"));
		          data.setName(resultado.getString("name"));
		          data.setLastUpdate(resultado.getTimestamp("last_update"));
			  }
		      // Both are closed before the null check, so the not-found path releases them too.
		      resultado.close();
		      consulta.close();
			  if(data == null){
				  SendManager.sendMessage("commands.error.matchNotFound", sender, EggWars.getInstance());
				  return;
			  }
			  Map<Integer,UUID> players = new HashMap<>();
			  Map<Integer,String> killedBy = new HashMap<>();
			  Map<Integer,String> kits = new HashMap<>();
			  Map<Integer,String> shots = new HashMap<>();
			  Map<Integer,String> sfShots = new HashMap<>();
			  Map<Integer,String> kills = new HashMap<>();
			  Map<Integer,String> names = new HashMap<>();
			  // Each column holds ';'-separated "playerIndex:value" entries
			  for(String str : data.getPlayers().split(";")){
				  String [] parts = str.split(":");
				  players.put(Integer.valueOf(parts[0]), UUID.fromString(parts[1]));
			  }
			  for(String str : data.getKit().split(";")){
				  String [] parts = str.split(":");
				  kits.put(Integer.parseInt(parts[0]), parts[1]);
			  }
			  // killed_by entries have three parts, so the value kept is "part1:part2". It is
			  // split again below: the first part fills <KILLED> and the second is the player's
			  // seconds alive.
			  for(String str : data.getKilledBy().split(";")){
				  String [] parts = str.split(":");
				  killedBy.put(Integer.parseInt(parts[0]), parts[1]+":"+parts[2]);
			  }
			  for(String str : data.getName().split(";")){
				  String [] parts = str.split(":");
				  names.put(Integer.parseInt(parts[0]), parts[1]);
			  }
			  for(String str : data.getKills().split(";")){
				  String [] parts = str.split(":");
				  kills.put(Integer.parseInt(parts[0]), parts[1]);
			  }
			  for(String str : data.getShots().split(";")){
				  String [] parts = str.split(":");
				  shots.put(Integer.parseInt(parts[0]), parts[1]);
			  }
			  for(String str : data.getSfShots().split(";")){
				  String [] parts = str.split(":");
				  sfShots.put(Integer.parseInt(parts[0]), parts[1]);
			  }
			  if(isPlayer){
				  String text = SendManager.getMessage("commands.matchFinder.top", p, EggWars.getInstance());
				  text = replaceTop(data, text);
				  // Templates may span several lines, and each line is centered on its own.
				  String[] splitted = text.split("\\n");
				  for(String str : splitted) CenteredMessageSender.sendCenteredMessage(p, str);
				  // Each index from the players column is looked up in every other column. If one
				  // is missing, the null value makes a replace call or the split throw, which
				  // lands in the catch block after part of the output has been sent.
				  for(int count : players.keySet()){
					  // Seconds the player stayed alive after the start. A value of 0 shows as "-"
					  // in both <SALIVE> and <SALIVET>; otherwise <SALIVET> is the start time plus
					  // salive*1000 ms, so salive 90 adds 90000 ms.
					  int salive = Integer.parseInt(killedBy.get(count).split(":")[1]);
					  text = SendManager.getMessage("commands.matchFinder.player", p, EggWars.getInstance());
					  text = text.replace("<NAME>", names.get(count)).replace("<UUID>", players.get(count).toString());
					  text = text.replace("<KILLS>",kills.get(count)).replace("<KILLED>",killedBy.get(count).split(":")[0]);
					  text = text.replace("<SALIVE>", (salive == 0) ? "-" : String.valueOf(salive));
					  text = text.replace("<SALIVET>", (salive == 0) ? "-":
						  new SimpleDateFormat("dd MMM yyyy HH:mm:ss")
					      .format(new Date(data.getStartTime()+salive*1000)));
					  text = text.replace("<SHOTS>", shots.get(count)).replace("<SFSHOTS>",sfShots.get(count));
					  text = text.replace("<KIT>", kits.get(count));
					  // Only the player's name is visible and centered. The filled stats template
					  // lives in the hover, with any literal "null" text turned into "-".
					  TextComponent component = new TextComponent(CenteredMessageSender.getCenteredMessage(p, ChatColor.DARK_GREEN+names.get(count)));
					  component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(text.replace("null", "-")).create()));
					  // Send Message
					  p.spigot().sendMessage(component);
				  }
				  text = SendManager.getMessage("commands.matchFinder.bottom", p, EggWars.getInstance());
				  text = replaceTop(data, text);
				  splitted = text.split("\\n");
				  for(String str : splitted) CenteredMessageSender.sendCenteredMessage(p, str);
			  } else{
				  String text = SendManager.getMessage("commands.matchFinder.top", sender, EggWars.getInstance());
				  text = replaceTop(data, text);
				  String[] splitted = text.split("\\n");
				  for(String str : splitted) sender.sendMessage(str);
				  for(int count : players.keySet()){
					  int salive = Integer.parseInt(killedBy.get(count).split(":")[1]);
					  text = SendManager.getMessage("commands.matchFinder.player", sender, EggWars.getInstance());
					  text = text.replace("<NAME>", names.get(count)).replace("<UUID>", players.get(count).toString());
					  text = text.replace("<KILLS>",kills.get(count)).replace("<KILLED>",killedBy.get(count).split(":")[0]);
					  text = text.replace("<SALIVE>", (salive == 0) ? "-" : String.valueOf(salive));
					  text = text.replace("<SALIVET>", (salive == 0) ? "-":
						  new SimpleDateFormat("dd MMM yyyy HH:mm:ss")
					      .format(new Date(data.getStartTime()+salive*1000)));
					  text = text.replace("<SHOTS>", shots.get(count)).replace("<SFSHOTS>",sfShots.get(count));
					  text = text.replace("<KIT>", kits.get(count)).replace("null", "-");
					  sender.sendMessage(ChatColor.DARK_GREEN+names.get(count));
					  for(String str : text.split("\\n"))
						  sender.sendMessage(" "+str);
				  }
				  text = SendManager.getMessage("commands.matchFinder.bottom", sender, EggWars.getInstance());
				  text = replaceTop(data, text);
				  splitted = text.split("\\n");
				  for(String str : splitted) sender.sendMessage(str);
			  }
		  }catch(Exception ex) {
			  ex.printStackTrace();
		  }
	  }
	  
	  /**
	   * Fills the game-wide placeholders shared by the top and bottom templates: id, arena, winner
	   * with '&' colour codes translated, start and finish dates, and the duration.
	   */
	  private static String replaceTop(GameData data, String text){
		  text = text.replace("<ID>", String.valueOf(data.getId())).replace("<ARENA>", data.getArena());
		  text = text.replace("<WINNER>", ChatColor.translateAlternateColorCodes('&', data.getWinner()));
		  text = text.replace("<SDATE>",new SimpleDateFormat("dd MMM yyyy HH:mm:ss").
				  format(new Date(data.getStartTime())));
		  text = text.replace("<FDATE>",new SimpleDateFormat("dd MMM yyyy HH:mm:ss").
				  format(new Date(data.getFinishTime())));
		  // Duration is shown as minutes:seconds, where seconds are the total seconds minus the
		  // whole minutes, padded to two digits. For example, 754000 ms gives 12 minutes and 754 -
		  // 720 = 34, so "12:34"; minutes are not padded.
		  text = text.replace("<DURATION>",
				  TimeUnit.MILLISECONDS.toMinutes(data.getFinishTime()-data.getStartTime())+
				  ":"+String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(data.getFinishTime()-data.getStartTime()) - 
				  TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(data.getFinishTime()-data.getStartTime()))));
		  return text;
	  }
}
