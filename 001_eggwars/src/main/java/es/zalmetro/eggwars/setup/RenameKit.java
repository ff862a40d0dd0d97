/*
 * Applies a typed name to the kit inventory a player is editing. The sign at the name slot gets
 * args[0] in green, the inventory reopens, and the player's edit flag and kit target are cleared.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class RenameKit {

    public static void rename(EwPlayer pl, String[] args) {

        // An empty args[0] keeps the current name item, yet the inventory still reopens and the
        // target is still cleared.
        KitManager manager = ManagerUtils.getManager(KitManager.class);
        // Kit target null
        if (!manager.hasTarget(pl)) {
            // Also reached on a second call after a rename, because the end of this method removes
            // the target.
            SendManager.sendMessage("commands.error.kitNoTarget",pl.getBukkitPlayer(), EggWars.getInstance());
            // return
            return;
        }
        // get the target inventory
        Inventory inv = manager.getTarget(pl);
        //Operations
        if (args[0].length() > 0)
            inv.setItem(KitManager.NAME_SLOT, ItemBuilder.nameLore(Material.SIGN, (short) 0, 1, Collections.singletonList(SendManager.getMessage("inventory.kitSetup.rename", pl.getBukkitPlayer(), EggWars.getInstance())), ChatColor.GREEN + args[0]));
        //Reopen the opened inventory
        pl.getBukkitPlayer().openInventory(inv);
        //Setup false
        pl.setInvEdit(false);
        //remove the target to set a new inventory to edit.
        manager.removeTarget(pl);
    }
}
