// Stand-in for the Bukkit API type org.bukkit.entity.Skeleton: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Skeleton extends Monster {
}
