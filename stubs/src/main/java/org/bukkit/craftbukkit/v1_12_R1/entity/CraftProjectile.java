// Stand-in for the server's projectile (CraftBukkit's CraftProjectile): shooter and bounce flag.
// It flies along its velocity (CraftEntity.move) until it lands.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public abstract class CraftProjectile extends CraftEntity implements Projectile {
    private ProjectileSource shooter;
    private boolean bounce;

    protected CraftProjectile(EntityType type, Location location) {
        super(type, location);
    }

    @Override
    public ProjectileSource getShooter() { return shooter; }

    @Override
    public void setShooter(ProjectileSource source) { shooter = source; }

    @Override
    public boolean doesBounce() { return bounce; }

    @Override
    public void setBounce(boolean doesBounce) { bounce = doesBounce; }
}
