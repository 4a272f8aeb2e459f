/*
 * Stand-in for the ad-jump SDK's ThrowableCaughtRunnable (not part of this project): run() calls
 * execute() and logs whatever it throws under the given tag, so no exception leaves the task.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump;

import com.zeus.gmc.sdk.mobileads.msa.adjump.common.MLog;

public abstract class ThrowableCaughtRunnable implements Runnable {
    private final String tag;
    private final String name;

    public ThrowableCaughtRunnable(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            MLog.e(tag, name + " failed: ", t);
        }
    }
}
