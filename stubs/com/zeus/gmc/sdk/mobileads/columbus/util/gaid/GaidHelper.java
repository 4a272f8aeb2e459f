/*
 * Stand-in for the Columbus SDK's GaidHelper (not part of this project): reads the device's
 * "limit ad tracking" choice (secure setting limit_ad_tracking, 1 = limited) through the context
 * the SDK was initialised with.
 */
package com.zeus.gmc.sdk.mobileads.columbus.util.gaid;

import android.content.Context;
import android.provider.Settings;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

public class GaidHelper {
    private static final String LIMIT_AD_TRACKING = "limit_ad_tracking";
    private static final GaidHelper INSTANCE = new GaidHelper();

    public static GaidHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLimitAdTrackingEnabled() {
        Context context = AdGlobalSdk.getContext();
        return context != null && Settings.Secure.getInt(context.getContentResolver(), LIMIT_AD_TRACKING, 0) == 1;
    }
}
