/*
 * Stand-in for the Columbus SDK's AlreadyLoadedTask (not part of this project): on the main
 * thread, tells the listener again that its ad is loaded.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.common.SafeRunnable;

class AlreadyLoadedTask extends SafeRunnable {
    private final InterstitialAd interstitialAd;

    AlreadyLoadedTask(InterstitialAdLoadTask loadTask, String instanceId, String adTag) {
        super(instanceId, adTag);
        this.interstitialAd = loadTask.interstitialAd;
    }

    @Override
    protected void execute() throws Exception {
        if (interstitialAd.adListener != null) {
            interstitialAd.adListener.onAdLoaded();
        }
    }
}
