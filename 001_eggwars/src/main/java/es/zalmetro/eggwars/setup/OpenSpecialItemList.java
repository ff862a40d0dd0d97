/*
 * Opens a paged four-row "SpecialItemsInv" menu listing every registered special item for a
 * player. Each page is first filled with gray glass panes named with an empty green label. The
 * special items are then placed from slot 0, overwriting that filler.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SpecialItemManager;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.specialitems.SpecialItem;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class OpenSpecialItemList {
	public static void open(CommandSender sender) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		Player player=(Player) sender;
		MultiSound.BLOCK_CHEST_OPEN.playSound(player);
		SpecialItemManager sim=ManagerUtils.getManager(SpecialItemManager.class);
		// Capacity is exactly the number of special items. No extra page is added, unlike the
		// other list menus.
		PlayerMultiInventory inv=new PlayerMultiInventory(SendManager.getMessage("specialItems.invTitle", player, EggWars.getInstance()), sim.getSpecialItems().size(), InventoryRows.FOUR, player, "SpecialItemsInv");
		for(Inventory inventory:inv.getInventories().values()) {
			for(int i = 0; i < InventoryRows.FOUR.getSlots();i++) {
				inventory.setItem(i, ItemBuilder.name(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)7), ChatColor.GREEN+""));
			}
		}
		int slot = 0;
		
		// Items take consecutive slots in the collection's iteration order, so the slot is a
		// position, not an ID.
		for(SpecialItem si:sim.getSpecialItems()) {
			inv.setItem(slot, si.getItemStack());
			slot++;
		}
		inv.openFirst();
	}
}
