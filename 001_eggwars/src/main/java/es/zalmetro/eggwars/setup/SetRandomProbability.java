/*
 * Sets a named arena's random probability from a player's setup command, parsing args[2] as a
 * double. It uses the same guard order as the other arena setters: player sender, existing arena,
 * setting status, then the numeric checks. Each failure ends with its own error message.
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

public class SetRandomProbability {

	public static void setRandomProbability(CommandSender sender, String[] args) {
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
		
		if (!NumericUtils.isDouble(args[2])) {
			SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
			return;
		}
		
		// Only negatives are refused, and zero passes, so "0" and "0.25" are stored while "-0.1"
		// is rejected.
		if (Double.parseDouble(args[2]) < 0) {
			SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
			return;
		}
		
		arena.setRandomProbability(Double.parseDouble(args[2]));
		// The confirmation echoes args[2] exactly as typed rather than the parsed double.
		SendManager.sendMessage("commands.setup.setRandomProbability", sender, EggWars.getInstance(), arena.getName(), args[2]);
		arena.sendToDo(player);
	}

}
