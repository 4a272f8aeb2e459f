/*
 * Adapts video ad callbacks to the interstitial listener. Errors are converted through
 * videoInterstitial.errorMsg before being passed on. Load, impression, click and close events are
 * forwarded, while start, complete and replay events are only logged.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.VideoAdEvent;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

class VideoInterstitialListener implements VideoAdEvent.VideoEventListener {
    final VideoInterstitial videoInterstitial;
    /**
     * This listener is called without null checks, so it must be non-null.
     */
    final InterstitialAdEventListener listener;

    VideoInterstitialListener(VideoInterstitial videoInterstitial,InterstitialAdEventListener listener) {
        this.videoInterstitial = videoInterstitial;
        this.listener = listener;
    }

    @Override
    public void onAdError(NativeAdError errorCode) {
        // A null error is ignored and produces no callback.
        if (errorCode != null) {
            MLog.e("VideoInterstitial", "onLoadFailed, errorMsg = " + videoInterstitial.errorMsg(errorCode));
            // errorMsg is computed twice: once for the log line and once for the listener.
            listener.onAdError(videoInterstitial.errorMsg(errorCode));
        }
    }

    @Override
    public void onVideoEvent(VideoAdEvent event) {
        // event must be non-null, because its type is read before the switch.
        MLog.d("VideoInterstitial", "" + event.getType());
        switch (event.getType()) {
            case LOADED:
                MLog.i("VideoInterstitial", "VideoAd onLoadSuccess");
                listener.onAdLoaded();
                break;
            case IMPRESSION:
                MLog.i("VideoInterstitial", "VideoAd onAdImpression");
                listener.onLoggingImpression();
                break;
            case START:
                MLog.i("VideoInterstitial", "VideoAd onStarted");
                break;
            case CLICK:
                MLog.i("VideoInterstitial", "VideoAd onAdClicked");
                listener.onAdClicked();
                break;
            case COMPLETE:
                MLog.i("VideoInterstitial", "VideoAd onAdCompleted");
                break;
            case REPLAY:
                MLog.i("VideoInterstitial", "VideoAd onAdReplay");
                break;
            case CLOSED:
                // For CLOSED, the listener is called before the log line is written.
                listener.onAdClosed();
                MLog.i("VideoInterstitial", "VideoAd closed");
                break;
            // Event types not listed above fall through to here and are dropped without a log
            // line.
            default:
                break;
        }
    }
}
