package com.misarel.android.utils;

import android.util.Log;

/**
 * Info logging that config.json's LocalDevelopMode can switch off.
 */
public class LogUtils {
    private static boolean logEnable = true;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void i(String tag, String msg) {
        if (logEnable) {
            Log.i(tag, msg);
        }
    }
}
