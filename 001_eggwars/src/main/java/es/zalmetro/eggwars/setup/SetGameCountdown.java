/*
 * Sets the in-game countdown of an arena being edited, on a player's command. The sender must be a
 * player, the named arena must exist and be in setting status, and the value must be integer text
 * of at least 1. Each failed check sends its own error message and leaves the arena unchanged. On
 * success the value goes to setIngameCountdown, and the sender gets a confirmation carrying the
 * arena name plus the arena's to-do list.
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

public class SetGameCountdown {

    /**
     * args[1] is the arena name and args[2] the in-game countdown, which must be an integer of at
     * least 1.
     */
    public static void setGameCountdown(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
            return;
        }
        Player pl = (Player) sender;

        // Data
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
        // Arena not exits
        if (arena == null) {
            SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
            return;
        }
        // No editMode
        if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
            SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
            return;
        }
        // Integer
        if (!NumericUtils.isInteger(args[2])) {
            // Stops here on any text isInteger rejects, before either parseInt call can run.
            SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
            return;
        }
        // Min number
        if (Integer.parseInt(args[2]) < 1) {
            // At least 1, as Arena.isSetup requires.
            SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
            return;
        }

        // "0" and "-3" never reach this line; "60" is set as 60.
        arena.setIngameCountdown(Integer.parseInt(args[2]));

        // Message
        SendManager.sendMessage("commands.setup.setIngameCountdown", sender, EggWars.getInstance(), arena.getName());
        // Checkup
        arena.sendToDo(pl);
    }

}
