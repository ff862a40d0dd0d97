// Stand-in for the Bukkit API type org.bukkit.entity.Sheep: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Sheep extends Animals {
}
