// Stand-in for the Bukkit API type org.bukkit.entity.Blaze: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Blaze extends Monster {
}
