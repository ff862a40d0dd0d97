// Stand-in for the server's block state (CraftBukkit's CraftBlockState): a snapshot of a block's
// type, data and tile content that update() writes back into the world. The fields world, chunk,
// x, y and z are set by reflection by the plugin (to place an item's stored state somewhere), so
// they are declared here under those names.
package org.bukkit.craftbukkit.v1_12_R1.block;

import com.google.gson.JsonObject;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

public class CraftBlockState implements BlockState {
    private CraftWorld world;
    private Chunk chunk;
    private int x;
    private int y;
    private int z;
    protected Material type;
    protected byte data;

    /** A snapshot of a placed block. */
    public CraftBlockState(Block block) {
        this.world = (CraftWorld) block.getWorld();
        this.chunk = block.getChunk();
        this.x = block.getX();
        this.y = block.getY();
        this.z = block.getZ();
        this.type = block.getType();
        this.data = block.getData();
    }

    /** A state not placed anywhere (an item's stored block state). */
    public CraftBlockState(Material type) {
        this.type = type;
    }

    /** The state class a block type has: signs, skulls and banners carry tile content. */
    public static CraftBlockState create(Material type) {
        if (type == Material.SIGN_POST || type == Material.WALL_SIGN) {
            return new CraftSign(type);
        }
        if (type == Material.SKULL) {
            return new CraftSkull(type);
        }
        if (type == Material.STANDING_BANNER || type == Material.WALL_BANNER) {
            return new CraftBanner(type);
        }
        return new CraftBlockState(type);
    }

    /** A snapshot of the block with the tile content the world keeps for it. */
    public static CraftBlockState of(CraftBlock block) {
        Material type = block.getType();
        CraftBlockState state;
        if (type == Material.SIGN_POST || type == Material.WALL_SIGN) {
            state = new CraftSign(block);
        } else if (type == Material.SKULL) {
            state = new CraftSkull(block);
        } else if (type == Material.STANDING_BANNER || type == Material.WALL_BANNER) {
            state = new CraftBanner(block);
        } else {
            state = new CraftBlockState(block);
        }
        CraftBlockState stored = ((CraftWorld) block.getWorld()).getTile(block.getX(), block.getY(), block.getZ());
        if (stored != null && stored.getClass() == state.getClass()) {
            state.copyTile(stored);
        }
        return state;
    }

    /** Whether this kind of state carries tile content that the world must keep. */
    public boolean hasTile() {
        return false;
    }

    /** Copies the tile content of another state of the same class. */
    protected void copyTile(CraftBlockState from) {
    }

    /** Writes the tile content into a JSON object (world saving). */
    public void saveTile(JsonObject json) {
    }

    /** Reads the tile content written by saveTile. */
    public void loadTile(JsonObject json) {
    }

    /** A detached copy of this state's type, data and tile content. */
    public CraftBlockState copy() {
        CraftBlockState copy = create(type);
        copy.data = data;
        if (copy.getClass() == getClass()) {
            copy.copyTile(this);
        }
        return copy;
    }

    @Override
    public Block getBlock() {
        requirePlaced();
        return world.getBlockAt(x, y, z);
    }

    @Override
    public World getWorld() {
        requirePlaced();
        return world;
    }

    @Override
    public Chunk getChunk() {
        requirePlaced();
        return chunk;
    }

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
    public Material getType() { return type; }

    @Override
    public int getTypeId() { return type.getId(); }

    @Override
    public void setType(Material type) {
        this.type = type;
    }

    @Override
    public byte getRawData() { return data; }

    @Override
    public void setRawData(byte data) { this.data = data; }

    @Override
    public boolean isPlaced() { return world != null; }

    @Override
    public boolean update() {
        return update(false);
    }

    @Override
    public boolean update(boolean force) {
        return update(force, true);
    }

    /**
     * Writes type, data and tile content back. Without force, nothing happens when the block's
     * type changed since the snapshot. A state that is not placed cannot be written.
     */
    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        requirePlaced();
        if (world.getBlockTypeId(x, y, z) != type.getId() && !force) {
            return false;
        }
        world.setBlock(x, y, z, type.getId(), data, hasTile() ? copy() : null);
        return true;
    }

    private void requirePlaced() {
        if (world == null) {
            throw new IllegalStateException("The blockState must be placed to call this method");
        }
    }
}
