/*
 * Teleports the sending player to the arena named in args[1]. The target is the arena's lobby if
 * one is set, and otherwise a fixed point at height 100 in the arena world. It works in any arena
 * state, and shows the setup to-do list only when the arena is in edit mode.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpArena {
    public static void tp(CommandSender sender, String[] args) {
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
        if (arena.getLobby() != null) {
            player.teleport(arena.getLobby().getLocation());
        } else {
            // This fallback matches the one ToggleEditMode uses: x is id * 5000 with schematics
            // and 0 otherwise.
            player.teleport(new Location(arena.getWorld(), EggWars.getSaveSystem() == SaveSystem.SCHEMATICS ? arena.getId() * 5000 : 0, 100, 0));
        }
        if (arena.getStatus() == EnumArenaStatus.setting) {
            arena.sendToDo(player);
        }
    }
}
