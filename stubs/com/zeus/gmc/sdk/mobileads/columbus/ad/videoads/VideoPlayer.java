/*
 * Stand-in for the Columbus SDK's video player (not part of this project): the "video" is the
 * plain ad dialog. prepare() reports LOADED on the main thread; play() shows it (IMPRESSION,
 * START); Open is a CLICK; closing it plays the video to its end (COMPLETE, then CLOSED).
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdDialog;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

public class VideoPlayer implements AdDialog.Listener {
    private final Context context;
    private final InterstitialAdInfo adInfo;
    private volatile VideoAdEvent.VideoEventListener listener;
    private AlertDialog dialog;

    public VideoPlayer(Context context, InterstitialAdInfo adInfo, VideoAdEvent.VideoEventListener listener) {
        this.context = context;
        this.adInfo = adInfo;
        this.listener = listener;
    }

    public InterstitialAdInfo getAdInfo() {
        return adInfo;
    }

    public void prepare() {
        new Handler(Looper.getMainLooper()).post(() -> report(VideoAdEvent.Type.LOADED));
    }

    public void play() {
        dialog = AdDialog.show(context, adInfo.getTitle(), adInfo.getSummary(), this);
        if (dialog == null) {
            VideoAdEvent.VideoEventListener l = listener;
            if (l != null) {
                l.onAdError(NativeAdError.MEDIA_ERROR);
            }
            return;
        }
        report(VideoAdEvent.Type.IMPRESSION);
        report(VideoAdEvent.Type.START);
    }

    /** Stops silently: no more events. */
    public void stop() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onOpen() {
        report(VideoAdEvent.Type.CLICK);
    }

    @Override
    public void onClose() {
        report(VideoAdEvent.Type.COMPLETE);
        report(VideoAdEvent.Type.CLOSED);
    }

    private void report(VideoAdEvent.Type type) {
        VideoAdEvent.VideoEventListener l = listener;
        if (l != null) {
            l.onVideoEvent(new VideoAdEvent(type));
        }
    }
}
