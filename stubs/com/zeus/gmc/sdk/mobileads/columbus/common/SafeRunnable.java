/*
 * Stand-in for the Columbus SDK's SafeRunnable (not part of this project): runs execute() and logs
 * what it throws instead of letting it reach the thread.
 */
package com.zeus.gmc.sdk.mobileads.columbus.common;

import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

public abstract class SafeRunnable implements Runnable {
    private final String instanceId;
    private final String adTag;

    public SafeRunnable(String instanceId, String adTag) {
        this.instanceId = instanceId;
        this.adTag = adTag;
    }

    protected abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            MLog.e(instanceId, adTag + " failed", t);
        }
    }
}
