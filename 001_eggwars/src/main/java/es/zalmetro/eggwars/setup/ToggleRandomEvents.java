/*
 * Flips whether the arena named in args[1] uses random events, then tells the sender which mode is
 * now set. No player check is made, so the console can run it too, but the arena must be in edit
 * mode.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;

public class ToggleRandomEvents {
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
        // ToggleEditMode calls arena.loadRandomEvents when the arena leaves edit mode, after this
        // flag has been set.
        if (arena.isRandomEvents()) {
            arena.setRandomEvents(false);
            SendManager.sendMessage("commands.setup.setNormalEvents", sender, EggWars.getInstance());
        } else {
            arena.setRandomEvents(true);
            SendManager.sendMessage("commands.setup.setRandomEvents", sender, EggWars.getInstance());
        }
    }
}
