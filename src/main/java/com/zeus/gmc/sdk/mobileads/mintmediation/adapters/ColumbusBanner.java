/*
 * Loads a Columbus banner for the mediation layer and relays its events. loadAd sets up the SDK
 * through ColumbusUtils, then either reloads the view it already holds or builds a new
 * BannerAdView sized from server config, with this object as listener. Callbacks forward to the
 * inherited onIns methods only while isDestroyed is false. Both destroy and onAdClosed release the
 * view and set that flag, so any later events are dropped.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.AdSize;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

public class ColumbusBanner extends CustomBannerEvent implements BannerAdListener {
    private String TAG = "ColumbusBanner";
    private BannerAdView mBannerView;

    @Override
    public void loadAd(Activity activity, Map<String, String> serverExtra) throws Throwable {
        super.loadAd(activity, serverExtra);
        MLog.d(TAG, "invoke loadAd");
        // When check rejects the input, the method returns before any SDK setup or view creation.
        if (!check(activity, serverExtra)) {
            return;
        }
        // AppKey must hold "appId#appKey"; after the first successful setup this call returns at
        // once.
        ColumbusUtils.initSDK(activity.getApplicationContext(), serverExtra.get("AppKey"), mUserConsent);

        // A view from an earlier call is reloaded with its original size and place id, so a
        // changed size in serverExtra has no effect until the view is released.
        if (mBannerView != null) {
            MLog.d(TAG, "mBannerView is not null, loadAd");
            mBannerView.loadAd();
            return;
        }

        AdSize adSize = getAdSize(activity, serverExtra);
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        mBannerView = new BannerAdView(activity);
        mBannerView.setPlaceId(mInstancesKey);
        mBannerView.setAdSize(adSize);
        mBannerView.setDirectAccess(true);
        // The listener is set before loadAd so the load result reaches this adapter.
        mBannerView.setAdEventListener(this);
        mBannerView.loadAd();
    }

    /**
     * For "SMART" this gives LEADERBOARD on a large screen and BANNER otherwise; "RECTANGLE" gives
     * MEDIUM_RECTANGLE, and any unmatched value falls through to BANNER.
     */
    private AdSize getAdSize(Context context, Map<String, String> serverExtra) {
        String bannerDesc = getBannerDesc(serverExtra);
        switch (bannerDesc) {
            case "SMART":
                if (isLargeScreen(context)) {
                    return AdSize.LEADERBOARD;
                }
                return AdSize.BANNER;
            case "LEADERBOARD":
                return AdSize.LEADERBOARD;
            case "RECTANGLE":
                return AdSize.MEDIUM_RECTANGLE;
        }
        return AdSize.BANNER;
    }

    @Override
    public int getMediation() {
        return 18;
    }

    @Override
    public void destroy(Activity activity) {
        MLog.d(TAG, "destroy");
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        isDestroyed = true;
    }

    @Override
    public void onAdLoaded(int width, int height) {
        MLog.d(TAG, "onAdLoaded, width = " + width + ", height = " + height);
        if (!isDestroyed) {
            // The view itself is the ready result, so it must stay alive until destroy.
            onInsReady(mBannerView);
        }
    }

    @Override
    public void onAdError(BannerAdError error) {
        String errorMsg = "Columbus banner onAdError, errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMessage();
        MLog.d(TAG, errorMsg);
        if (!isDestroyed) {
            onInsError(AdapterErrorBuilder.buildInitError("Banner", mAdapterName, errorMsg));
        }
    }

    @Override
    public void onAdClicked() {
        MLog.d(TAG, "onAdClicked");
        if (!isDestroyed) {
            onInsClicked();
        }
    }

    @Override
    public void onLoggingImpression() {
        MLog.d(TAG, "onLoggingImpression");
        if (!isDestroyed) {
            onInsShowSuccess();
        }
    }

    @Override
    public void onAdClosed() {
        MLog.d(TAG, "onAdClosed");
        // Closing ends this instance the same way destroy does: view released, flag set.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        isDestroyed = true;
    }
}
