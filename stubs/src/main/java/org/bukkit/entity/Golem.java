// Stand-in for the Bukkit API type org.bukkit.entity.Golem: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Golem extends Creature {
}
