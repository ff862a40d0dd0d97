// Stand-in for the Bukkit API type org.bukkit.entity.Explosive: only the members this plugin calls.
package org.bukkit.entity;

public interface Explosive extends Entity {
    float getYield();
    void setYield(float yield);
    boolean isIncendiary();
    void setIsIncendiary(boolean isIncendiary);
}
