/*
 * Stand-in for the Columbus SDK's WebViewInterstitial (not part of this project): renders a type 1
 * (web page) interstitial as the plain ad dialog. The page "loads" on the main thread after the
 * listener is bound; shown, it logs an impression; Open is a click, Close closes.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdDialog;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;

public class WebViewInterstitial extends InterstitialAdHandler implements AdDialog.Listener {
    private InterstitialAdInfo adInfo;
    private volatile InterstitialAdEventListener listener;
    private AlertDialog dialog;

    @Override
    protected void bindAdInfo(InterstitialAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    protected void bindListener(InterstitialAdEventListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdEventListener l = this.listener;
            if (l != null) {
                l.onAdLoaded();
            }
        });
    }

    @Override
    public void show() {
        InterstitialAdEventListener l = listener;
        dialog = AdDialog.show(context, adInfo.getTitle(), adInfo.getSummary(), this);
        if (l != null) {
            if (dialog == null) {
                l.onAdError(InterstitialAdError.RENDER_ERROR);
            } else {
                l.onLoggingImpression();
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onOpen() {
        InterstitialAdEventListener l = listener;
        if (l != null) {
            l.onAdClicked();
        }
    }

    @Override
    public void onClose() {
        InterstitialAdEventListener l = listener;
        if (l != null) {
            l.onAdClosed();
        }
    }
}
