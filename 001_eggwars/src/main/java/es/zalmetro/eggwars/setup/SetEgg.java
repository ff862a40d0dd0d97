package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumCellItem;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SetEgg {

    /**
     * The egg comes from the item in the player's hand, so console senders are refused.
     */
    public static void setEgg(CommandSender sender, String[] args) {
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

        // Item
        ItemStack egg = pl.getItemInHand();
        // A cell item in hand is swapped for a fresh stack of its block material.
        EnumCellItem cellItem = EnumCellItem.getByMaterial(egg.getType());
        // An empty hand, or a non-block item that is not a cell item, ends the command with no
        // message and no change (AIR counts as a block).
        if (cellItem != null) egg = new ItemStack(cellItem.getBlockMaterial());
        else if (!egg.getType().isBlock() || egg.getType() == Material.AIR) return;
        else egg = egg.clone();
        // The egg is always stored as a single item, whatever amount was held.
        egg.setAmount(1);
        arena.setEggItem(egg);

        // Message
        SendManager.sendMessage("commands.setup.setEgg", sender, EggWars.getInstance(), arena.getName());
        // Checkup
        arena.sendToDo(pl);
    }

}
