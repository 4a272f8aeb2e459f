/*
 * Stand-in for the Columbus SDK's MLog (not part of this project): logs through android.util.Log.
 */
package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.util.Log;

public class MLog {
    protected MLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
