// Stand-in for the Bukkit API type org.bukkit.entity.Creature: only the members this plugin calls.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
    void setTarget(LivingEntity target);
    LivingEntity getTarget();
}
