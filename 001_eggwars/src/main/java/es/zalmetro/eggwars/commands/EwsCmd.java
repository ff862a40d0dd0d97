/*
 * Handles the setup command for arenas and global settings. onCommand checks the setup permission,
 * then picks a handler by argument count and by the case-insensitive first argument, passing the
 * sender and the full argument array to a static method of a setup class. onTabComplete suggests
 * subcommand names for the first argument, and arena names for the second when the first names an
 * arena-bound subcommand. sendHelp is the fallback for every unmatched input; it prints either one
 * known subcommand's help entry or the full listing, which is clickable for players. The
 * subcommands list is shared by all three methods, and the full listing sorts it in place.
 */
package es.zalmetro.eggwars.commands;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.setup.AddTeam;
import es.zalmetro.eggwars.setup.CloneArena;
import es.zalmetro.eggwars.setup.CreateArena;
import es.zalmetro.eggwars.setup.OpenArrowList;
import es.zalmetro.eggwars.setup.OpenCellTypeList;
import es.zalmetro.eggwars.setup.OpenEventList;
import es.zalmetro.eggwars.setup.OpenGeneratorList;
import es.zalmetro.eggwars.setup.OpenKitList;
import es.zalmetro.eggwars.setup.OpenSpecialItemList;
import es.zalmetro.eggwars.setup.OpenVillagerList;
import es.zalmetro.eggwars.setup.RemoveArena;
import es.zalmetro.eggwars.setup.RemoveTeam;
import es.zalmetro.eggwars.setup.SetBungeeLobby;
import es.zalmetro.eggwars.setup.SetCellsCountdown;
import es.zalmetro.eggwars.setup.SetCenter;
import es.zalmetro.eggwars.setup.SetCountdown;
import es.zalmetro.eggwars.setup.SetEgg;
import es.zalmetro.eggwars.setup.SetFinishDelay;
import es.zalmetro.eggwars.setup.SetFullCountdown;
import es.zalmetro.eggwars.setup.SetGameCountdown;
import es.zalmetro.eggwars.setup.SetLobby;
import es.zalmetro.eggwars.setup.SetMainLobby;
import es.zalmetro.eggwars.setup.SetMaxPlayersPerTeam;
import es.zalmetro.eggwars.setup.SetMinPlayers;
import es.zalmetro.eggwars.setup.SetRandomProbability;
import es.zalmetro.eggwars.setup.SetRespawnDelay;
import es.zalmetro.eggwars.setup.SetSpawnLobby;
import es.zalmetro.eggwars.setup.SetTeamDisplayName;
import es.zalmetro.eggwars.setup.SetTeamEggLocation;
import es.zalmetro.eggwars.setup.SetTeamRespawn;
import es.zalmetro.eggwars.setup.SetTeamSpawn;
import es.zalmetro.eggwars.setup.SetTeamVillagerLocation;
import es.zalmetro.eggwars.setup.SetTime;
import es.zalmetro.eggwars.setup.SetVillagerMenu;
import es.zalmetro.eggwars.setup.TeamList;
import es.zalmetro.eggwars.setup.ToggleEditMode;
import es.zalmetro.eggwars.setup.ToggleOldMode;
import es.zalmetro.eggwars.setup.ToggleRandomEvents;
import es.zalmetro.eggwars.setup.TpArena;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * Registered as both executor and tab completer, so the two methods below must agree on subcommand
 * names and argument positions.
 */
public class EwsCmd implements TabExecutor{

