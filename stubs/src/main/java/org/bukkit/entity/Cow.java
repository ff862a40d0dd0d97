// Stand-in for the Bukkit API type org.bukkit.entity.Cow: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Cow extends Animals {
}
