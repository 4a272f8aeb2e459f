/*
 * Stand-in for the Columbus SDK's InterstitialAdTask (not part of this project): keeps a shown
 * ad's render registered from its start until it is cancelled.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class InterstitialAdTask {
    private static final Set<InterstitialAdTask> REGISTERED = ConcurrentHashMap.newKeySet();
    private final InterstitialAdEventListener listener;
    private final long requestTime;

    InterstitialAdTask(InterstitialAdEventListener listener, long requestTime) {
        this.listener = listener;
        this.requestTime = requestTime;
    }

    void register(InterstitialAdTask task, Context context) {
        REGISTERED.add(task);
        MLog.d("InterstitialAdTask", "register ad loaded at " + requestTime + " for " + listener);
    }

    void unregister(InterstitialAdTask task) {
        REGISTERED.remove(task);
    }
}
