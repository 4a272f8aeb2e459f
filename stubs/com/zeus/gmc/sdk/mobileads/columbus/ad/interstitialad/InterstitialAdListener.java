/*
 * Stand-in for the Columbus SDK's InterstitialAdListener (not part of this project): what an app
 * hears from its InterstitialAd.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdError(InterstitialAdError adError);

    void onLoggingImpression();

    void onAdClicked();

    void onAdClosed();
}
