/*
 * Stand-in for the mediation SDK's InterstitialAdCallback (not part of this project): how an
 * interstitial adapter reports to its host.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

public interface InterstitialAdCallback {
    void onInterstitialAdInitSuccess();

    void onInterstitialAdInitFailed(AdapterError error);

    void onInterstitialAdLoadSuccess();

    void onInterstitialAdLoadFailed(AdapterError error);

    void onInterstitialAdShowSuccess();

    void onInterstitialAdShowFailed(AdapterError error);

    void onInterstitialAdClick();

    void onInterstitialAdClosed();
}
