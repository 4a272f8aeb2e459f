/*
 * Stand-in for the Columbus SDK's VideoInterstitial (not part of this project): renders a type 2
 * (video) interstitial with the stand-in VideoPlayer and reports its events through the
 * project's VideoInterstitialListener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.VideoPlayer;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

public class VideoInterstitial extends InterstitialAdHandler {
    private InterstitialAdInfo adInfo;
    private String tagId;
    private VideoPlayer player;

    @Override
    protected void bindAdInfo(InterstitialAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    protected void bindListener(InterstitialAdEventListener listener) {
        player = new VideoPlayer(context, adInfo, new VideoInterstitialListener(this, listener));
        player.prepare();
    }

    @Override
    public void onMessage(String msg) {
        tagId = msg;
    }

    @Override
    public void show() {
        MLog.i("VideoInterstitial", "play the video of " + tagId);
        player.play();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (player != null) {
            player.stop();
        }
    }

    InterstitialAdError errorMsg(NativeAdError error) {
        return new InterstitialAdError(error.getErrorCode(), error.getErrorMessage());
    }
}
