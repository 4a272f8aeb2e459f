/*
 * Connects a mediation layer's rewarded-video and interstitial requests to the Columbus ad SDK.
 * Every init, load and show request is posted to the main looper, checked with check, and answered
 * through the mediation callback passed in. One init state, shared by both formats, decides what
 * an init request does: queue its callback by pid and start the SDK, only queue it, or answer it
 * at once. onInitSuccess then answers and empties both queues. Each load stores a new SDK ad
 * object per ad unit in a map for its format, and a shared ready map records which units have
 * loaded; show, the availability queries and onDestroy all read or clear these maps.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAdListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ColumbusAdapter extends CustomAdsAdapter {

    private String TAG = "ColumbusAdapter";
    /**
     * Read inside posted runnables and written in initSDK and onInitSuccess, hence volatile. In
     * the shown code the state only moves forward, from NOT_INIT to INIT_PENDING to INIT_SUCCESS,
     * and nothing resets it.
     */
    private volatile InitState mInitState = InitState.NOT_INIT;
    private ConcurrentMap<String, RewardedVideoAd> mRewardedAds = new ConcurrentHashMap<>();
    private ConcurrentMap<String, InterstitialAd> mInterstitialAds = new ConcurrentHashMap<>();
    /**
     * Only the presence of a key matters, since the stored value is always true. Rewarded and
     * interstitial units share this map, so a unit id used by both formats shares one entry.
     */
    private ConcurrentHashMap<String, Boolean> mAdUnitReadyStatus = new ConcurrentHashMap<>();
    /**
     * Init callbacks waiting for the SDK, keyed by the pid from the init data map. A later init
     * with the same pid replaces the earlier callback, so the earlier one is never told of
     * success.
     */
    private ConcurrentMap<String, RewardedVideoCallback> mRvInitCallbacks = new ConcurrentHashMap<>();
    private ConcurrentMap<String, InterstitialAdCallback> mIsInitCallbacks = new ConcurrentHashMap<>();
    /**
     * Holds the activity from the latest load or show, and every load or show replaces it. Any
     * unit's error or close clears it, because all units share this one reference.
     */
    private WeakReference<Activity> mRefAct;

    private enum InitState {
        NOT_INIT,
        INIT_PENDING,
        INIT_SUCCESS
    }

    /**
     * Sets INIT_PENDING before any check. If the app key is empty, init returns false or init
     * throws, the state stays pending and queued callbacks are not answered. Later init requests
     * then only add to the queue. mAppKey and mUserConsent come from the superclass.
     */
    private synchronized void initSDK(Activity activity) {
        mInitState = InitState.INIT_PENDING;
        if (TextUtils.isEmpty(mAppKey)) {
            MLog.d(TAG, "appKey is empty, return");
            return;
        }
        try {
            // The SDK receives the application context, not the activity itself.
            if (ColumbusUtils.initSDK(activity.getApplicationContext(), mAppKey, mUserConsent)) {
                onInitSuccess();
            }
        } catch (Exception e) {
            MLog.e(TAG, "init columbus had exception", e);
        }
    }

    /**
     * Interstitial callbacks are answered before rewarded ones. Each queue is cleared after its
     * loop, so each queued callback hears of success once.
     */
    private void onInitSuccess() {
        mInitState = InitState.INIT_SUCCESS;
        for (InterstitialAdCallback callback : mIsInitCallbacks.values()) {
            callback.onInterstitialAdInitSuccess();
        }
        mIsInitCallbacks.clear();
        for (RewardedVideoCallback callback : mRvInitCallbacks.values()) {
            callback.onRewardedVideoInitSuccess();
        }
        mRvInitCallbacks.clear();
    }

    @Override
    public void initRewardedVideo(final Activity activity, final Map<String, Object> dataMap, final RewardedVideoCallback callback) {
        super.initRewardedVideo(activity, dataMap, callback);
        // The work is posted to the main looper, so this method returns before any callback fires,
        // and every callback runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String err = check(activity);//params check
                    if (TextUtils.isEmpty(err)) {
                        // Example: a call with pid "A" in NOT_INIT queues A and starts the SDK. A
                        // call with pid "B" while pending only queues B. Once init succeeds, A and
                        // B are both answered, and any later call is answered at once.
                        switch (mInitState) {
                            case NOT_INIT:
                                // With no pid or no callback nothing is queued, but initSDK still
                                // runs.
                                if (dataMap.get("pid") != null && callback != null) {
                                    mRvInitCallbacks.put((String) dataMap.get("pid"), callback);
                                }
                                initSDK(activity);
                                break;
                            case INIT_PENDING:
                                if (dataMap.get("pid") != null && callback != null) {
                                    mRvInitCallbacks.put((String) dataMap.get("pid"), callback);
                                }
                                break;
                            case INIT_SUCCESS:
                                if (callback != null) {
                                    callback.onRewardedVideoInitSuccess();
                                }
                                break;
                        }
                    } else {
                        if (callback != null) {
                            callback.onRewardedVideoInitFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, err));
                        }

                    }
                } catch (Exception e) {
                    MLog.e(TAG, "initRewardedVideo had exception, ", e);
                    if (callback != null) {
                        callback.onRewardedVideoInitFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                mAdapterName, "Init Failed: Unknown Error"));
                    }
                }
            }
        });
    }

    @Override
    public void loadRewardedVideo(final Activity activity, final String adUnitId, Map<String, Object> map,
                                  final RewardedVideoCallback callback) {
        super.loadRewardedVideo(activity, adUnitId, map, callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-empty result means the activity or the ad unit id failed the check.
                    // The request then fails with that message and nothing is loaded.
                    String err = check(activity, adUnitId);//params check
                    if (!TextUtils.isEmpty(err)) {
                        if (callback != null) {
                            callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, err));
                        }
                        return;
                    }
                    // getRewardedAd always builds a new object and puts it in the map, replacing
                    // any earlier object for this unit.
                    RewardedVideoAd rewardedVideoAd = getRewardedAd(activity, adUnitId);
                    MLog.d(TAG, "load RewardedVideoAd, key = " + adUnitId);
                    if (rewardedVideoAd != null) {
                        // The listener is attached before loadAd so that onAdLoaded or onError
                        // reaches this request's callback. An object already loaded is marked
                        // ready and reported at once instead.
                        if (!rewardedVideoAd.isAdLoaded()) {
                            rewardedVideoAd.setAdListener(createRvCallback(adUnitId, callback));
                            // The unit is not ready again until this new object has loaded.
                            mAdUnitReadyStatus.remove(adUnitId);
                            rewardedVideoAd.loadAd();
                        } else {
                            mAdUnitReadyStatus.put(adUnitId, true);
                            if (callback != null) {
                                callback.onRewardedVideoLoadSuccess();
                            }
                        }
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "loadRewardedVideo had exception, ", e);
                    if (callback != null) {
                        callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                mAdapterName, "RewardedVideoAd Load Failed: Unknown Error"));
                    }
                }
            }
        });
    }

    @Override
    public void showRewardedVideo(final Activity activity, final String adUnitId, final RewardedVideoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String err = check(activity, adUnitId);//params check
                    if (!TextUtils.isEmpty(err)) {
                        if (callback != null) {
                            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, err));
                        }
                        return;
                    }
                    // Rewarded show decides readiness by asking the SDK object whether it has
                    // loaded, not by reading mAdUnitReadyStatus. Interstitial show does the
                    // opposite.
                    RewardedVideoAd videoAd = mRewardedAds.get(adUnitId);
                    if (videoAd != null && videoAd.isAdLoaded()) {
                        // Clearing the flag before show makes isRewardedVideoAvailable return
                        // false for this unit until the next successful load.
                        mAdUnitReadyStatus.remove(adUnitId);
                        mRefAct = new WeakReference<>(activity);
                        videoAd.show();
                    } else {
                        if (callback != null) {
                            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, "onRewardedVideoAdShowFailed"));
                        }
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "showRewardedVideo had exception, ", e);
                    if (callback != null) {
                        callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                mAdapterName, "RewardedVideoAd Show Failed: Unknown Error"));
                    }
                }
            }
        });
    }

    @Override
    public boolean isRewardedVideoAvailable(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        // True only between a successful load and the next show, the next load request or
        // onDestroy for this unit.
        return mAdUnitReadyStatus.containsKey(adUnitId);
    }

    /**
     * Creates the ad from the activity held by the fresh weak reference, which the caller passed
     * in and which is still in use, so the reference resolves to it.
     */
    private RewardedVideoAd getRewardedAd(Activity activity, String key) {
        mRefAct = new WeakReference<>(activity);
        if (mRefAct == null) {
            return null;
        }
        Activity ctx = mRefAct.get();
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(ctx, key);
        mRewardedAds.put(key, rewardedVideoAd);
        return rewardedVideoAd;
    }

    /**
     * The listener binds one unit key to one mediation callback, so SDK events for this object
     * reach only the request that loaded it.
     */
    private RewardedVideoAdListener createRvCallback(final String key, final RewardedVideoCallback callback) {
        return new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                MLog.d(TAG, "RewardedVideo onAdLoaded");
                // Marking the unit ready here is what makes isRewardedVideoAvailable true after an
                // asynchronous load.
                mAdUnitReadyStatus.put(key, true);
                if (callback != null) {
                    callback.onRewardedVideoLoadSuccess();
                }
            }

            @Override
            public void onError(NativeAdError nativeAdError) {
                MLog.d(TAG, "RewardedVideo onError");
                // Dropping the object means a later show finds nothing and fails until another
                // load succeeds.
                mRewardedAds.remove(key);
                mRefAct.clear();
                if (callback != null) {
                    callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                            mAdapterName, "onRewardedAdFailedToLoad"));
                }
            }

            @Override
            public void onLoggingImpression() {
                MLog.d(TAG, "RewardedVideo onLoggingImpression");
                if (callback != null) {
                    // One SDK impression is reported as both show success and video start, in that
                    // order.
                    callback.onRewardedVideoAdShowSuccess();
                    callback.onRewardedVideoAdStarted();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                MLog.d(TAG, "onRewardedVideoCompleted");
                if (callback != null) {
                    // The reward is reported when the SDK signals the video finished playing.
                    callback.onRewardedVideoAdRewarded();
                }
            }

            @Override
            public void onAdClicked() {
                MLog.d(TAG, "RewardedVideo onAdClicked");
                if (callback != null) {
                    callback.onRewardedVideoAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                MLog.d(TAG, "RewardedVideo onAdClosed");
                // Removing the object on close means another load is needed before the next show.
                // The callback hears closed first, then ended.
                mRewardedAds.remove(key);
                mRefAct.clear();
                if (callback != null) {
                    callback.onRewardedVideoAdClosed();
                    callback.onRewardedVideoAdEnded();
                }
            }
        };
    }

    @Override
    public void initInterstitialAd(final Activity activity, final Map<String, Object> dataMap, final InterstitialAdCallback callback) {
        super.initInterstitialAd(activity, dataMap, callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String err = check(activity);//params check
                    if (TextUtils.isEmpty(err)) {
                        // Same state handling as initRewardedVideo, but the callback goes to the
                        // interstitial queue, so onInitSuccess answers it through
                        // onInterstitialAdInitSuccess.
                        switch (mInitState) {
                            case NOT_INIT:
                                if (dataMap.get("pid") != null && callback != null) {
                                    mIsInitCallbacks.put((String) dataMap.get("pid"), callback);
                                }
                                initSDK(activity);
                                break;
                            case INIT_PENDING:
                                if (dataMap.get("pid") != null && callback != null) {
                                    mIsInitCallbacks.put((String) dataMap.get("pid"), callback);
                                }
                                break;
                            case INIT_SUCCESS:
                                if (callback != null) {
                                    callback.onInterstitialAdInitSuccess();
                                }
                                break;
                        }
                    } else {
                        if (callback != null) {
                            callback.onInterstitialAdInitFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, err));
                        }

                    }
                } catch (Exception e) {
                    MLog.e(TAG, "initInterstitialAd had exception, ", e);
                    if (callback != null) {
                        callback.onInterstitialAdInitFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                mAdapterName, "Init Failed: Unknown Error"));
                    }
                }
            }
        });
    }

    @Override
    public void loadInterstitialAd(final Activity activity, final String adUnitId, Map<String, Object> map,
                                   final InterstitialAdCallback callback) {
        super.loadInterstitialAd(activity, adUnitId, map, callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String err = check(activity, adUnitId);//params check
                    if (!TextUtils.isEmpty(err)) {
                        if (callback != null) {
                            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, err));
                        }
                        return;
                    }
                    // getInterstitialAd never returns null, so no null check is needed before
                    // isAdLoaded.
                    InterstitialAd interstitialAd = getInterstitialAd(activity, adUnitId);
                    if (interstitialAd.isAdLoaded()) {
                        mAdUnitReadyStatus.put(adUnitId, true);
                        if (callback != null) {
                            callback.onInterstitialAdLoadSuccess();
                        }
                    } else {
                        // As with rewarded loads, the listener is set and the old ready flag
                        // dropped before loadAd. A unit therefore reads unavailable while a reload
                        // is in progress.
                        interstitialAd.setAdEventListener(createInterstitialListener(
                                adUnitId, callback));
                        mAdUnitReadyStatus.remove(adUnitId);
                        interstitialAd.loadAd();
                    }

                } catch (Exception e) {
                    MLog.e(TAG, "loadInterstitialAd had exception, ", e);
                    if (callback != null) {
                        callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                mAdapterName, "InterstitialAd Load Failed: Unknown Error"));
                    }
                }
            }
        });
    }

    @Override
    public void showInterstitialAd(final Activity activity, final String adUnitId, final InterstitialAdCallback callback) {
        super.showInterstitialAd(activity, adUnitId, callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String err = check(activity, adUnitId);//params check
                    if (!TextUtils.isEmpty(err)) {
                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, err));
                        }
                        return;
                    }
                    // Interstitial show is gated by the ready map, which only onAdLoaded or a load
                    // that found the object already loaded sets.
                    if (!isInterstitialAdAvailable(adUnitId)) {
                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, "ad not ready"));
                        }
                        return;
                    }
                    // The flag is removed before registerViewForInteraction, the SDK call this
                    // show path uses to present the ad. A second show for the same unit therefore
                    // fails with "ad not ready" until a new load.
                    mAdUnitReadyStatus.remove(adUnitId);
                    InterstitialAd interstitialAd = mInterstitialAds.get(adUnitId);
                    if (interstitialAd != null) {
                        interstitialAd.registerViewForInteraction();
                    } else {

                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                    mAdapterName, "ad not ready"));
                        }
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "showInterstitialAd error, exception = " + e);
                    if (callback != null) {
                        callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                                mAdapterName, "InterstitialAd Show Failed: Unknown Error"));
                    }
                }
            }
        });
    }

    @Override
    public boolean isInterstitialAdAvailable(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        return mAdUnitReadyStatus.containsKey(adUnitId);
    }

    /**
     * Unlike getRewardedAd, this method has no null check. It builds from the activity just
     * wrapped and replaces any stored object for this key.
     */
    private InterstitialAd getInterstitialAd(Activity activity, String key) {
        mRefAct = new WeakReference<>(activity);
        InterstitialAd interstitialAd = new InterstitialAd(mRefAct.get(), key);
        mInterstitialAds.put(key, interstitialAd);
        return interstitialAd;
    }

    private InterstitialAdListener createInterstitialListener(final String key, final InterstitialAdCallback callback) {
        return new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                MLog.d(TAG, "Interstitial onAdLoaded");
                mAdUnitReadyStatus.put(key, true);
                if (callback != null) {
                    callback.onInterstitialAdLoadSuccess();
                }
            }

            @Override
            public void onAdError(InterstitialAdError adError) {
                MLog.d(TAG, "Interstitial onAdError");
                // On a load error the object is removed and the shared activity reference is
                // cleared. The failure message carries the SDK's error code and text.
                mInterstitialAds.remove(key);
                mRefAct.clear();
                if (callback != null) {
                    String errMsg = "errorCode = " + adError.getErrorCode() + ", msg = " + adError.getErrorMessage();
                    callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildInitError("Interstitial",
                            mAdapterName, errMsg));
                }

            }

            @Override
            public void onLoggingImpression() {
                MLog.d(TAG, "Interstitial onLoggingImpression");
                if (callback != null) {
                    callback.onInterstitialAdShowSuccess();
                }
            }

            @Override
            public void onAdClicked() {
                MLog.d(TAG, "Interstitial onAdClicked");
                if (callback != null) {
                    callback.onInterstitialAdClick();
                }
            }

            // Unlike the rewarded close, this keeps the object in the map. The ready flag was
            // already removed at show, so the unit stays unavailable until it is loaded again.
            @Override
            public void onAdClosed() {
                MLog.d(TAG, "Interstitial onAdClosed");
                if (callback != null) {
                    callback.onInterstitialAdClosed();
                }
            }
        };
    }

    /**
     * Ready flags are cleared first, so both availability queries return false from then on. Every
     * stored ad is then destroyed and its entry removed through the iterator, which
     * ConcurrentHashMap allows during iteration. Init state and queued init callbacks are left
     * unchanged, and any exception is logged, not rethrown.
     */
    @Override
    public void onDestroy(final Activity activity) {
        try {
            if (mAdUnitReadyStatus != null) {
                mAdUnitReadyStatus.clear();
            }
            if (mRewardedAds != null) {
                Iterator<Map.Entry<String, RewardedVideoAd>> it = mRewardedAds.entrySet().iterator();
                while (it.hasNext()) {
                    RewardedVideoAd ad = it.next().getValue();
                    if (ad != null) {
                        ad.destroy();
                    }
                    it.remove();
                }
            }
            if (mInterstitialAds != null) {
                Iterator<Map.Entry<String, InterstitialAd>> it = mInterstitialAds.entrySet().iterator();
                while (it.hasNext()) {
                    InterstitialAd ad = it.next().getValue();
                    if (ad != null) {
                        ad.destroy();
                    }
                    it.remove();
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "onDestroy had Exception: ", e);
        }
    }

    /**
     * Fixed id this adapter reports to the mediation layer.
     */
    @Override
    public int getAdNetworkId() {
        return 18;
    }

    @Override
    public String getAdapterVersion() {
        // Fixed version string this adapter reports to the mediation layer.
        return "1.3.7.4_1";
    }

    @Override
    public String getMediationVersion() {
        // Fixed mediation version string this adapter reports.
        return "1.3.7.1";
    }

}
