/*
 * Handles a setup subcommand that stores the sending player's current position as the lobby of a
 * named arena. A chain of guard clauses each sends a localized error key and returns, and the
 * location is written only once every check passes.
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

public class SetLobby {
	
	public static void setLobby(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		
		Player player = (Player) sender;
		
		// args[1] holds the arena name, and a null lookup means no arena has that name.
		Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
		if (arena == null) {
			SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
			return;
		}
		
		if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
			return;
		}
		
		// Edit mode is checked before the world, so a player in the wrong world whose arena is not
		// in setting state sees needEditMode first.
		if (!player.getWorld().equals(arena.getWorld())) {
			SendManager.sendMessage("commands.error.invalidWorld", sender, EggWars.getInstance());
			return;
		}
		
		arena.setLobby(new EwLocation(player.getLocation()));
		SendManager.sendMessage("commands.setup.setLobby", sender, EggWars.getInstance(), arena.getName());
		arena.sendToDo(player);
	}

}
