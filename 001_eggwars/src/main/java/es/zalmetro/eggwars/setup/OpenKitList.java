/*
 * Opens a one-row "editKitSelection" menu with a choice between solo and team kit lists.
 * Non-player senders get an error, and players hear a chest-open sound first.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OpenKitList {
	public static void open(CommandSender sender) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		Player player=(Player) sender;
		MultiSound.BLOCK_CHEST_OPEN.playSound(player);
		PlayerMultiInventory inv=new PlayerMultiInventory(SendManager.getMessage("inventory.kitList.mainTitle", player, EggWars.getInstance()), InventoryRows.ONE, 1, player, "editKitSelection");
		// Solo sits in slot 2 and team in slot 6, shown as stained clay with data values 4 and 5.
		// All other slots are left empty.
		inv.setItem(2, ItemBuilder.name(Material.STAINED_CLAY, (short)4, 1, SendManager.getMessage("inventory.kitList.soloTitle", player, EggWars.getInstance())));
		inv.setItem(6, ItemBuilder.name(Material.STAINED_CLAY, (short)5, 1, SendManager.getMessage("inventory.kitList.teamTitle", player, EggWars.getInstance())));
	
		inv.openFirst();
	}
}
