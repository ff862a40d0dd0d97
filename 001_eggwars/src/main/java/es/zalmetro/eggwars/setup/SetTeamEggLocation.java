/*
 * Places a team's egg at the sending player's current position within a named arena. args[1] names
 * the arena and args[2] the team id. The player must be in the arena's world, the arena must be in
 * setting state, and the id must match one of its teams. On success the team's egg location is
 * set, the team id is echoed back and the arena's sendToDo runs for the player.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetTeamEggLocation {
	
	public static void setEggLocation(CommandSender sender, String[] args) {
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
		
		// Worlds are matched by name rather than by World object equality.
		if (!player.getWorld().getName().equals(arena.getWorld().getName())) {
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
		// A well-formed id with no team, such as 9 in an arena without team 9, reports
		// teamNotExist with the raw args[2] text.
		if (team == null) {
			SendManager.sendMessage("commands.error.teamNotExist", sender, EggWars.getInstance(), args[2]);
			return;
		}
		
		team.setEggLocation(new EwLocation(player.getLocation()));
		SendManager.sendMessage("commands.setup.setTeamEggLocation", sender, EggWars.getInstance(), team.getId());
		arena.sendToDo(player);
	}

}
