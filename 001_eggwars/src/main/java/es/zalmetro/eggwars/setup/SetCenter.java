/*
 * Makes the player's current location the center of an arena in setting status, with args[1]
 * naming the arena. Non-player senders, unknown arenas and arenas not being edited each get an
 * error and change nothing.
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

public class SetCenter {

    public static void setCenter(CommandSender sender, String[] args) {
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
        // Invalid world
        if (!pl.getWorld().equals(arena.getWorld())) {
            // Reached when the player stands in another world, so a stored center always lies in
            // the arena's world.
            SendManager.sendMessage("commands.error.invalidWorld",sender, EggWars.getInstance());
            return;
        }

        // A later call replaces the stored center.
        arena.setCenter(new EwLocation(pl.getLocation()));

        // Message
        SendManager.sendMessage("commands.setup.setCenter", sender, EggWars.getInstance(), arena.getName());
        // Checkup
        arena.sendToDo(pl);
    }

}
