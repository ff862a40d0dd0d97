// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem: the item meta every item has
// (display name, lore, enchantments, flags, unbreakable). Subclasses add the parts of special items.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;

    CraftMetaItem() {
    }

    /** Copies the common parts of any meta (used when a stack changes material). */
    CraftMetaItem(CraftMetaItem meta) {
        if (meta != null) {
            this.displayName = meta.displayName;
            this.lore = meta.lore == null ? null : new ArrayList<>(meta.lore);
            this.enchantments = new LinkedHashMap<>(meta.enchantments);
            this.flags = EnumSet.copyOf(meta.flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : meta.flags);
            this.unbreakable = meta.unbreakable;
        }
    }

    /** Whether this kind of meta may sit on the material; the plain meta fits everything but AIR. */
    boolean applicableTo(Material type) {
        return type != Material.AIR;
    }

    /** True when nothing is set. */
    boolean isEmpty() {
        return displayName == null && !hasLore() && enchantments.isEmpty() && flags.isEmpty() && !unbreakable;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        // This stub stores an empty name as null, so getDisplayName then gives null, whereas
        // CraftBukkit keeps and returns the empty string (hasDisplayName is false in both).
        this.displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        if (lore == null) {
            this.lore = null;
            return;
        }
        this.lore = new ArrayList<>();
        for (String line : lore) {
            this.lore.add(line == null ? "" : line);
        }
    }

    @Override
    public boolean hasEnchants() {
        return !enchantments.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment ench) {
        return enchantments.containsKey(ench);
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        Integer level = enchantments.get(ench);
        return level == null ? 0 : level;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        // This stub returns a mutable copy, whereas CraftBukkit returns an immutable map.
        return new LinkedHashMap<>(enchantments);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ignoreLevelRestriction || (level >= ench.getStartLevel() && level <= ench.getMaxLevel())) {
            Integer old = enchantments.put(ench, level);
            return old == null || old != level;
        }
        return false;
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return enchantments.remove(ench) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public void removeItemFlags(ItemFlag... itemFlags) {
        flags.removeAll(List.of(itemFlags));
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchantments = new LinkedHashMap<>(enchantments);
            copy.flags = EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CraftMetaItem other) || obj.getClass() != getClass()) {
            return false;
        }
        return Objects.equals(displayName, other.displayName) && Objects.equals(hasLore() ? lore : null, other.hasLore() ? other.lore : null)
                && enchantments.equals(other.enchantments) && flags.equals(other.flags) && unbreakable == other.unbreakable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, hasLore() ? lore : null, enchantments, flags, unbreakable);
    }

    @Override
    public String toString() {
        // This stub builds its own text here, such as ITEM_META:{display-name=...}, whereas
        // CraftBukkit prints the meta type's name followed by the meta's serialized map, so the
        // two strings do not match.
        StringBuilder b = new StringBuilder(getClass().getSimpleName().replace("CraftMeta", "").toUpperCase()).append("_META:{");
        appendFields(b);
        return b.append('}').toString();
    }

    void appendFields(StringBuilder b) {
        field(b, "display-name", displayName);
        field(b, "lore", hasLore() ? lore : null);
        if (!enchantments.isEmpty()) {
            Map<String, Integer> names = new LinkedHashMap<>();
            enchantments.forEach((e, level) -> names.put(e.getName(), level));
            field(b, "enchants", names);
        }
        field(b, "flags", flags.isEmpty() ? null : flags);
        field(b, "unbreakable", unbreakable ? true : null);
    }

    /** Appends "name=value" (comma separated) unless the value is null. */
    static void field(StringBuilder b, String name, Object value) {
        if (value != null) {
            if (b.charAt(b.length() - 1) != '{') {
                b.append(", ");
            }
            b.append(name).append('=').append(value);
        }
    }
}
