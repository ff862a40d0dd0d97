// Stand-in for the Bukkit API type org.bukkit.entity.Witch: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Witch extends Monster {
}
