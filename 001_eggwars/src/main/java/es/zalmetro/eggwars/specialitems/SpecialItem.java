package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.utils.CacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.bukkit.ChatColor;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Base for items whose behavior runs on click. Two items are equal when they are of the same class
 * and have the same id.
 */
public abstract class SpecialItem {
    private boolean removeItemOnUse;
    private boolean delay;
    private Map<String, String> modifiers;
    private ItemStack itemStack;
    private String displayName;
    private String id;
    private List<String> lore;

    public SpecialItem(boolean removeItemOnUse, boolean delay, Map<String, String> modifiers, String displayName, List<String> lore, ItemStack itemStack, String id) {
        Validate.notNull(id, "The ID can't be null!");
        Validate.notNull(displayName, "The display name can't be null!");
        Validate.notNull(itemStack, "The item can't be null!");
        // A null map becomes an empty one, so the stored map is never null after construction.
        if (modifiers == null)
            modifiers = new HashMap<>();

        this.removeItemOnUse = removeItemOnUse;
        this.modifiers = modifiers;
        this.displayName = displayName;
        this.delay = delay;
        this.id = id;
        this.lore = new ArrayList<>();
        // The identifier line always comes first in the lore, followed by the stack's existing
        // lore and then the given lore. The given lore must not be null.
        this.lore.add(CacheUtils.getCache(StringCache.class).getSpecialItemIdentifier() + id); //Add identifier to recognise the item
        if (itemStack.getItemMeta().hasLore())
            this.lore.addAll(itemStack.getItemMeta().getLore());
        this.lore.addAll(lore);
        // The name and lore are applied once, here. The setters below change only the fields, not
        // this stack.
        this.itemStack = ItemBuilder.nameLore(itemStack, this.lore, ChatColor.translateAlternateColorCodes('&', displayName));
    }

    /**
     * Called when the player interacts with the item
     */
    public abstract boolean onClick(EwPlayer p, PlayerInteractEvent e);

    /**
     * Called when the item is in the player's hand
     */
    public abstract void onItemInHand(EwPlayer p);

    /**
     * Called when the player has deselected the item
     */
    public abstract void onDeselect(EwPlayer p);

    /**
     * @return If the item will be consumed after a successful click
     */
    public boolean removeItemOnUse() {
        return removeItemOnUse;
    }

    /**
     *
     * @return A clone of the modifiers map that could be useful to modify certain item behaviors
     */
    public Map<String, String> getModifiers() {
        // This is a copy, so changes to the returned map never reach this item.
        return new HashMap<>(modifiers);
    }

    public void setModifiers(Map<String, String> modifiers) {
        this.modifiers = modifiers;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     *
     * @return A clone of the item that can be modified without modifying the original
     */
    public ItemStack getItemStack() {
        // A clone is returned, so callers can edit it without altering the template.
        return itemStack.clone();
    }

    /**
     *
     * @return If the item has a delay after it's used
     */
    public boolean hasDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    /**
     *
     * @return A clone of the item's lore
     */
    public List<String> getLore() {
        return new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        // A null list is ignored and the current lore is kept.
        if (lore == null)
            return;
        this.lore = lore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpecialItem that = (SpecialItem) o;
        // Only the id is compared. The name, lore and modifiers are ignored.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // This matches equals, which compares by id alone.
        return id.hashCode();
    }
}
