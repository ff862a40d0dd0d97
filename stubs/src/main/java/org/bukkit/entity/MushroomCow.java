// Stand-in for the Bukkit API type org.bukkit.entity.MushroomCow: a marker type (its kind of mob).
package org.bukkit.entity;

public interface MushroomCow extends Cow {
}
