// Stand-in for FastAsyncWorldEdit's com.boydti.fawe.util.TaskManager: only the members this plugin calls.
// async(Runnable) runs the task on a pooled background thread, off the server's main thread.
package com.boydti.fawe.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

    public static final TaskManager IMP = new TaskManager();

    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "FAWE async");
        thread.setDaemon(true);
        return thread;
    });

    public void async(Runnable task) {
        pool.execute(task);
    }
}
