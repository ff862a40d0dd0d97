// Stand-in for the Bukkit API type org.bukkit.entity.Slime: only the members this plugin calls.
package org.bukkit.entity;

public interface Slime extends LivingEntity {
    int getSize();
    void setSize(int size);
}
