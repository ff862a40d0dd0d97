/*
 * Builds and holds the registry of special items, and maps item stacks back to them. load() fills
 * a fresh set, first with the built-in items read from the main config and then with items that
 * event listeners contribute. Lookups by id scan that set. Item stacks are recognized by their
 * first lore line, which must start with the cached special item identifier and name a registered
 * id. The set is created only in load(), so load() must run before any other method is called.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.events.EwAddingSpecialItemsEvent;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.specialitems.SpecialItem;
import es.zalmetro.eggwars.specialitems.SpecialItemBridge;
import es.zalmetro.eggwars.specialitems.SpecialItemCompass;
import es.zalmetro.eggwars.specialitems.SpecialItemDog;
import es.zalmetro.eggwars.specialitems.SpecialItemFloor;
import es.zalmetro.eggwars.specialitems.SpecialItemHyperJump;
import es.zalmetro.eggwars.specialitems.SpecialItemInvisibility;
import es.zalmetro.eggwars.specialitems.SpecialItemPrimedTNT;
import es.zalmetro.eggwars.specialitems.SpecialItemQuickSoup;
import es.zalmetro.eggwars.specialitems.SpecialItemTeleport;
import es.zalmetro.eggwars.specialitems.SpecialItemThrowableTnT;
import es.zalmetro.eggwars.specialitems.SpecialItemTnTWithArrows;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SpecialItemManager implements Manager {

	private Set<SpecialItem> specialItems;

	@Override
	public void load() {
		// Each call builds a new set, so reloading drops items added earlier through
		// addSpecialItem or by previous event listeners.
		specialItems = new HashSet<SpecialItem>();
		// Defaults go in before the event fires, so listeners cannot see them in the event.
		this.loadDefaults();
		this.loadFromEvent();
	}
	
	private void loadDefaults() {
		// Every built-in item reads three values from its own node under specialItems:
		// displayName, a lore list, and a serialized item string that this serializer turns into
		// the ItemStack.
		Serializer<ItemStack> serializer = Serializers.getSerializer(ItemStack.class);
		FileConfiguration fileConfiguration = ManagerUtils.getManager(FileManager.class).getConfig().getConfig();
		// Only hyperJump, quickSoup, tntWithArrows, bridge, floor and invisibility read a
		// modifiers section. The other five items get an empty map.
		specialItems.add(new SpecialItemHyperJump(this.getModifiers(fileConfiguration, "hyperJump"), fileConfiguration.getString("specialItems.hyperJump.displayName"), fileConfiguration.getStringList("specialItems.hyperJump.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.hyperJump.item"))));
		specialItems.add(new SpecialItemCompass(new HashMap<String, String>(), fileConfiguration.getString("specialItems.compass.displayName"), fileConfiguration.getStringList("specialItems.compass.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.compass.item"))));
		specialItems.add(new SpecialItemThrowableTnT(new HashMap<String, String>(), fileConfiguration.getString("specialItems.throwableTnT.displayName"), fileConfiguration.getStringList("specialItems.throwableTnT.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.throwableTnT.item"))));
		specialItems.add(new SpecialItemQuickSoup(this.getModifiers(fileConfiguration, "quickSoup"), fileConfiguration.getString("specialItems.quickSoup.displayName"), fileConfiguration.getStringList("specialItems.quickSoup.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.quickSoup.item"))));
		specialItems.add(new SpecialItemTnTWithArrows(this.getModifiers(fileConfiguration, "tntWithArrows"), fileConfiguration.getString("specialItems.tntWithArrows.displayName"), fileConfiguration.getStringList("specialItems.tntWithArrows.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.tntWithArrows.item"))));
		specialItems.add(new SpecialItemDog(new HashMap<String, String>(), fileConfiguration.getString("specialItems.dog.displayName"), fileConfiguration.getStringList("specialItems.dog.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.dog.item"))));
		specialItems.add(new SpecialItemBridge(this.getModifiers(fileConfiguration, "bridge"), fileConfiguration.getString("specialItems.bridge.displayName"), fileConfiguration.getStringList("specialItems.bridge.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.bridge.item"))));
		specialItems.add(new SpecialItemFloor(this.getModifiers(fileConfiguration, "floor"), fileConfiguration.getString("specialItems.floor.displayName"), fileConfiguration.getStringList("specialItems.floor.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.floor.item"))));
		specialItems.add(new SpecialItemInvisibility(this.getModifiers(fileConfiguration, "invisibility"), fileConfiguration.getString("specialItems.invisibility.displayName"), fileConfiguration.getStringList("specialItems.invisibility.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.invisibility.item"))));
		specialItems.add(new SpecialItemTeleport(new HashMap<String, String>(), fileConfiguration.getString("specialItems.teleport.displayName"), fileConfiguration.getStringList("specialItems.teleport.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.teleport.item"))));
		specialItems.add(new SpecialItemPrimedTNT(new HashMap<String, String>(), fileConfiguration.getString("specialItems.primedTNT.displayName"), fileConfiguration.getStringList("specialItems.primedTNT.lore"), serializer.deserialize(fileConfiguration.getString("specialItems.primedTNT.item"))));
	}
	private void loadFromEvent() {
		// Bukkit runs registered listeners synchronously inside callEvent, so the event's
		// collection is complete once that call returns.
		EwAddingSpecialItemsEvent ewAddingSpecialItemsEvent =  new EwAddingSpecialItemsEvent();
		Bukkit.getPluginManager().callEvent(ewAddingSpecialItemsEvent);
		specialItems.addAll(ewAddingSpecialItemsEvent.getSpecialItems());
	}
	private Map<String, String> getModifiers(FileConfiguration fileConfiguration, String specialItemID) {
		// Expects a modifiers section to exist under the given id, because cs is used without a
		// check.
		ConfigurationSection cs = fileConfiguration.getConfigurationSection("specialItems." + specialItemID + ".modifiers");
		// With false, only direct children are returned. A nested key shows up once, and its value
		// is read as a whole below.
		Set<String> keys = cs.getKeys(false);
		Map<String, String> modifiers = new HashMap<String, String>();
		for (String key : keys) {
			// Values are stored as text. For example, a YAML entry of radius set to 5 becomes the
			// pair radius to "5".
			modifiers.put(key, cs.getString(key));
		}
		return modifiers;
	}
	public SpecialItem getById(String ID){
		// Scans a copy of the set and returns the first match, or null if none matches. If two
		// items share an id, HashSet order decides which one is returned.
		for (SpecialItem specialItem : this.getSpecialItems()) {
			if (specialItem.getId().equals(ID)) {
				return specialItem;
			}
		}
		return null;
	}
	public Set<SpecialItem> getSpecialItems(){
		// Returns a shallow copy. Callers can add or remove entries without touching the registry,
		// but the SpecialItem objects themselves are shared.
		return new HashSet<SpecialItem>(specialItems);
	}
	public void addSpecialItem(SpecialItem specialItem){
		this.specialItems.add(specialItem);
	}
	public void removeSpecialItem(SpecialItem specialItem){
		this.specialItems.remove(specialItem);
	}
	// The first lore line holds the special item identifier followed by the item's id
	public boolean isSpecialItem(ItemStack item){
		String itemLore = CacheUtils.getCache(StringCache.class).getSpecialItemIdentifier();
		// The item must be non-null here, unlike in getSpecialItem. replace strips every
		// occurrence of the identifier, not just the prefix. With identifier P and lore line P +
		// "bridge", the lookup key is "bridge", and the result is true only if an item with that
		// id is registered.
		return item.hasItemMeta() && item.getItemMeta().hasLore() && !item.getItemMeta().getLore().isEmpty() && item.getItemMeta().getLore().get(0).startsWith(itemLore) && this.getById(item.getItemMeta().getLore().get(0).replace(itemLore, "")) != null;
	}
	public SpecialItem getSpecialItem(ItemStack item){
		String itemLore = CacheUtils.getCache(StringCache.class).getSpecialItemIdentifier();
		// Applies the same lore test as isSpecialItem, but also accepts null. It returns null for
		// a null item, for a stack without the identifier prefix, and for an unknown id.
		return item == null  || !item.hasItemMeta() || !item.getItemMeta().hasLore() || item.getItemMeta().getLore().isEmpty() || !item.getItemMeta().getLore().get(0).startsWith(itemLore) ?  null : this.getById(item.getItemMeta().getLore().get(0).replace(itemLore, ""));
	}
}