	/**
	 * Every subcommand name in display case. These strings are also appended to
	 * commands.setup.help. to look up help text, so a new entry needs a matching message. The
	 * order here lasts only until the first full help listing sorts the list.
	 */
	private List<String> subcommands = Arrays.asList("setMainLobby", "createArena", "removeArena", "toggleEditMode", "addTeam", "removeTeam", "setLobby", "setCenter", "tpArena", "teamList", "setTeamDisplayName",
			"setTeamSpawn","setTeamRespawn","setTeamEggLocation", "setTeamVillagerLocation", "setLobbyCountdown", "setIngameCountdown", "setCellsCountdown","setMaxPlayersPerTeam",
			"setMinPlayers", "setTime", "setBungeeLobby", "setFullCountdown", "cloneArena", "toggleOldMode", "setRandomEventProbability", "toggleRandomEvents", "setSpawnLobby",
			"setRespawnDelay", "setFinishDelay", "setEgg", "setVillagerMenu","eventList", "kitList", "cellList", "arrowList", "specialItemsList", "villagerList", "generatorList");
	/**
	 * Subcommands whose second argument is an arena name. Only these get arena-name tab
	 * completion, and in a player's help listing only these get the current arena's name
	 * pre-filled.
	 */
	private List<String> arenaSubcommands = Arrays.asList("removeArena", "toggleEditMode", "addTeam", "removeTeam", "setLobby","setVillagerMenu","setCenter", "tpArena", "teamList", "setTeamDisplayName",
			"setTeamSpawn", "setTeamRespawn","setTeamEggLocation", "setTeamVillagerLocation", "setLobbyCountdown", "setIngameCountdown", "setCellsCountdown","setMaxPlayersPerTeam",
			"setMinPlayers", "setTime", "setFullCountdown", "cloneArena", "toggleOldMode", "eventList", "setFinishDelay", "setSpawnLobby", "setRandomEventProbability",
			"toggleRandomEvents", "setRespawnDelay", "setEgg");
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every subcommand needs the <prefix>.setup permission. Without it the sender gets the
		// no-permission message, and true is returned so no usage line is added.
		if(!sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".setup")){
			 SendManager.sendMessage("commands.error.noPerm", sender, EggWars.getInstance());
             return true;
		}
		// Dispatch goes first on argument count, so a subcommand typed with the wrong number of
		// arguments falls through to sendHelp, which shows that subcommand's own help. For
		// example, "createArena" alone hits case 1, matches nothing there, and prints the
		// createArena help.
		switch(args.length){
		case 0: sendHelp(sender,args); break;
		// Only the global subcommands that take no further argument are handled here.
		case 1:
			switch(args[0].toLowerCase()){
			case "setmainlobby": SetMainLobby.set(sender); break;
			case "kitlist" : OpenKitList.open(sender); break;
			case "arrowlist" : OpenArrowList.open(sender); break;
			case "celllist" : OpenCellTypeList.open(sender); break;
			case "generatorlist" : OpenGeneratorList.open(sender); break;
			case "villagerlist" : OpenVillagerList.open(sender); break;
			case "specialitemslist" : OpenSpecialItemList.open(sender); break;
			default:sendHelp(sender,args); break;
			}
			break;
		// Subcommands that take exactly one argument after the name.
		case 2:
			switch(args[0].toLowerCase()){
			case "eventlist": OpenEventList.open(sender,args); break;
			case "createarena": CreateArena.createArena(sender, args); break;
			case "removearena": RemoveArena.removeArena(sender, args); break;
			case "toggleeditmode": ToggleEditMode.toggleEditMode(sender, args); break;
			case "setbungeelobby": SetBungeeLobby.setBungeeLobby(sender, args); break;
			case "removeteam": RemoveTeam.removeTeam(sender, args); break;
			case "setlobby": SetLobby.setLobby(sender, args); break;
			case "setcenter": SetCenter.setCenter(sender, args); break;
			case "tparena": TpArena.tp(sender, args); break;
			case "teamlist": TeamList.sendList(sender, args); break;
			case "toggleoldmode": ToggleOldMode.toggle(sender, args); break;
			case "setspawnlobby": SetSpawnLobby.setLobby(sender, args); break;
			case "togglerandomevents": ToggleRandomEvents.toggle(sender, args); break;
			case "setegg": SetEgg.setEgg(sender,args); break;
			default: sendHelp(sender,args); break;
			}
			break;
		// Subcommands that take exactly two arguments after the name.
		case 3:
			switch(args[0].toLowerCase()){
			case "addteam":AddTeam.addTeam(sender, args); break;
			case "clonearena": CloneArena.clone(args,sender); break; 
			case "setteamspawn": SetTeamSpawn.setSpawn(sender,args); break;
			case "setteamrespawn": SetTeamRespawn.setRespawn(sender,args); break;
			case "setteamegglocation": SetTeamEggLocation.setEggLocation(sender,args); break;
			case "setteamvillagerlocation": SetTeamVillagerLocation.setVillagerLocation(sender,args); break;
			case "setlobbycountdown": SetCountdown.setCountdown(sender,args); break;
			case "setingamecountdown": SetGameCountdown.setGameCountdown(sender,args); break;
			case "setcellscountdown": SetCellsCountdown.setCellsCountdown(sender,args); break;
			case "setfullcountdown": SetFullCountdown.setFullCountdown(sender,args); break;
			case "setmaxplayersperteam": SetMaxPlayersPerTeam.setMaxPlayersPerTeam(sender,args); break;
			case "settime": SetTime.setTime(sender, args); break;
			case "setminplayers": SetMinPlayers.setMinPlayers(sender,args); break;
			case "setfinishdelay": SetFinishDelay.setFinishDelay(sender,args); break;
			case "setrandomeventprobability": SetRandomProbability.setRandomProbability(sender,args); break;
			case "setrespawndelay":SetRespawnDelay.setRespawnDelay(sender,args); break;
			case "setvillagermenu":SetVillagerMenu.setVillagerMenu(sender,args);; break;
			default: sendHelp(sender,args); break;
			}
			break;
		// Four or more arguments. Only setTeamDisplayName is dispatched here, with the whole
		// array, so any number of extra words reach its handler; everything else gets help.
		default:
			if(args.length != 0){
				if(args[0].equalsIgnoreCase("setteamdisplayname")){
					SetTeamDisplayName.setName(sender, args);
					return true;
				}
			}
			sendHelp(sender,args); break; 
		}
		// Every path returns true, so the command's own usage message is never shown.
		return true;
	}

	
	/**
	 * Suggestions depend on the position being typed. The first argument is matched by
	 * case-insensitive prefix against subcommands. The second is matched against arena names, but
	 * only when the first is in arenaSubcommands. Any other position, or a sender without the
	 * setup permission, gets an empty list.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		List<String> list = new ArrayList<>();
		if(!sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".setup")) return list;
		switch(args.length){
		case 1:
			// Typing "setT" offers setTeamDisplayName, setTeamSpawn, setTeamRespawn,
			// setTeamEggLocation, setTeamVillagerLocation and setTime, in the list's current
			// order.
			list.addAll(subcommands.stream().filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList()));
			break;
		case 2:
			for(String str : arenaSubcommands){
				if(str.equalsIgnoreCase(args[0])){
					// Arena names are filtered by case-insensitive prefix on args[1] but added in
					// their stored case.
					list.addAll(ManagerUtils.getManager(ArenaManager.class).getArenas().stream().filter(a -> a.getName().toLowerCase().startsWith(args[1].toLowerCase())).map(Arena::getName).collect(Collectors.toList()));
					// Leaving the loop after the first match keeps the arena names from being
					// added more than once.
					break;
				}
			}
			break;
		}
		return list;
	}

	/**
	 * When the first argument names a subcommand, only that subcommand's help message is sent; an
	 * unknown or absent first argument gets the full listing. Console senders get plain text
	 * lines, while players get one hoverable, clickable line per subcommand.
	 */
	public void sendHelp(CommandSender sender,String[] args){
		if(args.length > 0){
			String cmd = null;
			// The case-insensitive match recovers the display-case name needed for the message
			// key. For example, "SETLOBBY" becomes "setLobby" and the key
			// commands.setup.help.setLobby.
			for(String str : subcommands){
				if(str.equalsIgnoreCase(args[0])){
					cmd = str;
				}
			}
			if(cmd != null){
				SendManager.sendMessage("commands.setup.help."+cmd, sender, EggWars.getInstance());
				return;
			} else {
				// An unknown name recurses with an empty array, which skips this branch and
				// reaches the full listing.
				sendHelp(sender,new String[0]);
				return;
			}
		}
		// Sorts the shared field in place, so after the first full listing the tab-completion
		// order is alphabetical as well.
		Collections.sort(subcommands);
		if(!(sender instanceof Player)){
			 SendManager.sendMessage("commands.setup.help.top", sender, false, EggWars.getInstance());
			 for(String cmd : subcommands){
				 String msg =  SendManager.getMessage("commands.setup.help."+cmd, EggWars.getInstance());
				 sender.sendMessage(ChatColor.GREEN+cmd+ChatColor.DARK_GREEN+" - "+msg);
			 }
			 SendManager.sendMessage("commands.setup.help.bottom", sender, EggWars.getInstance());
			 return;
		 }
		Player player = (Player) sender;
		EwPlayer ewPlayer = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
		// The arena to pre-fill is the one whose name equals the player's current world name. This
		// is null when no arena matches, and then the click suggestion carries no arena.
		Arena arenaToConfigure = ManagerUtils.getManager(ArenaManager.class).getArenaByName(ewPlayer.getBukkitPlayer().getWorld().getName());
		SendManager.sendMessage("commands.setup.help.top", player, false, EggWars.getInstance());
		for(String cmd : subcommands){
			 String msg =  SendManager.getMessage("commands.setup.help."+cmd, player, EggWars.getInstance());
			 TextComponent text = new TextComponent("    "+ChatColor.DARK_GREEN+cmd);
			 text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(msg).create()));
			 // Clicking puts the command into the chat box without running it. The trailing space
			 // lets the player type the next argument at once, as in "/ews setLobby <arena> ".
			 if(arenaSubcommands.contains(cmd) && (arenaToConfigure != null)){
			 	text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,"/ews "+cmd+" "+arenaToConfigure.getName()+" "));
			 }else text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,"/ews "+cmd+" "));
			player.spigot().sendMessage(text);;
		 }
		// Players with the helper permission also get a note naming the setup permission node.
		if(ewPlayer.getBukkitPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".helper"))
			SendManager.sendMessage("helper.permissions.commandSetup", player, false, EggWars.getInstance(),CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".setup");
		SendManager.sendMessage("commands.setup.help.bottom", player, false, EggWars.getInstance());
	}
}
