/*
 * Stand-in for the ad-jump SDK's AdJumpCommonUtils (not part of this project): the app's version
 * code, and whether the GAID may be used (plain Android without the MIUI ad settings, or a MIUI
 * build that names its region).
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

import android.content.Context;

public class AdJumpCommonUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isGaidEnableInCurrentRegion(Context context, String regionKey, String settingsClass) {
        try {
            Class.forName(settingsClass);
        } catch (ClassNotFoundException e) {
            return true;
        }
        return !SystemProperties.get(regionKey, "").isEmpty();
    }
}
