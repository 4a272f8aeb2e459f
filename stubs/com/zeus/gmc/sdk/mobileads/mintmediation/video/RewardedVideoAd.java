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
    /** The scene of the latest show; the show's events carry it. */
    private static volatile Scene sScene = new Scene(null);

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
        sScene = new Scene(placementName);
        JSONObject placement = AdapterHelper.placement(TYPE);
        Events events = new Events(placement);
        if (placement == null) {
            events.onRewardedVideoAdShowFailed(AdapterHelper.notReady());
        } else {
            AdapterHelper.getAdapter().showRewardedVideo(AdapterHelper.activity(), events.unit(), events);
        }
    }

    /** The adapter's callbacks for one placement. */
    private static final class Events extends AdapterHelper.PlacementEvents implements RewardedVideoCallback {
        Events(JSONObject placement) {
            super(TYPE, placement);
        }

        /** Caches the event and gives the listener, if one is set. */
        private RewardedVideoListener event(String name) {
            cache(name);
            return sListener;
        }

        @Override
        public void onRewardedVideoInitSuccess() {
            AdapterHelper.getAdapter().loadRewardedVideo(AdapterHelper.activity(), unit(),
                    AdapterHelper.initMap(placement), this);
        }

        @Override
        public void onRewardedVideoInitFailed(AdapterError error) {
            event("init_failed");
            MLog.d(TAG, "init failed: " + error);
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            RewardedVideoListener listener = event("load_success");
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        }

        @Override
        public void onRewardedVideoLoadFailed(AdapterError error) {
            event("load_failed");
            MLog.d(TAG, "load failed: " + error);
        }

        @Override
        public void onRewardedVideoAdShowSuccess() {
            RewardedVideoListener listener = event("show");
            if (listener != null) {
                listener.onRewardedVideoAdShowed(sScene);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(AdapterError error) {
            RewardedVideoListener listener = event("show_failed");
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(sScene, AdapterHelper.toError(error));
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            RewardedVideoListener listener = event("start");
            if (listener != null) {
                listener.onRewardedVideoAdStarted(sScene);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded() {
            RewardedVideoListener listener = event("reward");
            if (listener != null) {
                listener.onRewardedVideoAdRewarded(sScene);
            }
        }

        @Override
        public void onRewardedVideoAdClicked() {
            RewardedVideoListener listener = event("click");
            if (listener != null) {
                listener.onRewardedVideoAdClicked(sScene);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            RewardedVideoListener listener = event("close");
            if (listener != null) {
                listener.onRewardedVideoAdClosed(sScene);
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        @Override
        public void onRewardedVideoAdEnded() {
            RewardedVideoListener listener = event("end");
            if (listener != null) {
                listener.onRewardedVideoAdEnded(sScene);
            }
        }
    }
}
