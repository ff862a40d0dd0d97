/*
 * Opens the editor list of an arena's events for a player. The command form checks that the sender
 * is a player and that the arena in args[1] exists, is in setting status and does not use random
 * events. It then calls the Player and Arena form, which skips those checks. That form sorts the
 * events with the event comparator and lays them out from slot 0. After opening the menu, it
 * records the player's arena in PlayerEditEventListener.editMode.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.arenaevents.ArenaEvent;
import es.zalmetro.eggwars.comparators.EventComparator;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.listeners.PlayerEditEventListener;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OpenEventList {
	public static void open(CommandSender sender, String[] args) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		Player player=(Player) sender;
		ArenaManager am=ManagerUtils.getManager(ArenaManager.class);
		Arena arena=am.getArenaByName(args[1]);
		if(arena==null) {
			SendManager.sendMessage("commands.error.arenaNoExist" , sender, EggWars.getInstance());
			return;
		}
		if(!arena.getStatus().equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.needEditMode", sender, EggWars.getInstance());
			return;
		}
		if(arena.isRandomEvents()) {
			SendManager.sendMessage("commands.error.randomEvents", sender, EggWars.getInstance());
			return;
		}
		
		open(player, arena);
	}
	
	public static void open(Player player, Arena arena) {
		MultiSound.BLOCK_CHEST_OPEN.playSound(player);
		// Events are copied into a new list before sorting, so the arena's own collection is not
		// reordered.
		List<ArenaEvent> events=new ArrayList<>(arena.getEvents());
		Collections.sort(events, new EventComparator());
		// Capacity is the event count plus the slots of one five-row page.
		PlayerMultiInventory inv=new PlayerMultiInventory(SendManager.getMessage("inventory.eventEdit.listTitle", player, EggWars.getInstance()), events.size()+InventoryRows.FIVE.getSlots(), InventoryRows.FIVE, player, "eventMenu");
		ItemStack newEvent=ItemBuilder.name(new ItemStack(Material.STAINED_GLASS, 1, (short)5), SendManager.getMessage("inventory.eventEdit.newEvent",player,EggWars.getInstance()));
		// Every page is first filled with green "new event" glass. Events overwrite it from slot
		// 0, so later slots stay as new-event buttons.
		for(Inventory i:inv.getInventories().values()) {
			for(int s = 0; s<inv.getRows().getSlots();s++) {
				i.setItem(s, newEvent);
			}
		}
		int slot=0;
		for(ArenaEvent event:events) {
			// The first lore line is the start second. The second line is the finish second for
			// timed events, or the delete hint for instant events, which have no finish.
			ItemStack item=ItemBuilder.nameLore(event.getMainItem(), Arrays.asList(SendManager.getMessage("inventory.eventEdit.startSecond", player, EggWars.getInstance())+event.getStartSecond(), (!event.isInstant())?SendManager.getMessage("inventory.eventEdit.finishSecond", player, EggWars.getInstance())+event.getFinishSecond():SendManager.getMessage("inventory.eventEdit.delete", player, EggWars.getInstance())), ChatColor.GREEN+event.getName());
			// Timed events get the delete hint appended as a third lore line, so every event's
			// lore ends with it.
			if(!event.isInstant()) {
				ItemMeta meta=item.getItemMeta();
				List<String> lore=meta.getLore();
				lore.add(SendManager.getMessage("inventory.eventEdit.delete", player, EggWars.getInstance()));
				meta.setLore(lore);
				item.setItemMeta(meta);
			}
			// The slot counts up from 0 in sorted order, so a slot is the event's sorted position,
			// not an ID.
			inv.setItem(slot, item);
			slot++;
		}
		inv.openFirst();
		// The map entry is written only after the menu has opened.
		PlayerEditEventListener.editMode.put(player, arena);
	}
}
