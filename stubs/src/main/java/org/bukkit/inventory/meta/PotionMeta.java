// Stand-in for the Bukkit API type org.bukkit.inventory.meta.PotionMeta: custom effects of a potion item.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface PotionMeta extends ItemMeta {

    void setBasePotionData(PotionData data);

    PotionData getBasePotionData();

    boolean hasCustomEffects();

    List<PotionEffect> getCustomEffects();

    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    boolean removeCustomEffect(PotionEffectType type);

    boolean hasCustomEffect(PotionEffectType type);

    /** Moves the effect of this type to the front of the list; false when the potion has none of it. */
    boolean setMainEffect(PotionEffectType type);

    boolean clearCustomEffects();

    boolean hasColor();

    Color getColor();

    void setColor(Color color);

    @Override
    PotionMeta clone();
}
