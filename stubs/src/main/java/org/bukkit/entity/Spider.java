// Stand-in for the Bukkit API type org.bukkit.entity.Spider: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Spider extends Monster {
}
