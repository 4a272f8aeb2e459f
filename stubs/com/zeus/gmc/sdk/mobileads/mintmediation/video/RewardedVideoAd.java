/*
 * Stand-in for the MintAds mediation SDK's rewarded video (not part of this project): the
 * "rewarded_video" placement of the init config served by the project's ColumbusAdapter; its
 * callbacks become the listener's events (load success: available; close: closed, not available)
 * and each is cached for the event report.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.video;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.AdapterHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Scene;

import org.json.JSONObject;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private static final String TYPE = "rewarded_video";
    private static volatile RewardedVideoListener sListener;
    /** What the show events carry. */
    private static final Scene SCENE = new Scene();

    public static void setAdListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    /** Nothing loads before init has given the placement. */
    public static void loadAd() {
        JSONObject placement = AdapterHelper.placement(TYPE);
        if (placement != null) {
            AdapterHelper.getAdapter().initRewardedVideo(AdapterHelper.activity(), AdapterHelper.initMap(placement),
                    new Events(placement));
        }
    }

    public static boolean isReady() {
        JSONObject placement = AdapterHelper.placement(TYPE);
        return placement != null && AdapterHelper.getAdapter().isRewardedVideoAvailable(placement.optString("unit"));
    }

    public static void showAd(String placementName) {
        MLog.d(TAG, "show for " + placementName);
        JSONObject placement = AdapterHelper.placement(TYPE);
        Events events = new Events(placement);
        if (placement == null) {
            events.onRewardedVideoAdShowFailed(AdapterHelper.notReady());
        } else {
            AdapterHelper.getAdapter().showRewardedVideo(AdapterHelper.activity(), events.unit(), events);
        }
    }

    /** The adapter's callbacks for one placement. */
    private static final class Events extends AdapterHelper.PlacementEvents<RewardedVideoListener>
            implements RewardedVideoCallback {
        Events(JSONObject placement) {
            super(TYPE, placement);
        }

        @Override
        public void onRewardedVideoInitSuccess() {
            AdapterHelper.getAdapter().loadRewardedVideo(AdapterHelper.activity(), unit(),
                    AdapterHelper.initMap(placement), this);
        }

        @Override
        public void onRewardedVideoInitFailed(AdapterError error) {
            event("init_failed", null, null);
            MLog.d(TAG, "init failed: " + error);
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            event("load_success", sListener, l -> l.onRewardedVideoAvailabilityChanged(true));
        }

        @Override
        public void onRewardedVideoLoadFailed(AdapterError error) {
            event("load_failed", null, null);
            MLog.d(TAG, "load failed: " + error);
        }

        @Override
        public void onRewardedVideoAdShowSuccess() {
            event("show", sListener, l -> l.onRewardedVideoAdShowed(SCENE));
        }

        @Override
        public void onRewardedVideoAdShowFailed(AdapterError error) {
            event("show_failed", sListener, l -> l.onRewardedVideoAdShowFailed(SCENE, AdapterHelper.toError(error)));
        }

        @Override
        public void onRewardedVideoAdStarted() {
            event("start", sListener, l -> l.onRewardedVideoAdStarted(SCENE));
        }

        @Override
        public void onRewardedVideoAdRewarded() {
            event("reward", sListener, l -> l.onRewardedVideoAdRewarded(SCENE));
        }

        @Override
        public void onRewardedVideoAdClicked() {
            event("click", sListener, l -> l.onRewardedVideoAdClicked(SCENE));
        }

        @Override
        public void onRewardedVideoAdClosed() {
            event("close", sListener, l -> {
                l.onRewardedVideoAdClosed(SCENE);
                l.onRewardedVideoAvailabilityChanged(false);
            });
        }

        @Override
        public void onRewardedVideoAdEnded() {
            event("end", sListener, l -> l.onRewardedVideoAdEnded(SCENE));
        }
    }
}
