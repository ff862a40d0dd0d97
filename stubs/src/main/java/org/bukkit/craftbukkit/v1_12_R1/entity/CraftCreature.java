// Stand-in for the server's creature (CraftBukkit's CraftCreature): a mob with a target.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public abstract class CraftCreature extends CraftLivingEntity implements Creature {
    private LivingEntity target;

    protected CraftCreature(EntityType type, Location location, double maxHealth) {
        super(type, location, maxHealth);
    }

    @Override
    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public LivingEntity getTarget() {
        return target != null && target.isDead() ? null : target;
    }
}
