/*
 * Stand-in for the platform SDK's thread pool: runs each task on a pool (daemon) thread.
 */
package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HSPThreadPoolManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "HSPPool");
        thread.setDaemon(true);
        return thread;
    });

    private HSPThreadPoolManager() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
