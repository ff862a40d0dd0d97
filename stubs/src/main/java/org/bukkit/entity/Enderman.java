// Stand-in for the Bukkit API type org.bukkit.entity.Enderman: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Enderman extends Monster {
}
