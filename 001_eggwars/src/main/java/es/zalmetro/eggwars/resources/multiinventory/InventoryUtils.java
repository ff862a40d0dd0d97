/*
 * Saves inventories to a config file as string lists and rebuilds them. Each non-empty slot
 * becomes "index;serialized item" through the ItemStack serializer, followed by metadata lines:
 * "size;" for a plain inventory, plus "inventories;", "rows;" and "hotbar;" for a MultiInventory.
 * The loaders read the metadata first, falling back to defaults, create the inventory, and then
 * place each item line whose index fits.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.NumericUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryUtils {
	
	public static void saveInventory(Inventory inventory, ConfigAccessor file, String path) {
		List<String> contents = new ArrayList<>();
		
		Serializer serializerItems = Serializers.getSerializer(ItemStack.class);
	
		for(int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if(item != null) {
				String serializedItem = serializerItems.serialize(item);
				serializedItem = i+";"+serializedItem;
				contents.add(serializedItem);
			}
		}
		
		// The size line goes after the items; loading finds it by prefix, so its position in the
		// list does not matter.
		contents.add("size;"+inventory.getSize());
		
		file.getConfig().set(path, contents);
		
		// Each save writes the file at once.
		file.saveConfig();
	}
	
	public static Inventory loadInventory(ConfigAccessor file,String path,String name) {
		
		List<String> contents = file.getConfig().getStringList(path);

		return loadInventory(contents, name);
	}
	
	public static Inventory loadInventory(List<String> list, String name) {
		
		
		Optional<String> optional = list.stream()
			.filter(string -> string.startsWith("size;"))
			.findAny();
		
		// Without a size line the inventory defaults to 54 slots; a malformed size throws
		// NumberFormatException.
		int size = optional.isPresent() ? Integer.valueOf(optional.get().replace("size;", "")) : 54;
		
		Inventory inv = Bukkit.createInventory(null, size,name);
		
		Serializer serializerItems = Serializers.getSerializer(ItemStack.class);
		
		list.stream()
			.filter(string->{
				String[] spl = string.split(";");
				// Metadata lines fail the integer test, and item lines for slots beyond the size
				// are dropped, for example "60;..." in a 54-slot inventory.
				return NumericUtils.isInteger(spl[0]) && Integer.valueOf(spl[0]) < size;
			})
			.forEach(string->{
				String[] spl = string.split(";");
				inv.setItem(Integer.valueOf(spl[0]), (ItemStack)serializerItems.deserialize(spl[1]));	
			});
		
		
		
		
		return inv;
	}
	
	public static void saveMultiInventory(MultiInventory inventory, ConfigAccessor file, String path) {
		List<String> contents = new ArrayList<>();
		
		Serializer serializerItems = Serializers.getSerializer(ItemStack.class);
	
		// Uses flat slots from MultiInventory.getItem, so an item on the second of two 27-slot
		// pages is saved with an index of 27 or more.
		for(int i = 0; i < inventory.size(); i++) {
			ItemStack item = inventory.getItem(i);
			if(item != null) {
				String serializedItem = serializerItems.serialize(item);
				serializedItem = i+";"+serializedItem;
				contents.add(serializedItem);
			}
		}
		
		// The size line stores the slots of one page, not the total; the loader turns it back into
		// rows with InventoryRows.getBySlots.
		contents.add("size;"+inventory.getRows().getSlots());
		contents.add("inventories;"+inventory.getInventories().size());
		contents.add("rows;"+inventory.getRows().name());
		// Stores the raw hotbar flag rather than hasHotBar, which would be true for any multi-page
		// inventory.
		contents.add("hotbar;"+inventory.hasHotbarIfUnique());
		
		file.getConfig().set(path, contents);
		
		file.saveConfig();
	}
	
	public static MultiInventory loadMultiInventory(ConfigAccessor file,String path,String name, boolean perPlayer, Player player,String id) {
		List<String> contents = file.getConfig().getStringList(path);

		return loadMultiInventory(contents, name, perPlayer, player, id);
	}
	
	public static MultiInventory loadMultiInventory(ConfigAccessor file,String path,String name, boolean perPlayer, Player player,String id, int defaultSize, int defaultInvs,boolean defaulthotbar) {
		List<String> contents = file.getConfig().getStringList(path);

		return loadMultiInventory(contents, name, perPlayer, player, id, defaultSize, defaultInvs,defaulthotbar);
	}
	
	public static MultiInventory loadMultiInventory(List<String> list, String name, boolean perPlayer, Player player,String id) {
		// Defaults for lists without metadata: 54 slots per page, one page and no hotbar flag.
		return loadMultiInventory(list, name, perPlayer, player, id,54,1,false);
	}
	

	public static MultiInventory loadMultiInventory(List<String> list, String name, boolean perPlayer, Player player,String id,int defaultSize, int defaultInvs,boolean defaulthotbar) {
		Optional<String> optional = list.stream()
				.filter(string -> string.startsWith("size;"))
				.findAny();
			
			int size = optional.isPresent() ? Integer.valueOf(optional.get().replace("size;", "")) : defaultSize;
		
			optional = list.stream()
				.filter(string -> string.startsWith("inventories;"))
				.findAny();
			
			int invs = optional.isPresent() ? Integer.valueOf(optional.get().replace("inventories;", "")) : defaultInvs;
			
			optional = list.stream()
					.filter(string -> string.startsWith("hotbar;"))
					.findAny();
			
			// Boolean.valueOf yields true only for "true" in any letter case; any other text means
			// no hotbar.
			boolean hotbar = optional.isPresent() ? 	Boolean.valueOf(optional.get().replace("hotbar;", "")) : defaulthotbar;
				
			MultiInventory inv;
			// perPlayer picks a PlayerMultiInventory bound to the given player; otherwise a
			// GlobalMultiInventory is built and player is not used.
			if(perPlayer)
				inv = new PlayerMultiInventory(name, InventoryRows.getBySlots(size), invs,player, id,hotbar);
			else
				inv = new GlobalMultiInventory(name, InventoryRows.getBySlots(size), invs,id, hotbar);
		
		Serializer serializerItems = Serializers.getSerializer(ItemStack.class);
		
		list.stream()
			.filter(string->{
				String[] spl = string.split(";");
				// Indexes are checked against the flat inv.size(), so with "size;27" and
				// "inventories;2" the line "30;..." passes, and setItem puts it on page 1, slot 3.
				return NumericUtils.isInteger(spl[0]) && Integer.valueOf(spl[0]) < inv.size();
			})
			.forEach(string->{
				String[] spl = string.split(";");
				inv.setItem(Integer.valueOf(spl[0]), (ItemStack)serializerItems.deserialize(spl[1]));	
			});
		
		
		
		
		return inv;
	}

}
