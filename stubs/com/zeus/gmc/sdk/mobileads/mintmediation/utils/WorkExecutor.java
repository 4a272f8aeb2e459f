/*
 * Stand-in for the MintAds mediation SDK's background executor (not part of this project): each
 * task runs on a pooled daemon thread.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread worker = new Thread(task, "MintWork");
        worker.setDaemon(true);
        return worker;
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
