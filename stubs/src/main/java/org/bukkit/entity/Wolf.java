// Stand-in for the Bukkit API type org.bukkit.entity.Wolf: only the members this plugin calls.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public interface Wolf extends Animals, Tameable, Sittable {
    boolean isAngry();
    void setAngry(boolean angry);
    DyeColor getCollarColor();
    void setCollarColor(DyeColor color);
}
