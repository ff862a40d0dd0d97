/*
 * Flips the old-mode flag of the arena named in args[1] and sends a message naming the mode now in
 * effect. Any sender may run it, player or console, but the arena must be in edit mode. An unknown
 * arena or another state only sends an error.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;

public class ToggleOldMode {
    public static void toggle(CommandSender sender, String[] args) {
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
        if (arena == null) {
            SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
            return;
        }
        if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
            SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
            return;
        }
        // Each call inverts the current value, so two calls in a row restore it.
        if (arena.isOldMode()) {
            arena.setOldMode(false);
            SendManager.sendMessage("commands.setup.setNewMode", sender, EggWars.getInstance());
        } else {
            arena.setOldMode(true);
            SendManager.sendMessage("commands.setup.setOldMode", sender, EggWars.getInstance());
        }
    }
}
