/*
 * Sets a named arena's respawn delay from a player's setup command, taking the arena name in
 * args[1] and the delay in args[2]. The command runs only for a player sender on an existing arena
 * in setting state. After storing the value it reports success and calls sendToDo for that player.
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

public class SetRespawnDelay {
	
	public static void setRespawnDelay(CommandSender sender, String[] args) {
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
		
		// isInteger guards both of the later parseInt calls on args[2].
		if (!NumericUtils.isInteger(args[2])) {
			SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
			return;
		}
		
		// A delay below 1 is refused: "0" fails, while "5" is stored as 5.
		if (Integer.parseInt(args[2]) < 1) {
			SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
			return;
		}
		
		arena.setRespawnDelay(Integer.parseInt(args[2]));
		SendManager.sendMessage("commands.setup.setRespawnDelay", sender, EggWars.getInstance(), arena.getName());
		arena.sendToDo(player);
	}

}
