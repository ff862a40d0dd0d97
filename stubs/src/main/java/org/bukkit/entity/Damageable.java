// Stand-in for the Bukkit API type org.bukkit.entity.Damageable: health of an entity.
package org.bukkit.entity;

public interface Damageable extends Entity {
    void damage(double amount);
    void damage(double amount, Entity source);
    double getHealth();
    void setHealth(double health);
    double getMaxHealth();
    void setMaxHealth(double health);
    void resetMaxHealth();
}
