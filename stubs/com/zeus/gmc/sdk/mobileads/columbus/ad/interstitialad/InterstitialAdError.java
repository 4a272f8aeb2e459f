/*
 * Stand-in for the Columbus SDK's InterstitialAdError (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

public class InterstitialAdError extends AdError {
    public static final InterstitialAdError NETWORK_ERROR = new InterstitialAdError(1000, "network is not accessible");
    public static final InterstitialAdError NO_FILL = new InterstitialAdError(1001, "no fill");
    public static final InterstitialAdError USERS_CLOSE = new InterstitialAdError(1002, "ads are closed by the user");
    public static final InterstitialAdError NOT_LOADED = new InterstitialAdError(1003, "no ad loaded");
    public static final InterstitialAdError SERVER_ERROR = new InterstitialAdError(2000, "server error");
    public static final InterstitialAdError INTERNAL_ERROR = new InterstitialAdError(2001, "internal error");
    public static final InterstitialAdError UNSUPPORTED_TYPE = new InterstitialAdError(2002, "unsupported interstitial type");
    public static final InterstitialAdError RENDER_ERROR = new InterstitialAdError(2003, "ad not rendered");
    public static final InterstitialAdError RENDER_TIMEOUT = new InterstitialAdError(2004, "render timeout");

    public InterstitialAdError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
