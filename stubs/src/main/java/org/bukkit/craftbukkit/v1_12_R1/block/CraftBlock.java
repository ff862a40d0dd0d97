// Stand-in for the server's block (CraftBukkit's CraftBlock): a position in a CraftWorld whose
// type and data live in the world's block store.
package org.bukkit.craftbukkit.v1_12_R1.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.inventory.ItemStack;

/**
 * Stores only its world and coordinates, and every type or data call reads from or writes to the
 * CraftWorld. Equality and hashing use the world and the three coordinates.
 */
public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public World getWorld() { return world; }

    @Override
    public Chunk getChunk() { return world.getChunkAt(this); }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getZ() { return z; }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Location getLocation(Location loc) {
        if (loc != null) {
            loc.setWorld(world);
            loc.setX(x);
            loc.setY(y);
            loc.setZ(z);
            loc.setYaw(0);
            loc.setPitch(0);
        }
        return loc;
    }

    @Override
    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    @Override
    public int getTypeId() {
        return world.getBlockTypeId(x, y, z);
    }

    @Override
    public byte getData() {
        return world.getBlockData(x, y, z);
    }

    @Override
    public void setType(Material type) {
        setType(type, true);
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        // applyPhysics is ignored in this stub, so neighbouring blocks get no physics update; in
        // CraftBukkit, true makes the change update its neighbours.
        world.setBlock(x, y, z, type == null ? 0 : type.getId(), (byte) 0, null);
    }

    @Override
    public boolean setTypeId(int type) {
        return setTypeIdAndData(type, (byte) 0, true);
    }

    @Override
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        // applyPhysics is ignored here too, unlike CraftBukkit.
        return world.setBlock(x, y, z, type, data, null);
    }

    @Override
    public void setData(byte data) {
        setData(data, true);
    }

    @Override
    public void setData(byte data, boolean applyPhysics) {
        // Only the data byte changes, and applyPhysics is ignored, unlike CraftBukkit.
        world.setBlockDataOnly(x, y, z, data);
    }

    @Override
    public BlockState getState() {
        return CraftBlockState.of(this);
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face, 1);
    }

    @Override
    public Block getRelative(BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    @Override
    public BlockFace getFace(Block block) {
        for (BlockFace face : BlockFace.values()) {
            if (x + face.getModX() == block.getX() && y + face.getModY() == block.getY()
                    && z + face.getModZ() == block.getZ()) {
                return face;
            }
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return getTypeId() == 0;
    }

    @Override
    public boolean isLiquid() {
        Material type = getType();
        return type == Material.WATER || type == Material.STATIONARY_WATER || type == Material.LAVA
                || type == Material.STATIONARY_LAVA;
    }

    /** Drops the block as an item at its position and sets it to air; false for air. */
    @Override
    public boolean breakNaturally() {
        if (isEmpty()) {
            return false;
        }
        Location center = getLocation().add(0.5, 0.5, 0.5);
        for (ItemStack drop : getDrops()) {
            world.dropItemNaturally(center, drop);
        }
        setType(Material.AIR);
        return true;
    }

    /** The block as one item of its own type and data (the stand-in has no loot tables). */
    @Override
    public Collection<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        if (!isEmpty() && !isLiquid()) {
            drops.add(new ItemStack(getType(), 1, getData()));
        }
        return drops;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CraftBlock)) {
            return false;
        }
        CraftBlock other = (CraftBlock) obj;
        return other.world == world && other.x == x && other.y == y && other.z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType()
                + ",data=" + getData() + "}";
    }
}
