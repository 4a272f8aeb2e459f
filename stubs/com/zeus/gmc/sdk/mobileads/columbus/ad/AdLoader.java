/*
 * Stand-in part of the Columbus SDK (not part of this project): how the SDK's banner, native and
 * rewarded ads load - the first ad of their tag through the same InterstitialAdServer request,
 * off the main thread, answered on the main thread - and open their landing page on a click.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.AdRequest;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdResponse;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdServer;
import com.zeus.gmc.sdk.mobileads.columbus.adjumper.common.AdJumpInfoBean;
import com.zeus.gmc.sdk.mobileads.columbus.adjumper.common.AdJumper;
import com.zeus.gmc.sdk.mobileads.columbus.common.TaskExecutor;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.Servers;

import sdk.internal.remote.ad.server.base.ServerResult;

public final class AdLoader {
    public interface Callback {
        void onLoaded(InterstitialAdInfo adInfo);

        void onError(AdError error);
    }

    private AdLoader() {
    }

    public static void load(final Context context, final String tagId, final Callback callback) {
        TaskExecutor.getInstance().execute(() -> {
            ServerResult<InterstitialAdResponse> result = new InterstitialAdServer(Servers.getGlobalInterstitialAdServer())
                    .requestAd(context, new AdRequest(tagId, 1));
            TaskExecutor.getInstance().post(() -> {
                if (result.response == null) {
                    callback.onError(result.error);
                } else if (result.response.getAdInfos().isEmpty()) {
                    callback.onError(InterstitialAdError.NO_FILL);
                } else {
                    callback.onLoaded(result.response.getAdInfos().get(0));
                }
            });
        });
    }

    public static void open(Context context, InterstitialAdInfo adInfo, String tagId) {
        AdJumper.handleJumpAction(context, new AdJumpInfoBean.Builder()
                .setLandingPageUrl(adInfo.getLandingPageUrl())
                .setAdId(adInfo.getId())
                .setAdJumpControl(adInfo.getAdJumpControl())
                .setTagID(tagId)
                .build());
    }
}
