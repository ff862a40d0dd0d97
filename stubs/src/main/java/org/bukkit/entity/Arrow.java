// Stand-in for the Bukkit API type org.bukkit.entity.Arrow: only the members this plugin calls.
package org.bukkit.entity;

public interface Arrow extends Projectile {
    int getKnockbackStrength();
    void setKnockbackStrength(int knockbackStrength);
    boolean isCritical();
    void setCritical(boolean critical);
}
