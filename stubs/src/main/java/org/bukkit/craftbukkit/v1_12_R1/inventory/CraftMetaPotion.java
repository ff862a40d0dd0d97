// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaPotion: the meta of potions and tipped
// arrows (base potion, custom effects, colour).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {
    private static final PotionData DEFAULT_BASE = new PotionData(PotionType.UNCRAFTABLE, false, false);

    private PotionData base = DEFAULT_BASE;
    private List<PotionEffect> customEffects = new ArrayList<>();
    private Color color;

    CraftMetaPotion() {
    }

    CraftMetaPotion(CraftMetaItem meta) {
        super(meta);
        if (meta instanceof CraftMetaPotion potion) {
            this.base = potion.base;
            this.customEffects = new ArrayList<>(potion.customEffects);
            this.color = potion.color;
        }
    }

    @Override
    boolean applicableTo(Material type) {
        return type == Material.POTION || type == Material.SPLASH_POTION || type == Material.LINGERING_POTION
                || type == Material.TIPPED_ARROW;
    }

    @Override
    boolean isEmpty() {
        return super.isEmpty() && base.equals(DEFAULT_BASE) && customEffects.isEmpty() && color == null;
    }

    @Override
    public void setBasePotionData(PotionData data) {
        if (data == null) {
            throw new IllegalArgumentException("Base potion data cannot be null");
        }
        this.base = data;
    }

    @Override
    public PotionData getBasePotionData() {
        return base;
    }

    @Override
    public boolean hasCustomEffects() {
        return !customEffects.isEmpty();
    }

    @Override
    public List<PotionEffect> getCustomEffects() {
        // This stub returns a mutable copy, whereas CraftBukkit returns an immutable list.
        return new ArrayList<>(customEffects);
    }

    private int indexOf(PotionEffectType type) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType().equals(type)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        // In this stub a null effect fails here with a NullPointerException, whereas CraftBukkit
        // checks for null first and throws IllegalArgumentException.
        int index = indexOf(effect.getType());
        if (index == -1) {
            customEffects.add(effect);
            return true;
        }
        if (!overwrite || customEffects.get(index).equals(effect)) {
            return false;
        }
        customEffects.set(index, effect);
        return true;
    }

    @Override
    public boolean removeCustomEffect(PotionEffectType type) {
        int index = indexOf(type);
        if (index == -1) {
            return false;
        }
        customEffects.remove(index);
        return true;
    }

    @Override
    public boolean hasCustomEffect(PotionEffectType type) {
        return indexOf(type) != -1;
    }

    @Override
    public boolean setMainEffect(PotionEffectType type) {
        int index = indexOf(type);
        if (index == -1) {
            return false;
        }
        customEffects.add(0, customEffects.remove(index));
        return true;
    }

    @Override
    public boolean clearCustomEffects() {
        boolean changed = !customEffects.isEmpty();
        customEffects.clear();
        return changed;
    }

    @Override
    public boolean hasColor() {
        return color != null;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public CraftMetaPotion clone() {
        CraftMetaPotion copy = (CraftMetaPotion) super.clone();
        copy.customEffects = new ArrayList<>(customEffects);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && base.equals(((CraftMetaPotion) obj).base) && customEffects.equals(((CraftMetaPotion) obj).customEffects)
                && Objects.equals(color, ((CraftMetaPotion) obj).color);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hash(base, customEffects, color);
    }

    @Override
    void appendFields(StringBuilder b) {
        super.appendFields(b);
        field(b, "potion", base.equals(DEFAULT_BASE) ? null : base.getType() + (base.isUpgraded() ? " II" : "") + (base.isExtended() ? " extended" : ""));
        field(b, "custom-effects", customEffects.isEmpty() ? null : customEffects);
        field(b, "color", color);
    }
}
