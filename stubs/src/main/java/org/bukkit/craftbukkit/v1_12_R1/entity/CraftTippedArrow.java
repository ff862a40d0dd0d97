// Stand-in for the server's tipped arrow (CraftBukkit's CraftTippedArrow): base potion data and custom effects.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TippedArrow;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class CraftTippedArrow extends CraftArrow implements TippedArrow {
    private PotionData baseData = new PotionData(PotionType.UNCRAFTABLE);
    private final List<PotionEffect> customEffects = new ArrayList<>();

    public CraftTippedArrow(Location location) {
        super(EntityType.TIPPED_ARROW, location);
    }

    @Override
    public PotionData getBasePotionData() { return baseData; }

    @Override
    public void setBasePotionData(PotionData data) {
        if (data == null) {
            throw new IllegalArgumentException("PotionData cannot be null");
        }
        baseData = data;
    }

    /** Without overwrite, an effect of a type already present is refused. */
    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType() == effect.getType()) {
                if (!overwrite) {
                    return false;
                }
                customEffects.set(i, effect);
                return true;
            }
        }
        customEffects.add(effect);
        return true;
    }

    @Override
    public boolean removeCustomEffect(PotionEffectType type) {
        return customEffects.removeIf(effect -> effect.getType() == type);
    }

    @Override
    public boolean hasCustomEffect(PotionEffectType type) {
        for (PotionEffect effect : customEffects) {
            if (effect.getType() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasCustomEffects() { return !customEffects.isEmpty(); }

    @Override
    public List<PotionEffect> getCustomEffects() { return new ArrayList<>(customEffects); }

    /**
     * Clears even while the base potion is UNCRAFTABLE, leaving an arrow with no effect at all;
     * the server refuses that case with an IllegalArgumentException.
     */
    @Override
    public void clearCustomEffects() { customEffects.clear(); }
}
