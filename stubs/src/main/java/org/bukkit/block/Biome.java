// Stand-in for the Bukkit API enum org.bukkit.block.Biome: the few biomes a generator names.
package org.bukkit.block;

public enum Biome {
    OCEAN,
    PLAINS,
    DESERT,
    FOREST,
    TAIGA,
    SWAMPLAND,
    RIVER,
    HELL,
    SKY,
    VOID
}
