// Stand-in for the Bukkit API type org.bukkit.entity.Creeper: only the members this plugin calls.
package org.bukkit.entity;

public interface Creeper extends Monster {
    boolean isPowered();
    void setPowered(boolean value);
}
