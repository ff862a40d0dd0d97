// Stand-in for the Bukkit API type org.bukkit.entity.Horse: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Horse extends Animals {
}
