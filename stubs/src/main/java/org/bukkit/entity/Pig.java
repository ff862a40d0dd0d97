// Stand-in for the Bukkit API type org.bukkit.entity.Pig: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Pig extends Animals {
}
