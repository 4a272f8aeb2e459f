/*
 * Stand-in for the Columbus SDK's native AdListener (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

public interface AdListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdError(NativeAdError error);

    void onAdClicked(NativeAd nativeAd);

    void onLoggingImpression(NativeAd nativeAd);
}
