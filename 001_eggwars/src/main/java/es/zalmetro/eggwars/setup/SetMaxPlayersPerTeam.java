/*
 * Sets a named arena's maximum players per team from a player-issued setup command. Guards run in
 * order: the sender is a player, the arena exists, the arena is in setting state, and args[2] is
 * an integer of at least 1. The first failure sends its error key and stops; only after all checks
 * pass is the value written and the arena's sendToDo called for the player.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetMaxPlayersPerTeam {
	
	public static void setMaxPlayersPerTeam(CommandSender sender, String[] args) {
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
		
		if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
			return;
		}
		
		if (!NumericUtils.isInteger(args[2])) {
			SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
			return;
		}
		
		// Zero and negatives are rejected: "0" or "-2" fail, while "4" stores 4.
		if (Integer.parseInt(args[2]) < 1) {
			SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
			return;
		}
		
		arena.setMaxPlayersPerTeam(Integer.parseInt(args[2]));
		SendManager.sendMessage("commands.setup.setMaxPlayersPerTeam", sender, EggWars.getInstance(), arena.getName());
		arena.sendToDo(player);
	}

}
