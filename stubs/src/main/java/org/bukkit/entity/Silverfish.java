// Stand-in for the Bukkit API type org.bukkit.entity.Silverfish: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Silverfish extends Monster {
}
