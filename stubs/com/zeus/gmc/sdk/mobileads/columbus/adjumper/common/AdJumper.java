/*
 * Stand-in for the Columbus SDK's AdJumper (not part of this project): opens the ad's landing
 * page with ACTION_VIEW and reports through the project's AdJumpTracker - the start state, then
 * the result, or the exception when the page cannot be opened.
 */
package com.zeus.gmc.sdk.mobileads.columbus.adjumper.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.zeus.gmc.sdk.mobileads.msa.adjump.AdJumpTracker;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdInfoBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpConstants;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpReportBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumperError;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.JumpControlInfo;

public class AdJumper {
    public static void handleJumpAction(Context context, AdJumpInfoBean jumpInfo) {
        AdInfoBean adInfo = jumpInfo.getAdInfo();
        JumpControlInfo control = jumpInfo.getJumpControlInfo();
        AdJumpTracker.trackJumpState(context, AdJumpConstants.ACTION_JUMP_START, adInfo, control);
        long start = SystemClock.elapsedRealtime();
        String url = adInfo.getLandingPageUrl();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            AdJumpTracker.trackJumpResult(context, adInfo, control, AdJumpReportBean.build()
                    .setFinalUrl(url)
                    .setJumpCount(1)
                    .setJumpCost(SystemClock.elapsedRealtime() - start));
        } catch (Exception e) {
            AdJumpTracker.trackJumpException(context, adInfo, control, AdJumpReportBean.build()
                    .setFinalUrl(url)
                    .setErrorCode(AdJumperError.CODE_INTERNAL_ERROR)
                    .setErrorDescription(String.valueOf(e)));
        }
    }
}
