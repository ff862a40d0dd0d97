/*
 * Stores the sending player's current position as a named arena's spawn lobby, a field separate
 * from the arena lobby that SetLobby sets. The arena must exist and be in setting state.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetSpawnLobby {
	
	public static void setLobby(CommandSender sender, String[] args) {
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
		
		// No world check is made here, unlike in SetLobby, so the position is taken from whatever
		// world the player stands in.
		if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
			return;
		}
		
		// The location is wrapped in a new EwLocation built from the player's position at the
		// moment the command runs.
		arena.setSpawnLobby(new EwLocation(player.getLocation()));
		SendManager.sendMessage("commands.setup.setSpawnLobby", sender, EggWars.getInstance(), arena.getName());
		arena.sendToDo(player);
	}

}
