// Stand-in for the Bukkit API type org.bukkit.entity.TNTPrimed: only the members this plugin calls.
package org.bukkit.entity;

public interface TNTPrimed extends Explosive {
    int getFuseTicks();
    void setFuseTicks(int fuseTicks);
    Entity getSource();
}
