/*
 * Stand-in for the Columbus SDK's InterstitialAd (not part of this project): loads through the
 * project's InterstitialAdLoadTask off the main thread, shows through ShowInterstitialTask, and
 * is the InterstitialAdEventListener its renderer reports to (rendered -> show, impression, click
 * -> ClickAdTask, close -> the ad is used up, error). Impressions and clicks go to the report
 * endpoint.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.AdRequest;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.ClickAreaInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.TaskExecutor;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.HttpRequest;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.HttpResponse;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.Servers;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.URLClient;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class InterstitialAd implements InterstitialAdEventListener {
    private static final String TAG = "InterstitialAd";
    static final long TIMEOUT_DELAY = 10000L;
    static final int EVENT_IMPRESSION = 0;

    final Context context;
    final WeakReference<Context> contextRef;
    final String tagId;
    final Handler handler = new Handler(Looper.getMainLooper());
    volatile InterstitialAdListener adListener;
    volatile InterstitialAdInfo adInfo;
    volatile long loadTime;
    volatile boolean isLoading;
    volatile boolean isRequestTimeout;
    volatile boolean isRenderTimeout;
    InterstitialAdHandler adHandler;

    final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isRenderTimeout = true;
            resetState();
            notifyAdError(InterstitialAdError.RENDER_TIMEOUT);
        }
    };

    public InterstitialAd(Context context, String tagId) {
        this.context = context;
        this.contextRef = new WeakReference<>(context);
        this.tagId = tagId;
    }

    public void setAdEventListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        TaskExecutor.getInstance().execute(new InterstitialAdLoadTask(this, TAG, "load ad"));
    }

    public boolean isAdLoaded() {
        return adInfo != null;
    }

    AdRequest getAdRequest() {
        return new AdRequest(tagId, 1);
    }

    public void registerViewForInteraction() {
        if (!isAdLoaded()) {
            notifyAdError(InterstitialAdError.NOT_LOADED);
            return;
        }
        TaskExecutor.getInstance().post(new ShowInterstitialTask(this, TAG, "show ad"));
    }

    /** Ends a render in progress: no timeout, no handler. */
    void resetState() {
        handler.removeCallbacks(timeoutRunnable);
        if (adHandler != null) {
            adHandler.cancel();
            adHandler = null;
        }
    }

    void notifyAdError(InterstitialAdError error) {
        isLoading = false;
        TaskExecutor.getInstance().post(new AdErrorNotifyTask(this, TAG, "notify error", error));
    }

    JSONObject buildEvent(int type) {
        JSONObject event = new JSONObject();
        try {
            InterstitialAdInfo info = adInfo;
            event.put("type", type).put("tagId", tagId).put("adId", info == null ? 0 : info.getId())
                    .put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            MLog.e(TAG, "buildEvent", e);
        }
        return event;
    }

    /** Sends the event (with the clicked area, if any) to the report endpoint off the main thread. */
    void trackEvent(final JSONObject event, ClickAreaInfo clickArea) {
        try {
            if (clickArea != null) {
                event.put("clickArea", clickArea.getArea());
            }
        } catch (JSONException e) {
            MLog.e(TAG, "trackEvent", e);
        }
        TaskExecutor.getInstance().execute(() -> {
            HttpRequest request = new HttpRequest(Servers.getReportServer());
            request.setMethod(HttpRequest.Method.POST);
            request.addParam("event", event.toString());
            HttpResponse response = new URLClient().performRequest(request);
            MLog.d(TAG, "event " + event + (response == null ? " not sent" : " sent"));
            if (response != null) {
                try {
                    response.getContent().close();
                } catch (Exception ignored) {
                    // the answer is not needed
                }
            }
        });
    }

    @Override
    public void onAdLoaded() {
        handler.removeCallbacks(timeoutRunnable);
        if (!isRenderTimeout && adHandler != null) {
            adHandler.show();
        }
    }

    @Override
    public void onAdError(InterstitialAdError adError) {
        resetState();
        notifyAdError(adError);
    }

    @Override
    public void onLoggingImpression() {
        trackEvent(buildEvent(EVENT_IMPRESSION), null);
        if (adListener != null) {
            adListener.onLoggingImpression();
        }
    }

    @Override
    public void onAdClicked() {
        new ClickAdTask(this, TAG, "click ad", adInfo, new ClickAreaInfo("open")).run();
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        resetState();
        adInfo = null;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    public void destroy() {
        resetState();
        adListener = null;
        adInfo = null;
    }
}
