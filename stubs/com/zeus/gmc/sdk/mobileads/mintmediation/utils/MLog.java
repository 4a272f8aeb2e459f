/*
 * Stand-in for the MintAds mediation SDK's logger (not part of this project): writes to
 * android.util.Log under the caller's tag.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
