// Stand-in for the Bukkit API type org.bukkit.entity.Ghast: a marker type (its kind of mob).
package org.bukkit.entity;

public interface Ghast extends Flying {
}
