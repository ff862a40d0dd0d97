// Stand-in for the Bukkit API type org.bukkit.entity.Sittable: only the members this plugin calls.
package org.bukkit.entity;

public interface Sittable extends Entity {
    boolean isSitting();
    void setSitting(boolean sitting);
}
