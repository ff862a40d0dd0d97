// Stand-in for the server's chunk (CraftBukkit's CraftChunk): a 16x16 column view of a CraftWorld.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;

public class CraftChunk implements Chunk {
    private final CraftWorld world;
    private final int x;
    private final int z;

    public CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() { return x; }

    @Override
    public int getZ() { return z; }

    @Override
    public World getWorld() { return world; }

    @Override
    public Block getBlock(int bx, int by, int bz) {
        return world.getBlockAt((x << 4) | (bx & 15), by, (z << 4) | (bz & 15));
    }

    @Override
    public Entity[] getEntities() {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity.getLocation().getBlockX() >> 4 == x && entity.getLocation().getBlockZ() >> 4 == z) {
                result.add(entity);
            }
        }
        return result.toArray(new Entity[0]);
    }

    @Override
    public BlockState[] getTileEntities() {
        return world.tileStatesIn(x, z).toArray(new BlockState[0]);
    }

    /**
     * These report true and change nothing, where CraftBukkit asks the world, which can refuse to
     * unload a chunk in use.
     */
    @Override
    public boolean isLoaded() { return true; }

    @Override
    public boolean load() { return true; }

    @Override
    public boolean load(boolean generate) { return true; }

    @Override
    public boolean unload() { return true; }

    @Override
    public boolean unload(boolean save) { return true; }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CraftChunk)) {
            return false;
        }
        CraftChunk other = (CraftChunk) obj;
        return other.world == world && other.x == x && other.z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(world.getName(), x, z);
    }

    @Override
    public String toString() {
        return "CraftChunk{x=" + x + ",z=" + z + "}";
    }
}
