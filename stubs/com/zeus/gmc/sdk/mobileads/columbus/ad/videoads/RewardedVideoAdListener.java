/*
 * Stand-in for the Columbus SDK's RewardedVideoAdListener (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

public interface RewardedVideoAdListener {
    void onAdLoaded();

    void onError(NativeAdError nativeAdError);

    void onLoggingImpression();

    void onRewardedVideoCompleted();

    void onAdClicked();

    void onAdClosed();
}
