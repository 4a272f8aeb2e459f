package com.zeus.gmc.sdk.mobileads.msa.adjump.module;

import android.content.Context;
import android.os.Build;

import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdInfoBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpCommonUtils;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpReportBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.JumpControlInfo;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.MLog;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.SystemProperties;

/**
 * @describe 通用的跳转打点处理
 */
public class AdJumpModuleTracker {

    public static final String TAG = "AdJumpModuleTracker";

    public static final String AD_NEW_SDKEVENT_CONFIG_KEY = "miglobaladsdk_commonapp";

    public static final String TRACK_PACKAGE = "com.xiaomi.miglobaladsdk";

    /**
     * Builds the ad action shared by all jump events. Any exception, including a null argument, is
     * caught and logged, and null is returned, so callers must allow for a null action.
     */
    public static Action buildCommonJumpAction(Context context, AdInfoBean adInfoBean,
                                               JumpControlInfo jumpControlInfo, AdJumpReportBean adJumpReportBean,
                                               String event) {
        Action action = null;
        try {
            action = Actions.newAdAction(event)
                    .addParam("v", "3.0.2.1")
                    .addParam("asv", AdJumpCommonUtils.getVersionCode(context))
                    .addParam("jump_mode", jumpControlInfo.getJumpMode())
                    .addParam("mode", jumpControlInfo.getMode())
                    .addParam("source", adInfoBean.getLandingPageUrl())
                    .addParam("jump_ct", adJumpReportBean.getJumpCount())
                    .addParam("jump_cost", adJumpReportBean.getJumpCost())
                    .addParam("id", adInfoBean.getAdId())
                    .addParam("jump_detail", adJumpReportBean.getJumpDetail())
                    .addParam("ad_pk", adInfoBean.getDownloadPackageName())
                    .addParam("device", Build.DEVICE)
                    .addParam("miui_version", SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN"))
                    .addParam("dsp", adInfoBean.getDspName())
                    .addParam("retry_count", adJumpReportBean.getRetryCount())
                    .addParam("status_code", adJumpReportBean.getStatusCode())
                    .addParam("mTagId", adInfoBean.getTagID())
                    .addParam("ex", adInfoBean.getEx());
        } catch (Exception e) {
            MLog.d(TAG, "buildCommonJumpAction had exception: ", e);
        }
        // Null here when building failed.
        return action;
    }

    public static LogEvent.IdType getTrackIdType(Context context) {
        // Uses the GAID where the region check allows it, otherwise falls back to the GUID.
        if (AdJumpCommonUtils.isGaidEnableInCurrentRegion(context, "ro.miui.region", "android.provider.MiuiSettings$Ad")) {
            return LogEvent.IdType.TYPE_GAID;
        } else {
            return LogEvent.IdType.TYPE_GUID;
        }
    }

    /**
     * Sends one jump event. If building the action fails, the null action makes the next call
     * throw, the catch below logs it, and no event is sent.
     */
    public static void trackAction(Context context, String event, AdInfoBean adInfoBean,
                                   JumpControlInfo jumpControlInfo, AdJumpReportBean stats) {
        try {
            Action action = buildCommonJumpAction(context, adInfoBean, jumpControlInfo, stats, event);
            action.addParam("destination", stats.getFinalUrl());
            // Error code and message are only attached for the failure event. Every other event
            // carries just the common fields plus the destination.
            if ("JUMP_STATS_FAILED".equals(event)) {
                action.addParam("error", stats.getErrorCode());
                action.addParam("error_msg", stats.getErrorDescription());
            }
            // The config key and package constants are passed together to pick the tracker and the
            // target.
            Analytics.getInstance(context)
                    .getTracker(AD_NEW_SDKEVENT_CONFIG_KEY)
                    .track(TRACK_PACKAGE, action, getTrackIdType(context));
        } catch (Exception e) {
            MLog.e(TAG, "trackAction had exception: ", e);
        }
    }

}
