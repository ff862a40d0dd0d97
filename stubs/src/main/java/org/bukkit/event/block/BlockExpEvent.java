// Stand-in for the Bukkit API type org.bukkit.event.block.BlockExpEvent: a block drops experience.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockExpEvent extends BlockEvent {

    private static final HandlerList HANDLERS = new HandlerList();
    private int expToDrop;

    public BlockExpEvent(Block block, int exp) {
        super(block);
        this.expToDrop = exp;
    }

    public int getExpToDrop() {
        return expToDrop;
    }

    public void setExpToDrop(int expToDrop) {
        this.expToDrop = expToDrop;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
