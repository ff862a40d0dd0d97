/*
 * Removes the last team of an arena for a player sender. It checks in turn that the sender is a
 * player, the arena in args[1] exists, the arena is in setting status and it has at least one
 * team. Each failure sends its own error and stops.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveTeam {

    public static void removeTeam(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            SendManager.sendMessage("commands.error.playerCommand",sender, EggWars.getInstance());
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
        // Comprobate teams size
        if (arena.getTeams().size() < 1) {
            // Reached when the team list is empty, so removeLastTeam is never called on zero
            // teams.
            SendManager.sendMessage("commands.error.noTeamsToDelete", sender, EggWars.getInstance());
            return;
        }

        // The message reads the count after removal, so plus one gives the removed team's number:
        // with 4 teams, 3 remain and 4 is reported.
        arena.removeLastTeam();

        // Message
        SendManager.sendMessage("commands.setup.removeTeam",sender, EggWars.getInstance(), arena.getTeams().size() + 1);
        // Checkup
        arena.sendToDo(pl);
    }

}
