// Stand-in for the Bukkit API type org.bukkit.enchantments.EnchantmentWrapper: here the concrete class of the vanilla
// enchantments (id, name, level range 1..max, the items it fits).
package org.bukkit.enchantments;

import org.bukkit.inventory.ItemStack;

public class EnchantmentWrapper extends Enchantment {
    private final String name;
    private final int maxLevel;
    private final EnchantmentTarget target;

    EnchantmentWrapper(int id, String name, int maxLevel, EnchantmentTarget target) {
        super(id);
        this.name = name;
        this.maxLevel = maxLevel;
        this.target = target;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return target;
    }

    @Override
    public boolean conflictsWith(Enchantment other) {
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item != null && target.includes(item.getType());
    }

    @Override
    public boolean isCursed() {
        return name.endsWith("_CURSE");
    }
}
