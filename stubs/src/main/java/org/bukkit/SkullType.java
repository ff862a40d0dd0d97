// Stand-in for the Bukkit API enum org.bukkit.SkullType (ordinal = the skull item's data value).
package org.bukkit;

public enum SkullType {
    SKELETON,
    WITHER,
    ZOMBIE,
    PLAYER,
    CREEPER,
    DRAGON
}
