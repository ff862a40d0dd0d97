// Stand-in for the Bukkit API type org.bukkit.entity.Rabbit: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Rabbit extends Animals {
}
