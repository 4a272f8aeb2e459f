/*
 * Sets up the Columbus SDK once per process; a volatile flag makes later calls return true without
 * reading their arguments.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

public class ColumbusUtils {
    private static final String TAG = "ColumbusUtils";

    private static volatile boolean mIsSdkInitialized = false;

    protected static boolean initSDK(Context context, String appKeyInfo, boolean isUserConsent) {
        if (mIsSdkInitialized) {
            return true;
        }
        try {
            // appKeyInfo holds "appId#appKey"
            String[] split = appKeyInfo.split("#");
            // Input without '#' makes split[1] throw; that, or a null key, is caught, returns
            // false and leaves the flag unset for a retry.
            String appId = split[0];
            String appKey = split[1];

            // Consent is passed before initialize.
            AdGlobalSdk.setGDPRConsent(isUserConsent);
            AdGlobalSdk.initialize(context, appId, appKey);

            mIsSdkInitialized = true;
            return true;
        } catch (Exception e) {
            MLog.e(TAG, "initSDK had exception", e);
        }
        return false;
    }

}
