/*
 * Stand-in for the mediation SDK's CustomBannerEvent (not part of this project): a banner adapter;
 * the load map's "BannerDesc" names the size the host asks for.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

public abstract class CustomBannerEvent extends CustomAdEvent {
    /** The size name of the load map, "" when none. */
    protected String getBannerDesc(Map<String, String> config) {
        String desc = config == null ? null : config.get("BannerDesc");
        return desc == null ? "" : desc;
    }

    protected boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
