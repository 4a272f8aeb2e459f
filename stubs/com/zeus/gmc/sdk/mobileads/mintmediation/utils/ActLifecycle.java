/*
 * Stand-in for the MintAds mediation SDK's activity tracker (not part of this project): keeps the
 * current activity that MintAds.init and MintAds.onResume were given, without holding it alive.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActLifecycle {
    private static final ActLifecycle INSTANCE = new ActLifecycle();
    private volatile WeakReference<Activity> current = new WeakReference<>(null);

    public static ActLifecycle getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return current.get();
    }

    public void setActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
