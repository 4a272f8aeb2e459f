/*
 * Handles a click on an interstitial ad. It builds jump details from the ad info and the ad's tag
 * ID, passes them to AdJumper, and then records a tracking event together with the area that was
 * clicked.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.ClickAreaInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.adjumper.common.AdJumpInfoBean;
import com.zeus.gmc.sdk.mobileads.columbus.adjumper.common.AdJumper;
import com.zeus.gmc.sdk.mobileads.columbus.common.SafeRunnable;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

class ClickAdTask extends SafeRunnable {
    final InterstitialAd interstitialAd;
    final InterstitialAdInfo adInfo;
    final ClickAreaInfo clickArea;

    ClickAdTask(InterstitialAd interstitialAd, String instanceId, String adTag, InterstitialAdInfo adInfo, ClickAreaInfo clickArea) {
        super(instanceId, adTag);
        this.interstitialAd = interstitialAd;
        this.adInfo = adInfo;
        this.clickArea = clickArea;
    }

    @Override
    protected void execute() throws Exception {
        try {
            // The landing URL falls back to the fallback URL when the landing URL is null or
            // empty. The other fields are copied from the ad info unchanged.
            AdJumper.handleJumpAction(interstitialAd.context, new AdJumpInfoBean.Builder()
                    .setLandingPageUrl(TextUtils.isEmpty(adInfo.getLandingPageUrl()) ? adInfo.getFallbackUrl() : adInfo.getLandingPageUrl())
                    .setDownloadPackageName(adInfo.getPackageName())
                    .setDspName(adInfo.getDspName())
                    .setAdId(adInfo.getId())
                    .setTargetType(adInfo.getTargetType())
                    .setAdJumpControl(adInfo.getAdJumpControl())
                    .setTagID(interstitialAd.tagId)
                    .setEx(adInfo.getEx())
                    .build());
            // Runs only after the jump call returns. If the jump throws, the catch below logs it
            // and no tracking event is sent.
            interstitialAd.trackEvent(interstitialAd.buildEvent(1), clickArea);
        } catch (Exception e) {
            MLog.e("InterstitialAd", "handleClickAction e : ", e);
        }
    }
}
