// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryInteractEvent: a player acts in an open inventory window; cancelling undoes the action.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event.Result;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {


    protected InventoryInteractEvent(InventoryView transaction) {
        super(transaction);
    }

    private Result result = Result.DEFAULT;

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result newResult) {
        result = newResult;
    }

    @Override
    public boolean isCancelled() {
        return result == Result.DENY;
    }

    @Override
    public void setCancelled(boolean toCancel) {
        result = toCancel ? Result.DENY : Result.ALLOW;
    }
}
