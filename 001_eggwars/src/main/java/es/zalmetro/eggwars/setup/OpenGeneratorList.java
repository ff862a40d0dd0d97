/*
 * Opens a paged "generatorMainList" menu listing all generator types, with an optional open sound.
 * The one-argument form always passes true. Every page is first filled with green "new generator"
 * glass. Each generator type then overwrites the slot equal to its ID.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.GeneratorManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.GeneratorType;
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

public class OpenGeneratorList {
	public static void open(CommandSender sender) {
		open(sender, true);
	}
	
	public static void open(CommandSender sender, boolean sound) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		Set<GeneratorType> generators=ManagerUtils.getManager(GeneratorManager.class).getGeneratorTypes();
		Player player=(Player) sender;
		if(sound)SoundManager.playSound("editor.generators.mainList.openList", player);
		// Capacity is the highest ID plus one five-row page, plus 1 because slots count from 0.
		// For example, a highest ID of 12 with a 45-slot page gives 58.
		int maxId=0;
		for(GeneratorType gen:generators) {
			if(maxId<gen.getId()) {
				maxId=gen.getId();
			}
		}
		
		maxId+=InventoryRows.FIVE.getSlots();
		
		PlayerMultiInventory inventory=new PlayerMultiInventory(SendManager.getMessage("inventory.generatorEditor.mainList.name", player, EggWars.getInstance()), maxId+1, InventoryRows.FIVE, player, "generatorMainList");
		ItemStack newGenerator=ItemBuilder.name(new ItemStack(Material.STAINED_GLASS,1,(short)5), SendManager.getMessage("inventory.generatorEditor.mainList.newGenerator", player, EggWars.getInstance()));
		for(Inventory inv:inventory.getInventories().values()) {
			for(int i = 0; i<inventory.getRows().getSlots();i++) {
				inv.setItem(i, newGenerator);
			}
		}
		
		for(GeneratorType gen:generators) {
			// The generator's item is renamed with a localized label that includes its name.
			ItemStack it=ItemBuilder.name(gen.getItemStack(), SendManager.getMessage("inventory.generatorEditor.mainList.generatorName", player, EggWars.getInstance(), gen.getName()));
			// Holders of the helper permission under the configured prefix also get the
			// generator's ID as a lore line.
			if(player.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".helper")) {
				it=ItemBuilder.lore(it, SendManager.getMessage("helper.id", player, EggWars.getInstance(), gen.getId()));
			}
			// The slot index is the generator ID, so two types with the same ID would share one
			// slot.
			inventory.setItem(gen.getId(), it);
		}
		inventory.openFirst();
	}
}
