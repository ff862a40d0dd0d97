// Stand-in for the Bukkit API type org.bukkit.inventory.meta.FireworkMeta: the bursts and flight power of a firework rocket.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.FireworkEffect;

public interface FireworkMeta extends ItemMeta {

    void addEffect(FireworkEffect effect);

    void addEffects(FireworkEffect... effects);

    List<FireworkEffect> getEffects();

    void clearEffects();

    boolean hasEffects();

    int getPower();

    void setPower(int power);

    @Override
    FireworkMeta clone();
}
