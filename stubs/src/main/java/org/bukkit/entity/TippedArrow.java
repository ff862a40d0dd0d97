// Stand-in for the Bukkit API type org.bukkit.entity.TippedArrow: only the members this plugin calls.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface TippedArrow extends Arrow {
    PotionData getBasePotionData();
    void setBasePotionData(PotionData data);
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);
    boolean removeCustomEffect(PotionEffectType type);
    boolean hasCustomEffect(PotionEffectType type);
    boolean hasCustomEffects();
    List<PotionEffect> getCustomEffects();
    void clearCustomEffects();
}
