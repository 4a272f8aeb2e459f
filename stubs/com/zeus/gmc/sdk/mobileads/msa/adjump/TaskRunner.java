/*
 * Stand-in for the ad-jump SDK's task runner (com.zeus.gmc.sdk.mobileads.msa.adjump, not part of
 * this project): CACHED_EXECUTOR runs each task on a pooled daemon thread.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskRunner {
    public static final ThreadPoolExecutor CACHED_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "AdJumpTask");
                thread.setDaemon(true);
                return thread;
            });
}
