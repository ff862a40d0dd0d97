// Stand-in for the Bukkit API type org.bukkit.block.Block: only the members this plugin calls.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public interface Block {
    World getWorld();
    Chunk getChunk();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Location getLocation(Location loc);

    Material getType();
    int getTypeId();
    byte getData();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    boolean setTypeId(int type);
    boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);
    void setData(byte data);
    void setData(byte data, boolean applyPhysics);
    BlockState getState();

    Block getRelative(int modX, int modY, int modZ);
    Block getRelative(BlockFace face);
    Block getRelative(BlockFace face, int distance);
    BlockFace getFace(Block block);

    boolean isEmpty();
    boolean isLiquid();
    boolean breakNaturally();
    Collection<ItemStack> getDrops();
}
