// Stand-in for the server's arrow (CraftBukkit's CraftArrow): knockback and critical flags; it
// stays where it lands.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;

public class CraftArrow extends CraftProjectile implements Arrow {
    private int knockbackStrength;
    private boolean critical;

    public CraftArrow(Location location) {
        this(EntityType.ARROW, location);
    }

    protected CraftArrow(EntityType type, Location location) {
        super(type, location);
    }

    @Override
    public int getKnockbackStrength() { return knockbackStrength; }

    @Override
    public void setKnockbackStrength(int knockbackStrength) {
        if (knockbackStrength < 0) {
            throw new IllegalArgumentException("Knockback cannot be negative");
        }
        this.knockbackStrength = knockbackStrength;
    }

    @Override
    public boolean isCritical() { return critical; }

    @Override
    public void setCritical(boolean critical) { this.critical = critical; }
}
