// Stand-in for the Bukkit API type org.bukkit.inventory.EquipmentSlot: the hands and armour slots of a living entity.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
