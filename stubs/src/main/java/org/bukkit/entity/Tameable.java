// Stand-in for the Bukkit API type org.bukkit.entity.Tameable: only the members this plugin calls.
package org.bukkit.entity;

public interface Tameable extends Entity {
    boolean isTamed();
    void setTamed(boolean tame);
    AnimalTamer getOwner();
    void setOwner(AnimalTamer tamer);
}
