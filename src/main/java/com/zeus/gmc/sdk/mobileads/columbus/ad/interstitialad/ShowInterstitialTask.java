/*
 * Picks a renderer from the ad's interstitial type: 1 selects WebViewInterstitial and 2 selects
 * VideoInterstitial. The chosen renderer is started with the ad as its listener, and the ad's
 * timeout runnable is then armed on its handler. Any other type reports UNSUPPORTED_TYPE.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.common.SafeRunnable;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

class ShowInterstitialTask extends SafeRunnable {
    final InterstitialAd interstitialAd;

    ShowInterstitialTask(InterstitialAd interstitialAd, String instanceId, String adTag) {
        super(instanceId, adTag);
        this.interstitialAd = interstitialAd;
    }

    @Override
    protected void execute() throws Exception {
        if (1 == interstitialAd.adInfo.getInterstitialType()) {
            MLog.d("InterstitialAd", "interstitial type is webView");
            // Only this branch calls resetState before starting.
            interstitialAd.resetState();
            interstitialAd.isRenderTimeout = false;
            interstitialAd.adHandler = new WebViewInterstitial();
            interstitialAd.adHandler.start(interstitialAd.context, interstitialAd, interstitialAd.adInfo, interstitialAd.loadTime);
            interstitialAd.handler.postDelayed(interstitialAd.timeoutRunnable, InterstitialAd.TIMEOUT_DELAY);
        } else if (2 == interstitialAd.adInfo.getInterstitialType()) {
            MLog.d("InterstitialAd", "interstitial type is vast video");
            interstitialAd.isRenderTimeout = false;
            interstitialAd.adHandler = new VideoInterstitial();
            // The video renderer receives the tag ID through onMessage before start is called.
            interstitialAd.adHandler.onMessage(interstitialAd.tagId);
            // Uses the context held by contextRef while it is still reachable, and the ad's stored
            // context otherwise.
            Context context = interstitialAd.contextRef != null && interstitialAd.contextRef.get() != null ? interstitialAd.contextRef.get() : interstitialAd.context;
            interstitialAd.adHandler.start(context, interstitialAd, interstitialAd.adInfo, interstitialAd.loadTime);
            // The timeout is posted after start, with the same TIMEOUT_DELAY in both branches.
            interstitialAd.handler.postDelayed(interstitialAd.timeoutRunnable, InterstitialAd.TIMEOUT_DELAY);
        } else {
            interstitialAd.notifyAdError(InterstitialAdError.UNSUPPORTED_TYPE);
            MLog.e("InterstitialAd", interstitialAd.adInfo.getInterstitialType() + " interstitial is not supported");
        }
    }
}
