// Part of the stand-in server: one task of the scheduler (CraftScheduler).
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class CraftTask implements BukkitTask {

    private final CraftScheduler scheduler;
    private final int id;
    private final Plugin owner;
    private final Runnable task;
    private final boolean sync;
    private final long period;
    private volatile long nextRun;
    /**
     * This stub keeps cancellation in a separate flag, whereas CraftBukkit marks it by setting the
     * period to -2, so there getPeriod changes on cancel while here it stays fixed.
     */
    private volatile boolean cancelled;
    private final AtomicInteger running = new AtomicInteger();

    CraftTask(CraftScheduler scheduler, int id, Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
        this.scheduler = scheduler;
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    @Override
    public int getTaskId() {
        return id;
    }

    @Override
    public Plugin getOwner() {
        return owner;
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        scheduler.cancelTask(id);
    }

    void markCancelled() {
        cancelled = true;
    }

    Runnable getTask() {
        return task;
    }

    /** Ticks between runs, or -1 for a task that runs once. */
    long getPeriod() {
        return period;
    }

    long getNextRun() {
        return nextRun;
    }

    void setNextRun(long nextRun) {
        this.nextRun = nextRun;
    }

    AtomicInteger running() {
        return running;
    }
}
