/*
 * Stand-in for the Xiaomi analytics SDK's Tracker (not part of this project): track() logs the
 * action with all its params under the tag "Analytics" in place of uploading it.
 */
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {
    private final String configKey;

    Tracker(String configKey) {
        this.configKey = configKey;
    }

    public void track(String packageName, Action action, LogEvent.IdType idType) {
        Log.i("Analytics", "track " + configKey + " " + packageName + " " + idType + " " + action);
    }
}
