// Stand-in for the Bukkit API type org.bukkit.event.block.BlockFromToEvent: a liquid flows or a dragon egg teleports.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockFromToEvent extends BlockEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Block toBlock;
    private final BlockFace face;
    private boolean cancelled;

    public BlockFromToEvent(Block block, Block toBlock) {
        super(block);
        this.toBlock = toBlock;
        this.face = BlockFace.SELF;
    }

    public BlockFromToEvent(Block block, BlockFace face) {
        super(block);
        this.toBlock = block.getRelative(face);
        this.face = face;
    }

    public Block getToBlock() {
        return toBlock;
    }

    public BlockFace getFace() {
        return face;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
