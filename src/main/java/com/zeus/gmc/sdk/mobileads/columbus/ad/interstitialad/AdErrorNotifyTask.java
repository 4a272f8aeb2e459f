/*
 * Carries one interstitial error and, when run, hands it to the ad's listener as that listener
 * stands at run time.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.common.SafeRunnable;

class AdErrorNotifyTask extends SafeRunnable {
    final InterstitialAd interstitialAd;
    final InterstitialAdError error;

    AdErrorNotifyTask(InterstitialAd interstitialAd, String instanceId, String adTag, InterstitialAdError error) {
        super(instanceId, adTag);
        this.interstitialAd = interstitialAd;
        this.error = error;
    }

    @Override
    protected void execute() throws Exception {
        // The listener is read when the task runs, so one cleared after posting gets no callback.
        if (interstitialAd.adListener != null) {
            interstitialAd.adListener.onAdError(error);
        }
    }
}
