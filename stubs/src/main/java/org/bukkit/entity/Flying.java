// Stand-in for the Bukkit API type org.bukkit.entity.Flying: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Flying extends LivingEntity {
}
