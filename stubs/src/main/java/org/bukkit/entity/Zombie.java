// Stand-in for the Bukkit API type org.bukkit.entity.Zombie: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Zombie extends Monster {
}
