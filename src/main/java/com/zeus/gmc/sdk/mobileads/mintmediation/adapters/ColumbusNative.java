/*
 * Loads a Columbus native ad and binds it into the mediation layer's NativeAdView. loadAd sets up
 * the SDK once and creates or reuses a NativeAd with this object as listener. onAdLoaded copies
 * the ad's title, body and call-to-action text into mAdInfo and reports ready. registerNativeView,
 * which only works once mNativeAd exists, fills the media and icon containers and registers the
 * clickable views. Every callback checks isDestroyed, which destroy sets after releasing the ad.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomNativeEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumbusNative extends CustomNativeEvent implements AdListener {

    private String TAG = "ColumbusNative";
    private NativeAd mNativeAd;

    @Override
    public void loadAd(Activity activity, Map<String, String> serverExtra) throws Throwable {
        super.loadAd(activity, serverExtra);
        MLog.d(TAG, "invoke loadAd");
        if (!check(activity, serverExtra)) {
            return;
        }
        ColumbusUtils.initSDK(activity.getApplicationContext(), serverExtra.get("AppKey"), mUserConsent);

        // Reuse keeps the NativeAd built on the first call, with its original instance key and
        // listener.
        if (mNativeAd != null) {
            MLog.d(TAG, "mNativeAd is not null, loadAd");
            mNativeAd.loadAd();
            return;
        }

        // The ad is built with the application context, not the activity.
        mNativeAd = new NativeAd(activity.getApplicationContext(), mInstancesKey);
        mNativeAd.setAdEventListener(this);
        mNativeAd.loadAd();
    }

    @Override
    public void registerNativeView(NativeAdView nativeAdView) {
        // Without a prior loadAd there is nothing to bind, so the views are left untouched.
        if (mNativeAd == null) {
            MLog.d(TAG, "mNativeAd is null, return");
            return;
        }
        // Clickable views are gathered in a fixed order (media, icon, title, description, call to
        // action), and any the layout lacks are skipped.
        List<View> clickableViews = new ArrayList<>();
        MediaView mediaContainer = null;
        AdIconView adIconView = null;
        if (nativeAdView.getMediaView() != null) {
            mediaContainer = nativeAdView.getMediaView();
            clickableViews.add(mediaContainer);
        }
        if (nativeAdView.getAdIconView() != null) {
            adIconView = nativeAdView.getAdIconView();
            clickableViews.add(adIconView);
        }
        if (nativeAdView.getTitleView() != null) {
            clickableViews.add(nativeAdView.getTitleView());
        }
        if (nativeAdView.getDescView() != null) {
            clickableViews.add(nativeAdView.getDescView());
        }
        if (nativeAdView.getCallToActionView() != null) {
            clickableViews.add(nativeAdView.getCallToActionView());
        }

        // The Columbus media view is always created and bound to the ad, but it is attached only
        // when the layout supplies a media container, which it fills completely.
        com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView mediaView = new com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView(nativeAdView.getContext());
        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaView.setNativeAd(mNativeAd);
        if (mediaContainer != null) {
            // Clearing first keeps repeated registration from stacking media views.
            mediaContainer.removeAllViews();
            mediaContainer.addView(mediaView);
        }

        // The icon is drawn only when the ad has a non-empty icon URL; otherwise the icon
        // container keeps whatever it held.
        if (adIconView != null && !TextUtils.isEmpty(mNativeAd.getAdIconUrl())) {
            adIconView.removeAllViews();
            NetworkImageView networkImageView = new NetworkImageView(adIconView.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            networkImageView.setLayoutParams(layoutParams);
            networkImageView.setImageURL(mNativeAd.getAdIconUrl());
            adIconView.addView(networkImageView);
        }

        // The whole NativeAdView is registered together with the gathered list, so only those
        // child views get click handling.
        mNativeAd.registerViewForInteraction(nativeAdView, clickableViews);
    }

    @Override
    public int getMediation() {
        return 18;
    }

    @Override
    public void destroy(Activity activity) {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        isDestroyed = true;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        MLog.d(TAG, "onAdLoaded");
        if (!isDestroyed) {
            mAdInfo.setType(1);
            // Fields are read from mNativeAd rather than the callback argument, so destroy must
            // not have cleared it before this runs.
            mAdInfo.setTitle(mNativeAd.getAdTitle());
            mAdInfo.setDesc(mNativeAd.getAdBody());
            mAdInfo.setCallToActionText(mNativeAd.getAdCallToAction());
            onInsReady(mAdInfo);
        }
    }

    @Override
    public void onAdError(NativeAdError error) {
        MLog.d(TAG, "onAdError, errorCode = " + error.getErrorCode());
        if (isDestroyed) {
            return;
        }
        // The reported message carries both the SDK error code and its text.
        String errMsg = "load columbus native ad had error, errorCode = " + error.getErrorCode()
                + ", errorMsg = " + error.getErrorMessage();
        onInsError(AdapterErrorBuilder.buildInitError("Native", mAdapterName, errMsg));
    }

    @Override
    public void onAdClicked(NativeAd nativeAd) {
        MLog.d(TAG, "onAdClicked");
        if (isDestroyed) {
            return;
        }
        onInsClicked();
    }

    @Override
    public void onLoggingImpression(NativeAd nativeAd) {
        MLog.d(TAG, "onLoggingImpression");
        if (isDestroyed) {
            return;
        }
        onInsShowSuccess();
    }
}
