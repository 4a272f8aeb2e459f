/*
 * Stand-in for the HeSDK's logger (the HeSDK is not part of this project): writes to the Android
 * log under the tag "HeSDK".
 */
package com.misarel.hei.android.utils;

import android.util.Log;

public class HeLog {
    private static final String TAG = "HeSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
