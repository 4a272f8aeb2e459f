/*
 * Stand-in for the ad-jump SDK's ThrowableCaughtRunnable (not part of this project): run() calls
 * execute() and logs whatever it throws under the given tag, so no exception leaves the task - the
 * same work as the Columbus stand-in's SafeRunnable, which it reuses.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump;

import com.zeus.gmc.sdk.mobileads.columbus.common.SafeRunnable;

public abstract class ThrowableCaughtRunnable extends SafeRunnable {
    public ThrowableCaughtRunnable(String tag, String name) {
        super(tag, name);
    }
}
