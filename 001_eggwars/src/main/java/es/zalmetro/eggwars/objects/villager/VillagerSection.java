/*
 * Holds one shop section: villager items mapped to their slots, plus the icon, name and lore shown
 * for the section in the menu. The constructor and the item and lore getters work on copies, so
 * callers cannot change internal state through them. setItems and setLore, however, keep the
 * collection passed in. Name and icon are checked for null on construction and in their setters.
 */
package es.zalmetro.eggwars.objects.villager;

import es.zalmetro.eggwars.resources.ItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.inventory.ItemStack;

@SuppressWarnings("WeakerAccess")
public class VillagerSection {
    /**
     * Key is the item, value is its slot. An item has one slot, while several items may share the
     * same slot.
     */
    private Map<VillagerItem, Integer> items;
    private ItemStack displayedItem;
    private String name;
    private List<String> lore;

    public VillagerSection(final Map<VillagerItem, Integer> items, final ItemStack displayedItem,
                           final String name, final List<String> lore){
        if(name == null){
            throw new NullPointerException("Name cannot be null!");
        }
        if(displayedItem == null){
            throw new NullPointerException("Displayed item cannot be null!");
        }
        // Cloned so later changes to the caller's stack do not alter the section icon.
        this.displayedItem = displayedItem.clone();
        this.name = name;
        if(items == null){
            this.items = new HashMap<>();
        } else{
            this.items = new HashMap<>(items);
        }
        if(lore == null){
            this.lore = new ArrayList<>();
        } else{
            this.lore = new ArrayList<>(lore);
        }
    }

    /**
     * Returns a copy; changes must go through addItem, removeItem, clearItems or setItems.
     */
    public Map<VillagerItem, Integer> getItems() {
        return new HashMap<>(items);
    }

    public void setItems(final Map<VillagerItem, Integer> items) {
        if(items == null){
            clearItems();
        } else{
            this.items = items;
        }
    }

    /**
     * Adding an item that is already present moves it to the new slot.
     */
    public void addItem(final int slot, final VillagerItem item){
        items.put(item, slot);
    }

    public void removeItem(final VillagerItem item){
        items.remove(item);
    }

    public void clearItems(){
        items.clear();
    }

    public List<String> getLore() {
        return new ArrayList<>(lore);
    }

    public void setLore(final List<String> lore) {
        if(lore == null){
            clearLore();
        } else{
            this.lore = lore;
        }
    }

    public void addLore(final String line){
        lore.add(line);
    }

    public void removeLore(final String line){
        lore.remove(line);
    }

    public void clearLore(){
        lore.clear();
    }

    public ItemStack getDisplayedItem() {
        return displayedItem == null ? null : displayedItem.clone();
    }

    /**
     * Name and lore are applied to a clone, so the stored icon stays plain for saving.
     */
    public ItemStack getFactoredDisplayedItem(){
        return displayedItem == null ? null : ItemBuilder.nameLore(displayedItem.clone(), lore, name);
    }

    public void setDisplayedItem(final ItemStack displayedItem) {
        if(displayedItem == null){
            throw new NullPointerException("Displayed item cannot be null!");
        }
        this.displayedItem = displayedItem.clone();
    }

    public void setName(final String name) {
        if(name == null){
            throw new NullPointerException("Name cannot be null!");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts at 1, so an empty section, or one with only slots 0 and 1, reports 1. Slots {0, 4, 2}
     * report 4.
     */
    public int getMaxSlot(){
        int max = 1;
        for(int val : items.values()){
            if(max < val){
                max = val;
            }
        }
        return max;
    }

    public Optional<VillagerItem> getItemBySlot(final int slot){
        // When several items share the slot, any one of them may be returned.
        return items.keySet().stream().filter(key -> items.get(key) == slot).findAny();
    }
}
