/*
 * Stand-in for the Columbus SDK's InterstitialAdTask (not part of this project): the registration
 * of a shown ad's render, from its start until it is cancelled; the stand-in only logs it.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

class InterstitialAdTask {
    private static final String TAG = "InterstitialAdTask";
    private final long requestTime;

    InterstitialAdTask(InterstitialAdEventListener listener, long requestTime) {
        this.requestTime = requestTime;
    }

    void register(InterstitialAdTask task, Context context) {
        MLog.d(TAG, "register the render of the ad loaded at " + requestTime);
    }

    void unregister(InterstitialAdTask task) {
        MLog.d(TAG, "unregister the render of the ad loaded at " + requestTime);
    }
}
