// Stand-in for the Bukkit API type org.bukkit.entity.PigZombie: only the members this plugin calls.
package org.bukkit.entity;

public interface PigZombie extends Zombie {
    boolean isAngry();
    void setAngry(boolean angry);
}
