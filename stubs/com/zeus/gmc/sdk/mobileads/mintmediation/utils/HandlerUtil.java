/*
 * Stand-in for the MintAds mediation SDK's handler helper (not part of this project): runs work on
 * the main thread after a delay.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    public static void runOnThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
