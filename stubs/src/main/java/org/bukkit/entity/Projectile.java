// Stand-in for the Bukkit API type org.bukkit.entity.Projectile: only the members this plugin calls.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
    ProjectileSource getShooter();
    void setShooter(ProjectileSource source);
    boolean doesBounce();
    void setBounce(boolean doesBounce);
}
