/*
 * Renames one team of a named arena from a player's setup command: args[1] is the arena, args[2]
 * the numeric team id and args[3] the new display name. Guards check that the sender is a player,
 * the arena exists, the player is in the arena's world and the arena is in setting state. They
 * also check that the id is an integer matching a team.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetTeamDisplayName {
	
	public static void setName(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		
		Player player = (Player) sender;
		
		Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
		if (arena == null) {
			SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
			return;
		}
		
		// World is compared before edit mode here, so a player elsewhere gets invalidWorld even
		// for an arena not in setting state.
		if (!player.getWorld().equals(arena.getWorld())) {
			SendManager.sendMessage("commands.error.invalidWorld", sender, EggWars.getInstance());
			return;
		}
		
		if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
			return;
		}
		
		if (!NumericUtils.isInteger(args[2])) {
			SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
			return;
		}
		
		EwTeam team = arena.getTeamById(Integer.parseInt(args[2]));
		if (team == null) {
			SendManager.sendMessage("commands.error.teamNotExist", sender, EggWars.getInstance(), args[2]);
			return;
		}
		
		// args[3] is stored as given, and any arguments after it are not part of the name.
		team.setDisplayName(args[3]);
		SendManager.sendMessage("commands.setup.setTeamName", sender, EggWars.getInstance(), Integer.parseInt(args[2]));
		arena.sendToDo(player);
	}

}
