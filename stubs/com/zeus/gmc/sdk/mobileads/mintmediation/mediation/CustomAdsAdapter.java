/*
 * Stand-in for the mediation SDK's CustomAdsAdapter (not part of this project): the base of an
 * interstitial/rewarded network adapter. The init map gives the network key ("AppKey") and the
 * user's consent ("UserConsent"); the host calls init, load, show and the availability checks.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

public abstract class CustomAdsAdapter {
    protected String mAppKey;
    protected boolean mUserConsent;
    protected String mAdapterName = getClass().getSimpleName();

    /** Empty when the activity can show ads, else what is wrong. */
    protected String check(Activity activity) {
        if (activity == null) {
            return "activity is null";
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return "activity is finishing";
        }
        return "";
    }

    protected String check(Activity activity, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return "instanceKey is empty";
        }
        return check(activity);
    }

    private void readInitMap(Map<String, Object> dataMap) {
        if (dataMap != null) {
            mAppKey = (String) dataMap.get("AppKey");
            mUserConsent = Boolean.TRUE.equals(dataMap.get("UserConsent"));
        }
    }

    public void initRewardedVideo(Activity activity, Map<String, Object> dataMap, RewardedVideoCallback callback) {
        readInitMap(dataMap);
    }

    public void initInterstitialAd(Activity activity, Map<String, Object> dataMap, InterstitialAdCallback callback) {
        readInitMap(dataMap);
    }

    public void loadRewardedVideo(Activity activity, String adUnitId, Map<String, Object> map, RewardedVideoCallback callback) {
    }

    public void loadInterstitialAd(Activity activity, String adUnitId, Map<String, Object> map, InterstitialAdCallback callback) {
    }

    public void showInterstitialAd(Activity activity, String adUnitId, InterstitialAdCallback callback) {
    }

    public abstract void showRewardedVideo(Activity activity, String adUnitId, RewardedVideoCallback callback);

    public abstract boolean isRewardedVideoAvailable(String adUnitId);

    public abstract boolean isInterstitialAdAvailable(String adUnitId);

    public abstract void onDestroy(Activity activity);

    public abstract int getAdNetworkId();

    public abstract String getAdapterVersion();

    public abstract String getMediationVersion();
}
