// Stand-in for the Bukkit API type org.bukkit.entity.CaveSpider: a marker type (its kind of mob).
package org.bukkit.entity;

public interface CaveSpider extends Spider {
}
