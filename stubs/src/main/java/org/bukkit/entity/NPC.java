// Stand-in for the Bukkit API type org.bukkit.entity.NPC: a marker type (its kind of mob).
package org.bukkit.entity;

public interface NPC extends Creature {
}
