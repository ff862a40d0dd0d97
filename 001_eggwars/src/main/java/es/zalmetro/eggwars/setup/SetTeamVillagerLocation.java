/*
 * Handles the setup subcommand that stores a team's villager position in an arena, with args[1]
 * naming the arena and args[2] giving the team id. The sender must be a player who stands in the
 * arena's world while the arena is in edit mode. Each failed check sends one error message and
 * returns, so bad input changes nothing. On success the player's current location is wrapped in an
 * EwLocation for that team, a confirmation with the team id is sent and the arena's to-do list is
 * shown again.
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

public class SetTeamVillagerLocation {
    public static void setVillagerLocation(CommandSender sender, String[] args) {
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
        // World names are compared because only coordinates from the player's location are kept,
        // and a position taken in another world would not fit the arena.
        if(!player.getWorld().getName().equals(arena.getWorld().getName())) {
            SendManager.sendMessage("commands.error.invalidWorld", sender, EggWars.getInstance());
            return;
        }
        if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
            SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
            return;
        }
        if(!NumericUtils.isInteger(args[2])) {
            SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
            return;
        }
        EwTeam team = arena.getTeamById(Integer.parseInt(args[2]));
        if(team == null) {
            SendManager.sendMessage("commands.error.teamNotExist", sender, EggWars.getInstance(), args[2]);
            return;
        }

        team.setVillagerLocation(new EwLocation(player.getLocation()));
        SendManager.sendMessage("commands.setup.setTeamVillagerLocation", sender, EggWars.getInstance(), team.getId());
        arena.sendToDo(player);
    }
}
