// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaFirework: the bursts and power of a rocket.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;

public class CraftMetaFirework extends CraftMetaItem implements FireworkMeta {
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    CraftMetaFirework() {
    }

    CraftMetaFirework(CraftMetaItem meta) {
        super(meta);
        if (meta instanceof CraftMetaFirework firework) {
            this.effects = new ArrayList<>(firework.effects);
            this.power = firework.power;
        }
    }

    @Override
    boolean applicableTo(Material type) {
        return type == Material.FIREWORK;
    }

    @Override
    boolean isEmpty() {
        return super.isEmpty() && effects.isEmpty() && power == 0;
    }

    @Override
    public void addEffect(FireworkEffect effect) {
        if (effect == null) {
            throw new IllegalArgumentException("Effect cannot be null");
        }
        effects.add(effect);
    }

    @Override
    public void addEffects(FireworkEffect... effects) {
        for (FireworkEffect effect : effects) {
            addEffect(effect);
        }
    }

    @Override
    public List<FireworkEffect> getEffects() {
        // This stub returns a copy the caller may change without touching the meta, whereas
        // CraftBukkit returns an immutable list, whose add throws.
        return new ArrayList<>(effects);
    }

    @Override
    public void clearEffects() {
        effects.clear();
    }

    @Override
    public boolean hasEffects() {
        return !effects.isEmpty();
    }

    @Override
    public int getPower() {
        return power;
    }

    /** Flight power 0..128 (each step is about half a second of flight). */
    @Override
    public void setPower(int power) {
        // This stub accepts values up to 128, whereas CraftBukkit rejects any power above 127.
        if (power < 0 || power > 128) {
            throw new IllegalArgumentException("Power must be between 0 and 128, was " + power);
        }
        this.power = power;
    }

    @Override
    public CraftMetaFirework clone() {
        CraftMetaFirework copy = (CraftMetaFirework) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && effects.equals(((CraftMetaFirework) obj).effects) && power == ((CraftMetaFirework) obj).power;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hash(effects, power);
    }

    @Override
    void appendFields(StringBuilder b) {
        super.appendFields(b);
        field(b, "effects", effects.isEmpty() ? null : effects);
        field(b, "power", power == 0 ? null : power);
    }
}
