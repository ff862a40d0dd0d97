/*
 * Converts villager sections and their items to and from a Bukkit configuration. The layout is
 * sections.<slot> holding name, lore and displayedItem, plus items.<slot> with the same keys and
 * requiredItems and receivedItems lists. Numeric keys are parsed as slots with Integer.valueOf, so
 * a non-numeric key throws NumberFormatException. Item stacks pass through the registered
 * ItemStack serializer. Each required or received entry is stored as the serialized stack, a ';',
 * then the amount, and getItem and saveItems read and write that same form.
 */
package es.zalmetro.eggwars.objects.villager;

import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class VillagerSectionLoader {
    public static Map<VillagerSection, Integer> getSections(final ConfigurationSection cfg){
        Map<VillagerSection, Integer> sections = new HashMap<>();
        // A config without "sections" yields an empty map instead of failing.
        if(!cfg.contains("sections")){
            return sections;
        }
        cfg.getConfigurationSection("sections").getKeys(false).forEach(key ->
                sections.put(getSection(cfg.getConfigurationSection("sections." + key)),
                        Integer.valueOf(key)));
        return sections;
    }

    public static VillagerSection getSection(final ConfigurationSection section){
        Serializer<ItemStack> serializer = Serializers.getSerializer(ItemStack.class);
        // A missing "name" makes the VillagerSection constructor throw NullPointerException.
        return new VillagerSection(getItems(section), serializer.deserialize(section.getString("displayedItem")),
                section.getString("name"), section.getStringList("lore"));
    }

    public static Map<VillagerItem, Integer> getItems(final ConfigurationSection cfg){
        Map<VillagerItem, Integer> items = new HashMap<>();
        if(!cfg.contains("items")){
            return items;
        }
        cfg.getConfigurationSection("items").getKeys(false).forEach(key ->
                items.put(getItem(cfg.getConfigurationSection("items." + key)),
                        Integer.valueOf(key)));
        return items;
    }

    public static VillagerItem getItem(final ConfigurationSection cfg){
        Serializer<ItemStack> serializer = Serializers.getSerializer(ItemStack.class);
        Map<ItemStack, Integer> required = new HashMap<>();
        Map<ItemStack, Integer> received = new HashMap<>();
        // Each entry must contain a ';', or index 1 throws ArrayIndexOutOfBoundsException. When
        // two entries deserialize to equal stacks, the later amount replaces the earlier one.
        cfg.getStringList("requiredItems").forEach(rawReq -> required.put(serializer.deserialize(rawReq.split(";")[0]),
                Integer.valueOf(rawReq.split(";")[1])));
        cfg.getStringList("receivedItems").forEach(rawRec -> received.put(serializer.deserialize(rawRec.split(";")[0]),
                Integer.valueOf(rawRec.split(";")[1])));
        return new VillagerItem(required, received,
                serializer.deserialize(cfg.getString("displayedItem")),
                cfg.getString("name"), cfg.getStringList("lore"));
    }

    public static void saveSections(final ConfigurationSection cfg, final Map<VillagerSection, Integer> sections){
        // Existing keys for the given slots are overwritten; nothing is removed first, so keys for
        // slots absent from the map stay in the config.
        Serializer serializer = Serializers.getSerializer(ItemStack.class);
        sections.entrySet().forEach(vsec -> {
            VillagerSection sec = vsec.getKey();
            cfg.set("sections." + vsec.getValue() + ".lore", sec.getLore());
            cfg.set("sections." + vsec.getValue() + ".name", sec.getName());
            cfg.set("sections." + vsec.getValue() + ".displayedItem", serializer.serialize(sec.getDisplayedItem()));
            // The set calls above have already created "sections.<slot>", so this lookup returns a
            // section rather than null. The writes must therefore come first.
            saveItems(cfg.getConfigurationSection("sections." + vsec.getValue()), sec.getItems());
        });
    }

    public static void saveItems(final ConfigurationSection cfg, final Map<VillagerItem, Integer> items){
        Serializer serializer = Serializers.getSerializer(ItemStack.class);
        items.entrySet().forEach(viti -> {
            VillagerItem item = viti.getKey();
            cfg.set("items." + viti.getValue() + ".lore", item.getLore());
            cfg.set("items." + viti.getValue() + ".name", item.getName());
            cfg.set("items." + viti.getValue() + ".displayedItem", serializer.serialize(item.getDisplayedItem()));
            // Written as "<serialized>;<amount>", exactly the form getItem splits on ';'.
            List<String> required = item.getRequiredItems().entrySet().stream().map(r -> serializer.serialize(r.getKey()) + ";" + r.getValue())
                    .collect(Collectors.toList());
            List<String> received = item.getReceivedItems().entrySet().stream().map(r -> serializer.serialize(r.getKey()) + ";" + r.getValue())
                    .collect(Collectors.toList());
            cfg.set("items." + viti.getValue() + ".requiredItems", required);
            cfg.set("items." + viti.getValue() + ".receivedItems", received);
        });
    }

    /**
     * Builds an item with exactly one required and one received stack. Both are cloned, while the
     * display item and lore are passed on as given.
     */
    public static VillagerItem singleItem(final ItemStack requiredItem, final int requiredAmount, final ItemStack receivedItem,
                                          final int receivedAmount, final ItemStack displayedItem, final String name, final List<String> lore){
        Map<ItemStack, Integer> required = new HashMap<>();
        Map<ItemStack, Integer> received = new HashMap<>();
        required.put(requiredItem.clone(), requiredAmount);
        received.put(receivedItem.clone(), receivedAmount);
        return new VillagerItem(required, received, displayedItem, name, lore);
    }
}
