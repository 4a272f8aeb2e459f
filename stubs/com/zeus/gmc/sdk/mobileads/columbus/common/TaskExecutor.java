/*
 * Stand-in for the Columbus SDK's TaskExecutor (not part of this project): post() runs on the
 * main thread, execute() on a pool of background (daemon) threads.
 */
package com.zeus.gmc.sdk.mobileads.columbus.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "ColumbusTask");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
