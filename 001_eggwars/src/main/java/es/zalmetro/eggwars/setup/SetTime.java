/*
 * Stores an arena's time setting from a setup command, with args[1] the arena name and args[2] the
 * value. Only players may run it, and the arena must be in edit mode.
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

public class SetTime {
    public static void setTime(CommandSender sender, String[] args) {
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
        // Here the number is checked before the edit-mode state, so a bad number is reported even
        // for an arena outside edit mode. No range check is made: whatever NumericUtils.isInteger
        // accepts reaches Arena.setTime as parsed.
        if (!NumericUtils.isInteger(args[2])) {
            SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
            return;
        }
        if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
            SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
            return;
        }
        arena.setTime(Integer.parseInt(args[2]));
        SendManager.sendMessage("commands.setup.setTime", sender, EggWars.getInstance(), arena.getName());
        arena.sendToDo(player);
    }
}
