/*
 * Stand-in for the Columbus SDK's RewardedVideoAd (not part of this project): loads the first ad
 * of its key (see AdLoader) and plays it with the stand-in VideoPlayer; the reward comes when the
 * video completes. A shown ad is used up.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdLoader;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

public class RewardedVideoAd implements AdLoader.Callback, VideoAdEvent.VideoEventListener {
    private final Context context;
    private final String key;
    private volatile RewardedVideoAdListener listener;
    private volatile InterstitialAdInfo adInfo;
    private VideoPlayer player;

    public RewardedVideoAd(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdLoader.load(context, key, this);
    }

    public boolean isAdLoaded() {
        return adInfo != null;
    }

    public void show() {
        InterstitialAdInfo info = adInfo;
        if (info != null) {
            adInfo = null;
            player = new VideoPlayer(context, info, this);
            player.play();
        }
    }

    public void destroy() {
        listener = null;
        adInfo = null;
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onLoaded(InterstitialAdInfo info) {
        adInfo = info;
        RewardedVideoAdListener l = listener;
        if (l != null) {
            l.onAdLoaded();
        }
    }

    @Override
    public void onError(AdError error) {
        onAdError(new NativeAdError(error.getErrorCode(), error.getErrorMessage()));
    }

    @Override
    public void onAdError(NativeAdError error) {
        RewardedVideoAdListener l = listener;
        if (l != null) {
            l.onError(error);
        }
    }

    @Override
    public void onVideoEvent(VideoAdEvent event) {
        RewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        switch (event.getType()) {
            case IMPRESSION:
                l.onLoggingImpression();
                break;
            case CLICK:
                AdLoader.open(context, player.getAdInfo(), key);
                l.onAdClicked();
                break;
            case COMPLETE:
                l.onRewardedVideoCompleted();
                break;
            case CLOSED:
                l.onAdClosed();
                break;
            default:
                break;
        }
    }
}
