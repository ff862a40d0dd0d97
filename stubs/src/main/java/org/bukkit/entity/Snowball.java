// Stand-in for the Bukkit API type org.bukkit.entity.Snowball: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Snowball extends Projectile {
}
