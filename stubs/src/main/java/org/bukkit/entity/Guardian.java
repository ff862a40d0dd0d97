// Stand-in for the Bukkit API type org.bukkit.entity.Guardian: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Guardian extends Monster {
}
