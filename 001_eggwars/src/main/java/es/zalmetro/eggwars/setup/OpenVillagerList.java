/*
 * Builds a paged chest inventory that lists every villager menu for the sending player and opens
 * its first page. The capacity comes from the highest menu id. Each slot of every page is first
 * filled with a named stained-glass item, and each menu's emerald item then overwrites the slot
 * matching its id, so the glass marks slots no menu uses. Non-player senders only get an error
 * message.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class OpenVillagerList {

    /**
     * Same as the two-argument form, with the opening sound turned on.
     */
    public static void open(CommandSender sender) {
        open(sender, true);
    }

    public static void open(CommandSender sender, boolean sound) {
        if (!(sender instanceof Player)) {
            SendManager.sendMessage("commands.error.playerCommand",sender, EggWars.getInstance());
            return;
        }
        //Data
        Set<VillagerMenu> menus = ManagerUtils.getManager(VillagerManager.class).getMenus();

        Player pl = (Player) sender;
        //Sound
        if (sound) SoundManager.playSound("editor.villager.openList", pl);
        //Size
        int highest = 0;
        // Stays 0 when there are no menus. The capacity passed below is highest plus one page of
        // slots plus one, so a slot numbered like the highest id always exists.
        for (VillagerMenu menu : menus)
            if (highest < menu.getId()) highest = menu.getId();

        //Inventory
        PlayerMultiInventory inv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.name", pl, EggWars.getInstance()), highest + InventoryRows.FIVE.getSlots() + 1, InventoryRows.FIVE, pl, "villagerMainList");

        ItemStack newVillager = ItemBuilder.name(new ItemStack(Material.STAINED_GLASS, 1, (short) 5), SendManager.getMessage("inventory.villagerEditor.newVillager", pl, EggWars.getInstance()));

        //BACKGROUND
        for (Inventory invi : inv.getInventories().values()) {
            // The background goes in before the menus so that the menu items placed next replace
            // it.
            for (int x = 0; x < inv.getRows().getSlots(); x++)
                invi.setItem(x, newVillager);
        }
        //CUSTOM VILLAGER MENUS
        for (VillagerMenu menu : menus) {
            ItemStack item = ItemBuilder.name(new ItemStack(Material.EMERALD), SendManager.getMessage("inventory.villagerEditor.villagerMenu", pl, EggWars.getInstance(), menu.getName()));
            if (pl.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".helper")) {
                item = ItemBuilder.lore(item, SendManager.getMessage("helper.id", pl, EggWars.getInstance(), menu.getId()));
            }
            // Two menus sharing an id land in one slot, and the last one in the set's iteration
            // order wins.
            inv.setItem(menu.getId(), item);
        }
        // OPEN
        inv.openFirst();
    }

}
