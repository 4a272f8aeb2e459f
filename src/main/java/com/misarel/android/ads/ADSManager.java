/*
 * Wraps the MintAds mediation SDK in one lazily created shared instance. initAdsSystem starts the
 * SDK once. It registers class-wide interstitial and rewarded-video listeners and builds a
 * bottom-anchored banner container inside a caller-supplied FrameLayout. Each show request stores
 * the caller's ADSListener in a single slot for its ad type. SDK callbacks are posted through
 * MainActivityHolder.ACTIVITY.runOnGLThread to whatever listener holds that slot, and terminal
 * events empty the slot so the next show is accepted. Before initAdsSystem runs, showBanner and
 * hideBanner find no container and only log.
 */
package com.misarel.android.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.misarel.android.MainActivityHolder;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.MintAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.banner.AdSize;
import com.zeus.gmc.sdk.mobileads.mintmediation.banner.BannerAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.banner.BannerAdListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.interstitial.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.interstitial.InterstitialAdListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Scene;
import com.zeus.gmc.sdk.mobileads.mintmediation.video.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.video.RewardedVideoListener;

import java.util.Timer;
import java.util.TimerTask;

public class ADSManager {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static ADSManager instance;
    private final String appKey = "YOUR_MINTADS_APP_KEY";
    private final String bannerId = "375";

    /**
     * Stops initAdsSystem from running twice. It becomes true as soon as MintAds.init is issued,
     * and the init error callback resets it so a later call can try again.
     */
    private boolean _is_init;
    private BannerAd mBanner;
    private FrameLayout mBannerParent;
    /**
     * A single slot: while it is non-null, showRewardVideo answers "ADS_IN_PLAY". It is cleared by
     * the show-failed, closed and rewarded callbacks.
     */
    private ADSListener mRewardVideoListener;
    /**
     * A single slot: while it is non-null, showInterstitial answers "ADS_IN_PLAY". It is cleared
     * by the show-failed and closed callbacks.
     */
    private ADSListener mInterstitialListener;

