/*
 * Stand-in for the Columbus SDK's LoadAdResponseTask (not part of this project): on the main
 * thread, keeps the first ad of the answer and tells the listener; no ad is a no-fill error.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.os.SystemClock;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.SafeRunnable;

import java.util.List;

import sdk.internal.remote.ad.server.base.ServerResult;

class LoadAdResponseTask extends SafeRunnable {
    private final InterstitialAd interstitialAd;
    private final List<?> adInfos;

    LoadAdResponseTask(InterstitialAdLoadTask loadTask, String instanceId, String adTag, List<?> adInfos,
                       ServerResult<InterstitialAdResponse> result) {
        super(instanceId, adTag);
        this.interstitialAd = loadTask.interstitialAd;
        this.adInfos = adInfos;
    }

    @Override
    protected void execute() throws Exception {
        if (adInfos.isEmpty()) {
            interstitialAd.notifyAdError(InterstitialAdError.NO_FILL);
            return;
        }
        interstitialAd.isLoading = false;
        interstitialAd.adInfo = (InterstitialAdInfo) adInfos.get(0);
        interstitialAd.loadTime = SystemClock.elapsedRealtime();
        if (interstitialAd.adListener != null) {
            interstitialAd.adListener.onAdLoaded();
        }
    }
}
