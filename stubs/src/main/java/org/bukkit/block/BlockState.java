// Stand-in for the Bukkit API type org.bukkit.block.BlockState: a snapshot of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface BlockState {
    Block getBlock();
    World getWorld();
    Chunk getChunk();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Location getLocation(Location loc);
    Material getType();
    int getTypeId();
    void setType(Material type);
    byte getRawData();
    void setRawData(byte data);
    boolean isPlaced();
    boolean update();
    boolean update(boolean force);
    boolean update(boolean force, boolean applyPhysics);
}
