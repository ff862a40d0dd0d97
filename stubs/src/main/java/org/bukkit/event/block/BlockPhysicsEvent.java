// Stand-in for the Bukkit API type org.bukkit.event.block.BlockPhysicsEvent: a block is updated by a change next to it.
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockPhysicsEvent extends BlockEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final int changed;
    private boolean cancelled;

    public BlockPhysicsEvent(Block block, int changed) {
        super(block);
        this.changed = changed;
    }

    public int getChangedTypeId() {
        return changed;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public Material getChangedType() {
        return Material.getMaterial(changed);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
