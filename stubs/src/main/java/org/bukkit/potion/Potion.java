// Stand-in for the (old) Bukkit API type org.bukkit.potion.Potion: builds a potion item from a type,
// level and splash flag.
package org.bukkit.potion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;

public class Potion {
    private final PotionType type;
    private int level = 1;
    private boolean splash;
    private boolean extended;

    public Potion(PotionType type) {
        this.type = type;
    }

    public Potion(PotionType type, int level) {
        this(type);
        setLevel(level);
    }

    public Potion(PotionType type, int level, boolean splash) {
        this(type, level);
        this.splash = splash;
    }

    public PotionType getType() { return type; }
    public int getLevel() { return level; }
    public boolean isSplash() { return splash; }
    public boolean hasExtendedDuration() { return extended; }

    public void setLevel(int level) {
        if (type != null && (level < 1 || level > type.getMaxLevel())) {
            throw new IllegalArgumentException("Level must be between 1 and " + type.getMaxLevel() + " for this potion");
        }
        this.level = level;
    }

    public void setSplash(boolean splash) { this.splash = splash; }

    public void setHasExtendedDuration(boolean extended) {
        if (type != null && !type.isExtendable()) {
            throw new IllegalArgumentException("This potion type cannot be extended");
        }
        this.extended = extended;
    }

    public Potion splash() {
        setSplash(true);
        return this;
    }

    public Potion extend() {
        setHasExtendedDuration(true);
        return this;
    }

    /** Sets this potion's base data on a potion item. */
    public void apply(ItemStack to) {
        PotionMeta meta = (PotionMeta) to.getItemMeta();
        meta.setBasePotionData(new PotionData(type, extended, level > 1));
        to.setItemMeta(meta);
    }

    public ItemStack toItemStack(int amount) {
        ItemStack item = new ItemStack(splash ? Material.SPLASH_POTION : Material.POTION, amount);
        apply(item);
        return item;
    }
}
