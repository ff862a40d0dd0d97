/*
 * Handles the setup command that appends a new team to an arena being edited. Only a player may
 * run it, and the arena named by args[1] must exist and be in setting status. The team is named
 * from args[2], and the player is then shown the arena's remaining setup tasks.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddTeam {
	public static void addTeam( CommandSender sender, String[] args) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		Player player=(Player) sender;
		ArenaManager am=ManagerUtils.getManager(ArenaManager.class);
		Arena arena=am.getArenaByName(args[1]);
		if(arena==null) {
			SendManager.sendMessage("commands.error.arenaNoExist" , sender, EggWars.getInstance());
			return;
		}
		if(!arena.getStatus().equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
			return;
		}
		// The team number is the current team count plus one, so an arena with 3 teams gets team
		// 4. Trimming drops stray spaces around the typed name.
		EwTeam team=new EwTeam(null, null,null, null, args[2].trim(), arena.getTeams().size()+1);
		arena.addTeam(team);
		// The count is read after adding, so it reports the new team's number.
		SendManager.sendMessage("commands.setup.addTeam", sender, EggWars.getInstance(),arena.getTeams().size());
		arena.sendToDo(player);
	}
}
