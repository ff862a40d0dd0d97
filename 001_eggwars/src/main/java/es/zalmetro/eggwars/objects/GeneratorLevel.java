/*
 * Describes one generator level: how many ticks pass between drops, how many loose items may lie
 * on the block, and which items a player must hand over to reach it. Required items are kept as
 * single-count stacks mapped to a total amount, so stacks that differ only in size share one
 * entry. hasEnoughItems checks a player's inventory against that map, and removeItems takes those
 * amounts out.
 */
package es.zalmetro.eggwars.objects;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GeneratorLevel {

    private Map<ItemStack, Integer> requiredItems;
    private int ticksPerItem, maxItems, level;

    public GeneratorLevel(Map<ItemStack, Integer> requiredItems, int ticksPerItem, int maxItems, int level) {
        if(requiredItems == null) this.requiredItems = new HashMap<>();
        else this.requiredItems = new HashMap<>(requiredItems);
        this.ticksPerItem = ticksPerItem;
        // Negative caps become 0; ticks are stored as given here, unlike in setTicksPerItem.
        this.maxItems = maxItems < 0 ? 0 : maxItems;
        this.level = level;
    }

    public Map<ItemStack, Integer> getRequiredItems() {
        return new HashMap<>(requiredItems);
    }

    public void setRequiredItems(Map<ItemStack, Integer> requiredItems) {
        // Merges into the current map instead of replacing it, adding amounts for items already
        // listed.
        requiredItems.forEach(this::addRequiredItem);
    }

    public void addRequiredItem(ItemStack item, int amount){
        item = item.clone();
        // ItemStack equality includes the amount, so the key is set to 1 to make lookups match
        // whatever stack size the caller passed.
        item.setAmount(1);
        if(requiredItems.containsKey(item)) requiredItems.put(item, requiredItems.get(item)+amount);
        else requiredItems.put(item, amount);
    }

    public void removeRequiredItem(ItemStack item){
        item = item.clone();
        item.setAmount(1);
        requiredItems.remove(item);
    }

    public void clearRequiredItems(){
        requiredItems.clear();
    }

    public int getTicksPerItem() {
        return ticksPerItem;
    }

    public void addTicksPerItem(int ticks){
        ticksPerItem += ticks;
        if(ticksPerItem < 0) ticksPerItem = 0;
    }

    public void setTicksPerItem(int ticksPerItem) {
        this.ticksPerItem = ticksPerItem < 0 ? 0 : ticksPerItem;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void addMaxItems(int items){
        maxItems += items;
        if(maxItems < 0) maxItems = 0;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems < 0 ? 0 : maxItems;
    }

    public int getLevel() {
        return level;
    }

    public boolean hasEnoughItems(Player p){
        ItemStack[] contents = p.getInventory().getContents();
        for(Map.Entry<ItemStack, Integer> entry : requiredItems.entrySet()){
            int current = 0;
            for(ItemStack item : contents){
                if(item == null) continue;
                // isSimilar ignores amount, so every matching stack across the inventory counts
                // toward the requirement.
                if(item.isSimilar(entry.getKey())) current += item.getAmount();
            }
            if(current < entry.getValue()) return false;
        }
        return true;
    }

    public void removeItems(Player p){
        ItemStack[] contents = p.getInventory().getContents();

        for(Map.Entry<ItemStack, Integer> entry : requiredItems.entrySet()){
            int amount = entry.getValue();

            // Stacks are drained in slot order: needing 5 with stacks of 3 and 4, the first slot
            // is emptied and the second is left with 2.
            for(int i=0; i<contents.length; i++){
                ItemStack item = contents[i];
                if(item == null) continue;
                if(!item.isSimilar(entry.getKey())) continue;

                if(amount >= item.getAmount()){
                    amount -= item.getAmount();
                    contents[i] = null;
                } else {
                    item.setAmount(item.getAmount() - amount);
                    amount = 0;
                }

                if(amount <= 0) break;
            }
        }
        // Changes are made on the contents array, so writing it back is what updates the
        // inventory; with too few items, all matching ones are taken.
        p.getInventory().setContents(contents);
    }

}
