// Stand-in for the Bukkit API type org.bukkit.entity.MagmaCube: a marker type (its kind of mob).
package org.bukkit.entity;

public interface MagmaCube extends Slime {
}
