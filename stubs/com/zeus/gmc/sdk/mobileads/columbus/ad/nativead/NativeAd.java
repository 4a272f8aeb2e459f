/*
 * Stand-in for the Columbus SDK's NativeAd (not part of this project): loads the first ad of its
 * place id (see AdLoader) and gives its title, body, call to action and icon url; registering a
 * view logs an impression, and a click on a registered view opens the ad.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import android.content.Context;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdLoader;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;

import java.util.List;

public class NativeAd implements AdLoader.Callback {
    private final Context context;
    private final String placeId;
    private volatile AdListener listener;
    private volatile InterstitialAdInfo adInfo;

    public NativeAd(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    public void setAdEventListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdLoader.load(context, placeId, this);
    }

    @Override
    public void onLoaded(InterstitialAdInfo info) {
        adInfo = info;
        AdListener l = listener;
        if (l != null) {
            l.onAdLoaded(this);
        }
    }

    @Override
    public void onError(AdError error) {
        AdListener l = listener;
        if (l != null) {
            l.onAdError(new NativeAdError(error.getErrorCode(), error.getErrorMessage()));
        }
    }

    public String getAdTitle() {
        return adInfo == null ? null : adInfo.getTitle();
    }

    public String getAdBody() {
        return adInfo == null ? null : adInfo.getSummary();
    }

    public String getAdCallToAction() {
        return adInfo == null ? null : adInfo.getButtonName();
    }

    public String getAdIconUrl() {
        return adInfo == null ? null : adInfo.getIconUrl();
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                InterstitialAdInfo info = adInfo;
                AdListener l = listener;
                if (info != null && l != null) {
                    AdLoader.open(context, info, placeId);
                    l.onAdClicked(this);
                }
            });
        }
        AdListener l = listener;
        if (adInfo != null && l != null) {
            l.onLoggingImpression(this);
        }
    }

    public void destroy() {
        listener = null;
        adInfo = null;
    }
}
