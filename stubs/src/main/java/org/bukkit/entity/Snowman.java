// Stand-in for the Bukkit API type org.bukkit.entity.Snowman: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Snowman extends Golem {
}
