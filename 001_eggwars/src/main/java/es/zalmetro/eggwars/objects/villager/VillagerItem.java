/*
 * Describes one villager trade: the items a player must pay, the items they receive, and the item
 * shown for it in a menu. Both item maps are keyed by a clone with amount 1, and the value holds
 * the total count, so stacks that differ only in size share one entry. Callers check
 * hasEnoughItems against a player's inventory before calling trade. trade removes the required
 * counts slot by slot, writes the inventory back, then hands out each reward.
 * getFactoredDisplayedItem builds the menu icon from the stored item, name and lore without
 * changing the stored item.
 */
package es.zalmetro.eggwars.objects.villager;

import es.zalmetro.eggwars.resources.ItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class VillagerItem {

    /**
     * Each key is a clone of the item with amount 1, and each value is the total count needed, so
     * asking for 3 iron and then 2 iron gives one key worth 5.
     */
    private Map<ItemStack, Integer> requiredItems;
    private Map<ItemStack, Integer> receivedItems;
    private ItemStack displayedItem;
    private String name;
    private List<String> lore;

    /**
     * The name and displayed item must not be null, while null item maps or a null lore just leave
     * those fields empty.
     */
    public VillagerItem(Map<ItemStack, Integer> requiredItems, Map<ItemStack, Integer> receivedItems, ItemStack displayedItem, String name, List<String> lore) {
        if (name == null) {
            throw new NullPointerException("Name cannot be null!");
        } else if (displayedItem == null) {
            throw new NullPointerException("Displayed item cannot be null!");
        }
        this.displayedItem = displayedItem.clone();
        this.name = name;
        if (lore == null) {
            this.lore = new ArrayList<>();
        } else {
            this.lore = new ArrayList<>(lore);
        }
        this.requiredItems = new HashMap<>();
        this.receivedItems = new HashMap<>();
        // The maps are filled through the add methods rather than copied, so every key passes
        // through the amount-1 step.
        if (requiredItems != null) {
            setRequiredItems(requiredItems);
        }
        if (receivedItems != null) {
            setReceivedItems(receivedItems);
        }
    }

    public Map<ItemStack, Integer> getRequiredItems() {
        return new HashMap<>(requiredItems);
    }

    public void setRequiredItems(Map<ItemStack, Integer> items) {
        items.forEach(this::addRequiredItem);
    }

    /**
     * Amounts add up for the same item: with 4 gold already stored, adding a stack of 16 gold with
     * amount 2 stores gold×1 → 6, because the stack's own size is ignored.
     */
    public void addRequiredItem(ItemStack item, int amount) {
        ItemStack singled = item.clone();
        singled.setAmount(1);
        if (requiredItems.containsKey(singled)) {
            requiredItems.put(singled, requiredItems.get(singled) + amount);
        } else {
            requiredItems.put(singled, amount);
        }
    }

    /**
     * The key is set to amount 1 the same way as when adding, so the whole entry goes whatever
     * stack size is passed.
     */
    public void removeRequiredItem(ItemStack item) {
        ItemStack singled = item.clone();
        singled.setAmount(1);
        requiredItems.remove(singled);
    }

    public void clearRequiredItems() {
        requiredItems.clear();
    }

    public Map<ItemStack, Integer> getReceivedItems() {
        return new HashMap<>(receivedItems);
    }

    public void setReceivedItems(Map<ItemStack, Integer> items) {
        items.forEach(this::addReceivedItem);
    }

    public void addReceivedItem(ItemStack item, int amount) {
        ItemStack singled = item.clone();
        singled.setAmount(1);
        if (receivedItems.containsKey(singled)) {
            receivedItems.put(singled, receivedItems.get(singled) + amount);
        } else {
            receivedItems.put(singled, amount);
        }
    }

    public void removeReceivedItem(ItemStack item) {
        ItemStack singled = item.clone();
        singled.setAmount(1);
        receivedItems.remove(singled);
    }

    public void clearReceivedItems() {
        receivedItems.clear();
    }

    public List<String> getLore() {
        return new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        if (lore == null) {
            clearLore();
        } else {
            this.lore = lore;
        }
    }

    public void addLore(String loreLine) {
        lore.add(loreLine);
    }

    public void removeLore(String loreLine) {
        lore.remove(loreLine);
    }

    public void clearLore() {
        lore.clear();
    }

    public ItemStack getDisplayedItem() {
        return displayedItem == null ? null : displayedItem.clone();
    }

    /**
     * The name and lore go onto a clone, so the stored displayed item never carries them.
     */
    public ItemStack getFactoredDisplayedItem() {
        return displayedItem == null ? null : ItemBuilder.nameLore(displayedItem.clone(), lore, name);
    }

    public void setDisplayedItem(ItemStack displayedItem) {
        if (displayedItem == null) {
            throw new NullPointerException("Displayed item cannot be null!");
        }
        this.displayedItem = displayedItem.clone();
    }

    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException("Name cannot be null!");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * For each required entry, adds up the amounts of all non-null slots similar to the key, and
     * isSimilar ignores stack size. Example: needing 5 iron with stacks of 3 and 4 gives a count
     * of 7, so the check passes. An empty requirement map returns true.
     */
    public boolean hasEnoughItems(Player player) {
        ItemStack[] inventory = player.getInventory().getContents();
        for (Map.Entry<ItemStack, Integer> entry : requiredItems.entrySet()) {
            int count = 0;
            for (ItemStack item : inventory) {
                if (item == null) {
                    continue;
                }
                if (item.isSimilar(entry.getKey())) {
                    count = count + item.getAmount();
                }
            }
            if (count < entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does not test the counts itself, so callers run hasEnoughItems first, as the section click
     * handler does.
     */
    public void trade(Player player) {
        ItemStack[] inventory = player.getInventory().getContents();
        for (Map.Entry<ItemStack, Integer> entry : requiredItems.entrySet()) {
            int required = entry.getValue();
            for (int i = 0; i < inventory.length; i++) {
                ItemStack item = inventory[i];
                if (item == null) {
                    continue;
                }
                if (item.isSimilar(entry.getKey())) {
                    // Whole stacks are taken while they do not exceed what is still owed, and then
                    // the last stack is only reduced. Example: owing 5 with stacks of 3 and 4
                    // clears the first (2 left) and cuts the second to 2.
                    if (required >= item.getAmount()) {
                        required -= item.getAmount();
                        inventory[i] = null;
                    } else {
                        item.setAmount(item.getAmount() - required);
                        required = 0;
                    }
                    if (required <= 0) {
                        break;
                    }
                }
            }
        }
        // Writing the edited array back applies the slots set to null to the real inventory.
        player.getInventory().setContents(inventory);
        receivedItems.forEach((item, amount) -> {
            ItemStack clone = item.clone();
            clone.setAmount(amount);
            // What does not fit is dropped at the player's feet, so the paid reward is not lost.
            player.getInventory().addItem(clone).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
        });
    }

    /**
     * "First" follows HashMap iteration order, which is not the order the items were added.
     */
    public Optional<Map.Entry<ItemStack, Integer>> getFirstRequiredItem() {
        return requiredItems.entrySet().stream().findFirst();
    }

    /**
     * Returns the first entry whose key differs from the first entry's key, or empty when there
     * are fewer than two required items.
     */
    public Optional<Map.Entry<ItemStack, Integer>> getSecondRequiredItem() {
        Optional<Map.Entry<ItemStack, Integer>> first = getFirstRequiredItem();
        if (!first.isPresent()) {
            return Optional.empty();
        }
        return requiredItems.entrySet().stream().filter(entry -> !entry.getKey().equals(first.get().getKey())).findFirst();
    }

    public Optional<Map.Entry<ItemStack, Integer>> getFirstReceivedItem() {
        return receivedItems.entrySet().stream().findFirst();
    }

}
