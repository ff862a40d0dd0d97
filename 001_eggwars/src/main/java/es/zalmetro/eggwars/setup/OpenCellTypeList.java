/*
 * Builds and opens a paged "cellMenu" listing all cell types for a player. Every page is first
 * filled with green "new cell" glass. Each cell type then overwrites the slot equal to its ID, so
 * IDs with no cell stay as new-cell buttons. Holders of the helper permission also see each cell's
 * permission node and ID in its lore.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.objects.EwCellType;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class OpenCellTypeList {
	public static void open(CommandSender sender) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		Set<EwCellType> cells=ManagerUtils.getManager(CellTypeManager.class).getCells();
		Player player=(Player) sender;
		MultiSound.BLOCK_CHEST_OPEN.playSound(player);
		// Capacity is the highest cell ID plus the slot count of one five-row page. For example, a
		// highest ID of 40 with a 45-slot page gives 85.
		int maxId=0;
		for(EwCellType cell:cells) {
			if(maxId<cell.getId()) {
				maxId=cell.getId();
			}
		}
		
		maxId+=InventoryRows.FIVE.getSlots();
		
		PlayerMultiInventory inventory=new PlayerMultiInventory(SendManager.getMessage("inventory.cellList.title", player, EggWars.getInstance()), maxId, InventoryRows.FIVE, player, "cellMenu");
		ItemStack newCell=ItemBuilder.name(new ItemStack(Material.STAINED_GLASS,1,(short)5), SendManager.getMessage("inventory.cellList.newCell", player, EggWars.getInstance()));
		for(Inventory inv:inventory.getInventories().values()) {
			for(int i = 0; i<inventory.getRows().getSlots();i++) {
				inv.setItem(i, newCell);
			}
		}
		for(EwCellType cell:cells) {
			// Cells with no item, or an air item, get stone. The change is made on the cell object
			// itself, not only in the menu.
			if(cell.getDisplayedItem()==null || cell.getDisplayedItem().getType()==Material.AIR) {
				cell.setDisplayedItem(new ItemStack(Material.STONE));
			}
			// Lore starts from the displayed item's own lore when it has any, and otherwise from
			// an empty list.
			List<String> lore=(cell.getDisplayedItem().hasItemMeta() && cell.getDisplayedItem().getItemMeta().hasLore())?cell.getDisplayedItem().getItemMeta().getLore():new ArrayList<>();
			// The helper permission is the configured prefix plus ".helper". The node shown has
			// the form prefix.cell.<id>.
			if(player.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".helper")) {
				lore.add(SendManager.getMessage("helper.permissions.cell", player, EggWars.getInstance(), CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".cell."+cell.getId()));
				lore.add(SendManager.getMessage("helper.id", player, EggWars.getInstance(), cell.getId()));
			}
			// The slot index is the cell ID, and the name is shown in green.
			inventory.setItem(cell.getId(), ItemBuilder.nameLore(cell.getDisplayedItem(), lore, ChatColor.GREEN+cell.getName()));
		}
		inventory.openFirst();
	}
}
