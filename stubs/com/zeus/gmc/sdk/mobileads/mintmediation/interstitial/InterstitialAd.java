/*
 * Stand-in for the MintAds mediation SDK's interstitial (not part of this project): the
 * "interstitial" placement of the init config served by the project's ColumbusAdapter; its
 * callbacks become the listener's events (load success: available; close: closed, not available)
 * and each is cached for the event report.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.interstitial;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.AdapterHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Scene;

import org.json.JSONObject;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private static final String TYPE = "interstitial";
    private static volatile InterstitialAdListener sListener;
    /** What the show events carry. */
    private static final Scene SCENE = new Scene();

    public static void setAdListener(InterstitialAdListener listener) {
        sListener = listener;
    }

    /** Nothing loads before init has given the placement. */
    public static void loadAd() {
        JSONObject placement = AdapterHelper.placement(TYPE);
        if (placement != null) {
            AdapterHelper.getAdapter().initInterstitialAd(AdapterHelper.activity(), AdapterHelper.initMap(placement),
                    new Events(placement));
        }
    }

    public static boolean isReady() {
        JSONObject placement = AdapterHelper.placement(TYPE);
        return placement != null && AdapterHelper.getAdapter().isInterstitialAdAvailable(placement.optString("unit"));
    }

    public static void showAd(String placementName) {
        MLog.d(TAG, "show for " + placementName);
        JSONObject placement = AdapterHelper.placement(TYPE);
        Events events = new Events(placement);
        if (placement == null) {
            events.onInterstitialAdShowFailed(AdapterHelper.notReady());
        } else {
            AdapterHelper.getAdapter().showInterstitialAd(AdapterHelper.activity(), events.unit(), events);
        }
    }

    /** The adapter's callbacks for one placement. */
    private static final class Events extends AdapterHelper.PlacementEvents<InterstitialAdListener>
            implements InterstitialAdCallback {
        Events(JSONObject placement) {
            super(TYPE, placement);
        }

        @Override
        public void onInterstitialAdInitSuccess() {
            AdapterHelper.getAdapter().loadInterstitialAd(AdapterHelper.activity(), unit(),
                    AdapterHelper.initMap(placement), this);
        }

        @Override
        public void onInterstitialAdInitFailed(AdapterError error) {
            event("init_failed", null, null);
            MLog.d(TAG, "init failed: " + error);
        }

        @Override
        public void onInterstitialAdLoadSuccess() {
            event("load_success", sListener, l -> l.onInterstitialAdAvailabilityChanged(true));
        }

        @Override
        public void onInterstitialAdLoadFailed(AdapterError error) {
            event("load_failed", null, null);
            MLog.d(TAG, "load failed: " + error);
        }

        @Override
        public void onInterstitialAdShowSuccess() {
            event("show", sListener, l -> l.onInterstitialAdShowed(SCENE));
        }

        @Override
        public void onInterstitialAdShowFailed(AdapterError error) {
            event("show_failed", sListener, l -> l.onInterstitialAdShowFailed(SCENE, AdapterHelper.toError(error)));
        }

        @Override
        public void onInterstitialAdClick() {
            event("click", sListener, l -> l.onInterstitialAdClicked(SCENE));
        }

        @Override
        public void onInterstitialAdClosed() {
            event("close", sListener, l -> {
                l.onInterstitialAdClosed(SCENE);
                l.onInterstitialAdAvailabilityChanged(false);
            });
        }
    }
}
