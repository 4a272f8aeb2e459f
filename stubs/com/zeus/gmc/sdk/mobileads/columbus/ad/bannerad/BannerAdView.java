/*
 * Stand-in for the Columbus SDK's BannerAdView (not part of this project): loads the first ad of
 * its place id (see AdLoader) and shows the ad's title in a box of its AdSize; it logs one
 * impression per ad once loaded and on screen, and a click opens the ad.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdLoader;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

public class BannerAdView extends TextView implements AdLoader.Callback {
    private String placeId;
    private AdSize adSize = AdSize.BANNER;
    private volatile BannerAdListener listener;
    private InterstitialAdInfo adInfo;
    private boolean impressionLogged;

    public BannerAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            BannerAdListener l = listener;
            if (adInfo != null && l != null) {
                AdLoader.open(getContext(), adInfo, placeId);
                l.onAdClicked();
            }
        });
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setDirectAccess(boolean directAccess) {
        MLog.d("BannerAdView", "direct access " + directAccess);
    }

    public void setAdEventListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdLoader.load(getContext(), placeId, this);
    }

    @Override
    public void onLoaded(InterstitialAdInfo info) {
        BannerAdListener l = listener;
        if (l == null) {
            return;
        }
        adInfo = info;
        impressionLogged = false;
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (adSize.width * density));
        setMinHeight((int) (adSize.height * density));
        setText(info.getTitle());
        l.onAdLoaded(adSize.width, adSize.height);
        logImpression();
    }

    @Override
    public void onError(AdError error) {
        BannerAdListener l = listener;
        if (l != null) {
            l.onAdError(new BannerAdError(error.getErrorCode(), error.getErrorMessage()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        BannerAdListener l = listener;
        if (adInfo != null && l != null && !impressionLogged && isAttachedToWindow()) {
            impressionLogged = true;
            l.onLoggingImpression();
        }
    }

    public void destroy() {
        listener = null;
        adInfo = null;
        setText(null);
    }
}
