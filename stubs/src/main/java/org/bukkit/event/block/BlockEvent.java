// Stand-in for the Bukkit API type org.bukkit.event.block.BlockEvent: an event about a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {


    protected BlockEvent(Block theBlock) {
        super();
        this.block = theBlock;
    }

    protected Block block;

    public final Block getBlock() {
        return block;
    }
}
