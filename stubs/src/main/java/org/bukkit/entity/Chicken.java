// Stand-in for the Bukkit API type org.bukkit.entity.Chicken: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Chicken extends Animals {
}
