// Stand-in for the Bukkit API type org.bukkit.inventory.meta.BlockStateMeta: an item carrying a block state (chests,
// signs, spawners...).
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

public interface BlockStateMeta extends ItemMeta {

    boolean hasBlockState();

    BlockState getBlockState();

    void setBlockState(BlockState blockState);

    @Override
    BlockStateMeta clone();
}
