/*
 * Stand-in for the Columbus SDK's AdSettings (not part of this project): the user's "no ads"
 * choice, kept in the shared preferences "columbus_ad_settings" (boolean "ads_closed_by_user").
 */
package com.zeus.gmc.sdk.mobileads.columbus.common;

import android.content.Context;

public class AdSettings {
    public static final String PREFS = "columbus_ad_settings";
    public static final String KEY_ADS_CLOSED = "ads_closed_by_user";

    public static boolean isAdsClosedByUser(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ADS_CLOSED, false);
    }
}