    public ADSManager() {

        this._is_init = false;
        this.mBanner = null;
        this.mBannerParent = null;
        this.mRewardVideoListener = null;
        this.mInterstitialListener = null;
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static ADSManager getInstance() {
        if (instance == null) {
            synchronized (ADSManager.class) {
                if (instance == null) {
                    instance = new ADSManager();
                }
            }
        }

        return instance;
    }

    public void initAdsSystem(final Activity activity, final FrameLayout adsParent) {
        if (_is_init) {
            return;
        }

        // Consent is set before init so the SDK starts with it.
        MintAds.setGDPRConsent(true);
        // Both ad types are named for preloading, and onSuccess also requests a load of each right
        // away.
        MintAds.init(activity, appKey, new InitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitial();
                loadRewardVideo();
            }

            @Override
            public void onError(Error error) {
                _is_init = false;
            }
        }, MintAds.PRELOAD_AD_TYPE.INTERSTITIAL, MintAds.PRELOAD_AD_TYPE.REWARDED_VIDEO);
        // Set here rather than in onSuccess, so a second call made while init is still pending
        // returns early instead of registering listeners and a banner container again.
        _is_init = true;
        // The listener is set on the InterstitialAd class, not on an instance, so it serves every
        // interstitial show. Each callback reads mInterstitialListener inside the posted Runnable
        // rather than on the SDK's calling thread.
        InterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdAvailabilityChanged(boolean isReady) {
                // Only a change to ready is reported; a change to not-ready is ignored.
                if (isReady) {
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialListener != null) {
                                mInterstitialListener.onStatus("InterstitialAdReady");
                            }
                        }
                    });
                    Log.d("ADSManager", "onInterstitialAdReady: ");
                }
            }

            @Override
            public void onInterstitialAdShowed(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onStatus("InterstitialAdShowSucceeded");
                        }
                    }
                });
                Log.d("ADSManager", "onInterstitialAdShowSucceeded: ");
            }

            @Override
            public void onInterstitialAdShowFailed(Scene scene, final Error error) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status comes before the error, and the slot is emptied last so the
                        // next showInterstitial is not rejected as already in play.
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onStatus("InterstitialAdShowFailed");
                            mInterstitialListener.onError(error.getErrorMessage());

                            mInterstitialListener = null;
                        }
                    }
                });
                Log.d("ADSManager", "onInterstitialAdShowFailed: " + error.getErrorMessage());
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialListener != null) {
                            // A normal close ends the show: onFinish is called and the slot is
                            // freed.
                            mInterstitialListener.onStatus("InterstitialAdClosed");
                            mInterstitialListener.onFinish();

                            mInterstitialListener = null;
                        }
                    }
                });
                Log.d("ADSManager", "onInterstitialAdClosed: ");
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onStatus("InterstitialAdClicked");
                        }
                    }
                });
                Log.d("ADSManager", "onInterstitialAdClicked: ");
            }
        });

        RewardedVideoAd.setAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
                // Unlike the interstitial, every availability change is forwarded, true or false,
                // and the new value itself is not passed on.
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onStatus("RewardedVideoAvailabilityChanged");
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onStatus("RewardedVideoAdOpened");
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, final Error error) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed show frees the slot after reporting the error, the same way the
                        // interstitial does.
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onStatus("RewardedVideoAdShowFailed");
                            mRewardVideoListener.onError(error.getErrorMessage());

                            mRewardVideoListener = null;
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onStatus("RewardedVideoAdClicked");
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardVideoListener != null) {
                            // This only reaches the listener if the slot is still set, meaning no
                            // reward was reported earlier in the same show.
                            mRewardVideoListener.onStatus("RewardedVideoAdClosed");
                            mRewardVideoListener.onFinish();

                            mRewardVideoListener = null;
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onStatus("RewardedVideoAdStarted");
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onStatus("RewardedVideoAdEnded");
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reward also frees the slot. If the SDK reports the reward before the
                        // close, the later close callback finds the slot empty and onFinish is not
                        // called for that show.
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onStatus("RewardedVideoAdRewarded");
                            mRewardVideoListener.onRewarded();

                            mRewardVideoListener = null;
                        }
                    }
                });
            }
        });

        // Full width, content height and bottom gravity keep the banner along the bottom edge of
        // adsParent.
        mBannerParent = new FrameLayout(activity);
        FrameLayout.LayoutParams lparent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        adsParent.addView(mBannerParent, lparent);

        mBanner = new BannerAd(activity, bannerId, new BannerAdListener() {
            @Override
            public void onAdReady(View adView) {
                // An Android view can have only one parent, and addView throws if adView is still
                // attached elsewhere, so it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Clearing the container leaves only the newest banner view on screen when a
                // reload delivers a new view.
                mBannerParent.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                mBannerParent.addView(adView, params);
            }

            @Override
            public void onAdFailed(String errorMessage) {
                // Each failure creates its own Timer. For example, a failure at t=0 reloads at
                // t=15 s; if that load fails too, a new Timer schedules another reload at t=30 s.
                final Timer retryTimer = new Timer();
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each timer serves one retry, so its thread ends here.
                        retryTimer.cancel();
                        // The timer thread does not touch the banner itself; loadAd is handed to
                        // the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //banner reload
                                Log.d("ADSManager", "onBannerAdReload: ");
                                mBanner.loadAd();
                            }
                        });
                    }
                }, 15 * 1000);
                Log.d("ADSManager", "onBannerAdLoadFailed: ");
            }

            @Override
            public void onAdClicked() {
            }
        });

        // The size is set before the first load.
        mBanner.setAdSize(AdSize.SMART);
        mBanner.loadAd();
    }

    public boolean isRewardVideoReady() {
        return RewardedVideoAd.isReady();
    }

    public void loadInterstitial() {
        InterstitialAd.loadAd();
    }

    public boolean isInterstitialReady() {
        return InterstitialAd.isReady();
    }

    /**
     * The busy check comes before the readiness check, so an ad already playing is reported as
     * "ADS_IN_PLAY" even if none is ready. listener must be non-null, since both rejections call
     * it directly.
     */
    public void showRewardVideo(final ADSListener listener, final String placementName) {
        if (mRewardVideoListener != null) {
            listener.onError("ADS_IN_PLAY");
            return;
        }

        if (!isRewardVideoReady()) {
            listener.onError("ADS_NOT_READY");
            // Starts a fetch so a later call may find a video ready; the current request still
            // fails.
            loadRewardVideo();
            return;
        }

        // The slot is filled before showAd is posted, so callbacks raised during the show find the
        // listener.
        mRewardVideoListener = listener;
        // The show call is posted to the UI thread; this method returns before the ad appears.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAd.showAd(placementName);
            }
        });

    }

    public void loadRewardVideo() {
        RewardedVideoAd.loadAd();
    }

    /**
     * Follows the same order as showRewardVideo: busy check, readiness check with a fresh load on
     * failure, then fill the slot and post the show to the UI thread.
     */
    public void showInterstitial(final ADSListener listener, final String placementName) {
        if (mInterstitialListener != null) {
            listener.onError("ADS_IN_PLAY");
            return;
        }

        if (!isInterstitialReady()) {
            listener.onError("ADS_NOT_READY");
            loadInterstitial();
            return;
        }

        mInterstitialListener = listener;
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd.showAd(placementName);
            }
        });
    }

    /**
     * Only the container's visibility changes; the loaded banner view and its reload timer are
     * left alone.
     */
    public void showBanner() {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerParent != null) {
                    mBannerParent.setVisibility(View.VISIBLE);
                    Log.d("ADSManager", "showBanner:VISIBLE ");
                }
                Log.d("ADSManager", "showBanner: ");
            }
        });
    }

    public void hideBanner() {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerParent != null) {
                    // INVISIBLE, unlike GONE, keeps the container's layout space, so the
                    // surrounding layout does not shift when the banner is hidden or shown.
                    mBannerParent.setVisibility(View.INVISIBLE);
                    Log.d("ADSManager", "hideBanner:INVISIBLE ");
                }
                Log.d("ADSManager", "hideBanner: ");
            }
        });
    }

    /**
     * These pass the host activity's lifecycle on to the SDK; the caller has to invoke them from
     * its own onPause and onResume.
     */
    public void onPause(Activity activity) {
        MintAds.onPause(activity);
    }

    public void onResume(Activity activity) {
        MintAds.onResume(activity);
    }
}
