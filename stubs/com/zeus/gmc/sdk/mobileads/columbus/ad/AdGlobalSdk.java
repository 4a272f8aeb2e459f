/*
 * Stand-in for the Columbus SDK's AdGlobalSdk (not part of this project): keeps the GDPR consent,
 * the app context and the keys that sign the ad requests, and readies the HTTP client.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.network.OkHttpClientHolder;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

public class AdGlobalSdk {
    public static final String SDK_VERSION = "stand-in";
    private static volatile boolean gdprConsent;
    private static volatile Context appContext;

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static boolean getGDPRConsent() {
        return gdprConsent;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void initialize(Context context, String appId, String appKey) {
        MLog.i("AdGlobalSdk", "initialize " + appId);
        appContext = context.getApplicationContext();
        SdkConfig.APP_KEY = appId;
        SdkConfig.APP_SECRET = appKey;
        OkHttpClientHolder.initialize(appContext);
    }
}
