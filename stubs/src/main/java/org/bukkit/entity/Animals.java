// Stand-in for the Bukkit API type org.bukkit.entity.Animals: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Animals extends Ageable {
}
