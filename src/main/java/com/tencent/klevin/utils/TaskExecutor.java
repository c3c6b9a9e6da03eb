/*
 * Runs the SDK's short background tasks on one shared, lazily growing thread pool reached through
 * getInstance.
 */
package com.tencent.klevin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's pool for short background work.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A cached pool starts a thread when none is idle and reuses idle threads, retiring those left
     * unused for 60 seconds.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "klevin-task");
        // Daemon threads do not keep the process alive once other threads finish.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
