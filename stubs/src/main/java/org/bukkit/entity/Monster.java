// Stand-in for the Bukkit API type org.bukkit.entity.Monster: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Monster extends Creature {
}
