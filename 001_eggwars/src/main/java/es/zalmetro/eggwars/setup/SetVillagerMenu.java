/*
 * Links the arena named in args[1] to one of the villager menus held by VillagerManager, picked by
 * the numeric id in args[2]. It runs only for a player and only while the arena is in edit mode.
 * Each failed check sends one error message and returns before anything changes. On success the
 * menu is set, a confirmation naming the arena is sent and the arena's to-do list is shown.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetVillagerMenu {
    public static void setVillagerMenu(CommandSender sender, String[] args) {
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
        if (!arena.getStatus().equals(EnumArenaStatus.setting)) {
            SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
            return;
        }
        if (!NumericUtils.isInteger(args[2])) {
            SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
            return;
        }
        // An id with no registered menu gives an empty Optional, which is reported and leaves the
        // arena's current menu as it was.
        Optional<VillagerMenu> oMenu = ManagerUtils.getManager(VillagerManager.class).getMenu(Integer.parseInt(args[2]));
        if(!oMenu.isPresent()) {
            SendManager.sendMessage("commands.error.villagerDoesntExist", sender, EggWars.getInstance());
            return;
        }

        arena.setVillagerMenu(oMenu.get());
        SendManager.sendMessage("commands.setup.setVillagerMenu", sender, EggWars.getInstance(), arena.getName());
        arena.sendToDo(player);
    }
}
