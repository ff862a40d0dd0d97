/*
 * Helpers for items: removing a count of one material from a player's inventory, collecting
 * dropped Item entities near a location, and replacing an item the player may not use according to
 * ItemCache's no-permission mode. Both nearby-item searches scan whole chunks and then filter by
 * exact distance.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.cache.ItemCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {
	
	/**
	 * Walks slots from 0 upward, taking one unit at a time. The player must hold at least amount
	 * of mat, or index runs past the inventory's last slot. Example: amount 5 and slot 0 holding 3
	 * leaves that stack at 2, then at 1, then clears it on the third unit, with 2 still to take
	 * from later slots.
	 */
	public static void removeItems(Player player, Material mat, int amount) {
			Inventory inv = player.getInventory();
			int index = 0;
			while(amount > 0) {
				ItemStack i = inv.getItem(index); index++;
				if(i != null && i.getType().equals(mat)) {
					boolean seguir = true;
					while(amount > 0 && seguir) {
						amount--;
						// A last unit clears the stack by turning it to AIR and writing it back at
						// index-1, since index was already advanced past this slot.
						if(i.getAmount() <= 1) {
							i.setType(Material.AIR);
							inv.setItem(index-1, i);
							seguir = false;
							player.updateInventory();
						}else {
							i.setAmount(i.getAmount()-1);
						}
					}
				}
			}
			player.updateInventory();
	}
	
	public static Set<Item> getNearbyItems(Location loc, double radius) {
		// The chunk scan is a coarse square around loc, rounded up so that a location near a chunk
		// edge still reaches every chunk within radius: radius 40 gives ceil(40 / 16) = 3, i.e.
		// 7x7 chunks, and any radius under 16 gives 3x3. The distance check below trims it to the
		// sphere.
		int chunkRadius = (int) radius < 16 ? 1 : (int) Math.ceil(radius / 16);
		Set<Item> itemsFound = new HashSet<>();
		for (int chX = 0 - chunkRadius; chX <= chunkRadius; chX ++) {
			for (int chZ = 0 - chunkRadius; chZ <= chunkRadius; chZ++) {
				// Each step offsets the truncated block position by 16 per chunk step, so it lands
				// in a neighbouring chunk in that direction.
				int x = (int) loc.getX(),
				    y = (int) loc.getY(),
				    z = (int) loc.getZ();
				for (Entity entity : new Location(loc.getWorld(),x + (chX * 16), y, z + (chZ * 16)).getChunk().getEntities()) {
					// distance is three-dimensional, so height counts even though the scan itself
					// is only horizontal.
					if(entity.getLocation().distance(loc) <= radius && entity instanceof Item) {
						itemsFound.add((Item) entity);
					}
				}
			}
		}
		return itemsFound;
	}

	/**
	 * Same chunk scan and distance filter as above, but it also keeps only items whose stack is of
	 * the given material.
	 */
	public static Set<Item> getNearbyItems(Location loc, double radius, Material material) {
		int chunkRadius = (int) radius < 16 ? 1 : (int) Math.ceil(radius / 16);
		Set<Item> itemsFound = new HashSet<>();
		for (int chX = 0 - chunkRadius; chX <= chunkRadius; chX ++) {
			for (int chZ = 0 - chunkRadius; chZ <= chunkRadius; chZ++) {
				int x = (int) loc.getX(),
						y = (int) loc.getY(),
						z = (int) loc.getZ();
				for (Entity entity : new Location(loc.getWorld(),x + (chX * 16), y, z + (chZ * 16)).getChunk().getEntities()) {
					if(entity.getLocation().distance(loc) <= radius && entity instanceof Item && ((Item) entity).getItemStack().getType().equals(material)) {
						itemsFound.add((Item) entity);
					}
				}
			}
		}
		return itemsFound;
	}
	
	/**
	 * Returns what to show in place of an item the player lacks permission for. EMPTY gives AIR;
	 * SHOW keeps the item but renames it dark red with colours stripped; UNKNOWN gives the cache's
	 * placeholder; UNKNOWN_NAME gives the placeholder renamed red with its lore cleared. A mode
	 * with no case returns the item unchanged.
	 */
	public static ItemStack setNoPermItem(ItemStack itemStack, String name, Player player) {
		ItemCache itemCache = CacheUtils.getCache(ItemCache.class);
		ItemMeta meta = itemStack.getItemMeta();
		switch(itemCache.getNoPerm()) {
			case EMPTY:
				itemStack = new ItemStack(Material.AIR); 
				break;
			case SHOW:
				meta.setDisplayName(ChatColor.DARK_RED + ChatColor.stripColor(name));
				itemStack.setItemMeta(meta);
				break;
			case UNKNOWN:
				itemStack = itemCache.getUnknownItem(player);
				break;
			case UNKNOWN_NAME:
				itemStack = itemCache.getUnknownItem(player);
				// Meta is fetched again from the placeholder, because the meta read above belongs
				// to the original item.
				meta = itemStack.getItemMeta();
				meta.setDisplayName(ChatColor.RED + ChatColor.stripColor(name));
				meta.setLore(new ArrayList<>());
				itemStack.setItemMeta(meta);
				break;
		}
		return itemStack;
	}
	
}
