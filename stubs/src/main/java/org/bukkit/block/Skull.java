// Stand-in for the Bukkit API type org.bukkit.block.Skull: a placed head.
package org.bukkit.block;

import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;

public interface Skull extends BlockState {
    boolean hasOwner();
    String getOwner();
    boolean setOwner(String name);
    OfflinePlayer getOwningPlayer();
    void setOwningPlayer(OfflinePlayer player);
    BlockFace getRotation();
    void setRotation(BlockFace rotation);
    SkullType getSkullType();
    void setSkullType(SkullType skullType);
}
