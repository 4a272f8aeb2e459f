/*
 * Stand-in for the Columbus SDK's InterstitialAdEventListener (not part of this project): what a
 * renderer reports to its InterstitialAd - onAdLoaded means the ad is rendered and may be shown.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

public interface InterstitialAdEventListener extends InterstitialAdListener {
}
