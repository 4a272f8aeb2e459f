/*
 * Stand-in for the mediation SDK's RewardedVideoCallback (not part of this project): how a
 * rewarded video adapter reports to its host.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

public interface RewardedVideoCallback {
    void onRewardedVideoInitSuccess();

    void onRewardedVideoInitFailed(AdapterError error);

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailed(AdapterError error);

    void onRewardedVideoAdShowSuccess();

    void onRewardedVideoAdShowFailed(AdapterError error);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdEnded();
}
