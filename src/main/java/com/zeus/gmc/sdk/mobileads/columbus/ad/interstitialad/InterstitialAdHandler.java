/*
 * Base class for the interstitial renderers. start stores the context, binds the ad info and load
 * time, creates and registers a task for the listener, and then binds the listener. cancel undoes
 * the registration, and subclasses supply the binding and show steps.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;

public abstract class InterstitialAdHandler {
    private static final String TAG = "ResponseInterstitial";
    protected Context context;
    protected long requestTime;

    private InterstitialAdTask loader;

    protected abstract void bindAdInfo(InterstitialAdInfo adInfo);

    protected abstract void bindListener(InterstitialAdEventListener listener);

    public void start(Context context, InterstitialAdEventListener listener, InterstitialAdInfo adInfo, Long loadTime) {
        this.context = context;
        bindAdInfo(adInfo);
        // loadTime is unboxed here, so a null value throws a NullPointerException.
        requestTime = loadTime;
        loader = new InterstitialAdTask(listener, requestTime);
        loader.register(loader, context);
        bindListener(listener);
    }

    public abstract void show();

    public void cancel() {
        if (loader != null) {
            loader.unregister(loader);
            // Clearing the reference makes a second cancel do nothing.
            loader = null;
        }
    }

    public void onMessage(String msg) {
    }
}
