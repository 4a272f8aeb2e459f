/*
 * Stand-in for the ad-jump SDK's logger (com.zeus.gmc.sdk.mobileads.msa.adjump.common.MLog, not
 * part of this project): writes to android.util.Log.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
