/*
 * Stand-in for the Xiaomi analytics SDK's entry point (com.xiaomi.analytics.Analytics, not part of
 * this project): one instance per process, handing out a tracker for a config key.
 */
package com.xiaomi.analytics;

import android.content.Context;

public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker getTracker(String configKey) {
        return new Tracker(configKey);
    }
}
