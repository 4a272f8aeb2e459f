/*
 * Stand-in for the Columbus SDK's BannerAdError (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

public class BannerAdError extends AdError {
    public BannerAdError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
