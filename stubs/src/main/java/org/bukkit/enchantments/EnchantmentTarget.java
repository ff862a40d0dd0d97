// Stand-in for the Bukkit API type org.bukkit.enchantments.EnchantmentTarget: which item types an enchantment fits,
// decided from the pre-1.13 material names.
package org.bukkit.enchantments;

import org.bukkit.Material;

public enum EnchantmentTarget {
    ALL,
    ARMOR,
    ARMOR_FEET,
    ARMOR_LEGS,
    ARMOR_TORSO,
    ARMOR_HEAD,
    WEAPON,
    TOOL,
    BOW,
    FISHING_ROD,
    BREAKABLE,
    WEARABLE;

    public boolean includes(Material item) {
        String n = item.name();
        switch (this) {
            case ALL:
                return true;
            case ARMOR:
                return ARMOR_FEET.includes(item) || ARMOR_LEGS.includes(item) || ARMOR_TORSO.includes(item) || ARMOR_HEAD.includes(item);
            case ARMOR_FEET:
                return n.endsWith("_BOOTS");
            case ARMOR_LEGS:
                return n.endsWith("_LEGGINGS");
            case ARMOR_TORSO:
                return n.endsWith("_CHESTPLATE");
            case ARMOR_HEAD:
                return n.endsWith("_HELMET");
            case WEAPON:
                return n.endsWith("_SWORD");
            case TOOL:
                return n.endsWith("_SPADE") || n.endsWith("_PICKAXE") || n.endsWith("_AXE");
            case BOW:
                return item == Material.BOW;
            case FISHING_ROD:
                return item == Material.FISHING_ROD;
            case BREAKABLE:
                return item.getMaxDurability() > 0 && item.getMaxStackSize() == 1;
            case WEARABLE:
                return ARMOR.includes(item) || item == Material.ELYTRA || item == Material.PUMPKIN || item == Material.SKULL_ITEM;
            default:
                return false;
        }
    }
}
