// Stand-in for the Bukkit API type org.bukkit.entity.Wither: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Wither extends Monster {
}
