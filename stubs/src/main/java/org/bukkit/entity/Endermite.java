// Stand-in for the Bukkit API type org.bukkit.entity.Endermite: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Endermite extends Monster {
}
