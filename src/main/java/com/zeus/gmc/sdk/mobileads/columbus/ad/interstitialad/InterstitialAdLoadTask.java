/*
 * Runs one interstitial ad request. It checks a series of preconditions, sends the request through
 * a new InterstitialAdServer, and posts the outcome to TaskExecutor as a follow-up task. Errors go
 * back through the ad's notifyAdError. It reads and sets the isLoading and isRequestTimeout flags
 * held on the shared InterstitialAd.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.AdSettings;
import com.zeus.gmc.sdk.mobileads.columbus.common.SafeRunnable;
import com.zeus.gmc.sdk.mobileads.columbus.common.TaskExecutor;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.Servers;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.util.NetworkUtils;
import com.zeus.gmc.sdk.mobileads.columbus.util.gaid.GaidHelper;

import java.util.List;

import sdk.internal.remote.ad.server.base.ServerResult;

class InterstitialAdLoadTask extends SafeRunnable {
    final InterstitialAd interstitialAd;

    InterstitialAdLoadTask(InterstitialAd interstitialAd, String instanceId, String adTag) {
        super(instanceId, adTag);
        this.interstitialAd = interstitialAd;
    }

    @Override
    protected void execute() throws Exception {
        try {
            // The checks run in this order: user opt-out, ad-tracking limit, network, load in
            // progress, and ad already loaded. The first one that matches ends the run.
            if (AdSettings.isAdsClosedByUser(interstitialAd.context)) {
                interstitialAd.notifyAdError(InterstitialAdError.USERS_CLOSE);
                MLog.e("InterstitialAd", "Ad are shut down by users");
                return;
            }
            // Unlike the neighbouring checks, this one returns without notifying the listener.
            if (GaidHelper.getInstance().isLimitAdTrackingEnabled()) {
                MLog.e("InterstitialAd", "Google adTracking limit");
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(interstitialAd.context)) {
                interstitialAd.notifyAdError(InterstitialAdError.NETWORK_ERROR);
                MLog.e("InterstitialAd", "Network is not accessible");
                return;
            }

            // Keeps a second request from overlapping one already in progress for the same ad
            // object.
            if (interstitialAd.isLoading) {
                MLog.d("InterstitialAd", "Interstitial is loading. Do not load again.");
                return;
            }

            // If an ad is already loaded but no listener is set, control falls through to a fresh
            // request.
            if (interstitialAd.isAdLoaded() && interstitialAd.adListener != null) {
                TaskExecutor.getInstance().post(new AlreadyLoadedTask(this, "InterstitialAd", "already load an ad"));
                return;
            }
            MLog.i("InterstitialAd", "request ad");
            // Set before the server call returns, so a second run started in the meantime stops at
            // the isLoading check.
            interstitialAd.isLoading = true;
            interstitialAd.isRequestTimeout = false;
            ServerResult<InterstitialAdResponse> result = new InterstitialAdServer(Servers.getGlobalInterstitialAdServer()).requestAd(interstitialAd.context, interstitialAd.getAdRequest());

            // A missing result or response reports the server's own code and message when present,
            // and SERVER_ERROR otherwise. Either report is made only when a listener is set.
            if (result == null || result.response == null) {
                if (interstitialAd.adListener != null) {
                    if (result != null && result.error != null) {
                        interstitialAd.notifyAdError(new InterstitialAdError(result.error.getErrorCode(), result.error.getErrorMessage()));
                    } else {
                        interstitialAd.notifyAdError(InterstitialAdError.SERVER_ERROR);
                    }
                }
                MLog.e("InterstitialAd", "No ad Response from server!");
                return;
            }

            final List<InterstitialAdInfo> adResponse = result.response.getAdInfos();
            TaskExecutor.getInstance().post(new LoadAdResponseTask(this, "InterstitialAd", "load ad", adResponse, result));
        } catch (Exception e) {
            // Any exception from the steps above is reported as INTERNAL_ERROR.
            interstitialAd.notifyAdError(InterstitialAdError.INTERNAL_ERROR);
            MLog.e("InterstitialAd", "connect exception:", e);
        }
    }
}
