// Part of the stand-in server: the scheduler behind org.bukkit.scheduler.BukkitScheduler. The server's main thread
// calls mainThreadHeartbeat 20 times a second; each call is one tick. Sync tasks due by then run on the main thread in
// the order they are due; async tasks due by then are handed to a pool of threads.
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {

    private final Logger logger;
    private final AtomicInteger ids = new AtomicInteger(1);
    private final PriorityQueue<CraftTask> queue = new PriorityQueue<>(
            Comparator.comparingLong(CraftTask::getNextRun).thenComparingInt(CraftTask::getTaskId));
    private final Map<Integer, CraftTask> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger asyncThreads = new AtomicInteger();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Thread - " + asyncThreads.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    public CraftScheduler(Logger logger) {
        this.logger = logger;
    }

    /** The number of ticks run so far. */
    public long getCurrentTick() {
        return currentTick;
    }

    private CraftTask schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
        // Period 0 becomes 1 and any negative period becomes -1, so a timer always repeats at
        // least every tick and -1 marks a one-shot task.
        long every = period == 0 ? 1 : period < 0 ? -1 : period;
        CraftTask task = new CraftTask(this, ids.getAndIncrement(), plugin, runnable, sync,
                currentTick + Math.max(0, delay), every);
        tasks.put(task.getTaskId(), task);
        synchronized (queue) {
            queue.add(task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, true);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, true);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, false);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, false);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, false);
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, true).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true).getTaskId();
    }

    @Override
    public void cancelTask(int taskId) {
        CraftTask task = tasks.remove(taskId);
        if (task != null) {
            task.markCancelled();
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (CraftTask task : new ArrayList<>(tasks.values())) {
            if (task.getOwner() == plugin) {
                cancelTask(task.getTaskId());
            }
        }
    }

    /** Cancels every task and stops the async threads (the server is stopping). */
    public void shutdown() {
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            cancelTask(id);
        }
        asyncPool.shutdown();
    }

    @Override
    public boolean isQueued(int taskId) {
        CraftTask task = tasks.get(taskId);
        return task != null && !task.isCancelled();
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        CraftTask task = tasks.get(taskId);
        return task != null && task.running().get() > 0;
    }

    /** One tick: runs the sync tasks due now on this (the main) thread and hands the due async tasks to threads. */
    public void mainThreadHeartbeat() {
        // This stub counts its own ticks, whereas CraftBukkit's heartbeat receives the current
        // tick from the server as an argument.
        long tick = ++currentTick;
        List<CraftTask> due = new ArrayList<>();
        synchronized (queue) {
            while (!queue.isEmpty() && queue.peek().getNextRun() <= tick) {
                due.add(queue.poll());
            }
        }
        for (CraftTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            if (task.isSync()) {
                run(task);
            } else {
                asyncPool.execute(() -> run(task));
            }
            if (task.getPeriod() > 0 && !task.isCancelled()) {
                task.setNextRun(tick + task.getPeriod());
                synchronized (queue) {
                    queue.add(task);
                }
            } else if (task.getPeriod() <= 0) {
                // In this stub a one-shot async task leaves the map here, possibly before its pool
                // thread has run it, so isQueued and isCurrentlyRunning then give false for it;
                // CraftBukkit keeps an async task listed until its worker finishes.
                tasks.remove(task.getTaskId(), task);
            }
        }
    }

    private void run(CraftTask task) {
        task.running().incrementAndGet();
        try {
            task.getTask().run();
        } catch (Throwable ex) {
            logger.log(Level.WARNING, "Task #" + task.getTaskId() + " for " + task.getOwner().getDescription().getFullName()
                    + " generated an exception", ex);
        } finally {
            task.running().decrementAndGet();
        }
    }
}
