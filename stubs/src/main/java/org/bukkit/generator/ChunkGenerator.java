// Stand-in for the Bukkit API type org.bukkit.generator.ChunkGenerator: what a world generator
// plugin class overrides. The stand-in world generates no terrain (every world starts empty); it
// asks the generator only for a fixed spawn location.
package org.bukkit.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;

/**
 * Base class a world generator extends; createChunkData hands out a sparse in-memory block map
 * where unset positions read as AIR with data 0.
 */
public abstract class ChunkGenerator {

    /** Biome grid of a chunk (16x16 columns). */
    public interface BiomeGrid {
        Biome getBiome(int x, int z);
        void setBiome(int x, int z, Biome biome);
    }

    /** The blocks a generator fills in for one chunk (x, z 0..15; y 0..max height). */
    public interface ChunkData {
        int getMaxHeight();
        void setBlock(int x, int y, int z, Material material);
        void setBlock(int x, int y, int z, Material material, byte data);
        void setRegion(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax, Material material);
        Material getType(int x, int y, int z);
        byte getData(int x, int y, int z);
    }

    public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
        return null;
    }

    protected final ChunkData createChunkData(World world) {
        // Bukkit asks the server for chunk data; this stub builds its own, sized to the world's
        // max height.
        return new SimpleChunkData(world.getMaxHeight());
    }

    /**
     * Always true here, unlike Bukkit, which checks the top block of the column.
     */
    public boolean canSpawn(World world, int x, int z) {
        return true;
    }

    public List<BlockPopulator> getDefaultPopulators(World world) {
        return new ArrayList<>();
    }

    public Location getFixedSpawnLocation(World world, Random random) {
        return null;
    }

    /** Sparse chunk data: only the set positions are kept. */
    static final class SimpleChunkData implements ChunkData {
        private final int maxHeight;
        private final java.util.Map<Integer, int[]> blocks = new java.util.HashMap<>();

        SimpleChunkData(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        private int key(int x, int y, int z) {
            return (y << 8) | ((z & 15) << 4) | (x & 15);
        }

        @Override
        public int getMaxHeight() { return maxHeight; }

        @Override
        public void setBlock(int x, int y, int z, Material material) {
            setBlock(x, y, z, material, (byte) 0);
        }

        @Override
        public void setBlock(int x, int y, int z, Material material, byte data) {
            if (x < 0 || x > 15 || z < 0 || z > 15 || y < 0 || y >= maxHeight) {
                return;
            }
            if (material == null || material == Material.AIR) {
                blocks.remove(key(x, y, z));
            } else {
                blocks.put(key(x, y, z), new int[] {x, y, z, material.getId(), data});
            }
        }

        @Override
        public void setRegion(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax, Material material) {
            for (int x = xMin; x < xMax; x++) {
                for (int y = yMin; y < yMax; y++) {
                    for (int z = zMin; z < zMax; z++) {
                        setBlock(x, y, z, material);
                    }
                }
            }
        }

        @Override
        public Material getType(int x, int y, int z) {
            int[] b = blocks.get(key(x, y, z));
            return b == null ? Material.AIR : Material.getMaterial(b[3]);
        }

        @Override
        public byte getData(int x, int y, int z) {
            int[] b = blocks.get(key(x, y, z));
            return b == null ? 0 : (byte) b[4];
        }
    }
}
