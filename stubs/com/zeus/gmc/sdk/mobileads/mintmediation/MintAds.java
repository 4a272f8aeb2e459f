/*
 * Stand-in for the MintAds mediation SDK's entry point (not part of this project): keeps the GDPR
 * consent and the current activity, and runs init through the project's InitImpCenter.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation;

import android.app.Activity;

import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ActLifecycle;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Arrays;

public class MintAds {
    private static final String TAG = "MintAds";
    private static volatile boolean gdprConsent;

    public enum PRELOAD_AD_TYPE {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static boolean getGDPRConsent() {
        return gdprConsent;
    }

    /** The app loads the preload types itself once init succeeds; the stand-in only logs them. */
    public static void init(Activity activity, String appKey, InitCallback callback, PRELOAD_AD_TYPE... types) {
        MLog.d(TAG, "init " + appKey + ", preload " + Arrays.toString(types));
        ActLifecycle.getInstance().setActivity(activity);
        InitHelper.enter(activity, appKey, callback);
    }

    public static void onResume(Activity activity) {
        ActLifecycle.getInstance().setActivity(activity);
    }

    public static void onPause(Activity activity) {
        MLog.d(TAG, "onPause " + activity);
    }
}
