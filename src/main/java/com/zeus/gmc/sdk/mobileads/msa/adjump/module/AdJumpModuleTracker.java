/*
 * Builds and sends analytics events that describe how an ad jump ended. trackAction asks
 * buildCommonJumpAction for an action filled from the ad, the jump-control settings and the
 * report, then adds the final URL. For the failure event it also adds the error code and message.
 * It sends the action through the Analytics tracker for the config key, under the ID type chosen
 * by getTrackIdType. All methods are static and keep no state, and exceptions are logged rather
 * than thrown.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.module;

import android.content.Context;
import android.os.Build;

import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdInfoBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpCommonUtils;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpConstants;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpReportBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.JumpControlInfo;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.MLog;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.SystemProperties;

/**
 * @describe 通用的跳转打点处理
 */
public class AdJumpModuleTracker {

    public static final String TAG = "AdJumpModuleTracker";

    /**
     * Selects which Analytics tracker receives the events; trackAction passes it to getTracker.
     */
    public static final String AD_NEW_SDKEVENT_CONFIG_KEY = "miglobaladsdk_commonapp";

    /**
     * Package name passed with every tracked action.
     */
    public static final String TRACK_PACKAGE = "com.xiaomi.miglobaladsdk";

    public static Action buildCommonJumpAction(Context context, AdInfoBean adInfoBean,
                                               JumpControlInfo jumpControlInfo, AdJumpReportBean adJumpReportBean,
                                               String event) {
        // Stays null if any getter or addParam throws, so callers can receive null.
        Action action = null;
        try {
            // The event name becomes the action type, and every parameter is chained onto that one
            // Action. The jump version is fixed here, while the other fields come from the device
            // or the three passed-in beans.
            action = Actions.newAdAction(event)
                    .addParam(AdJumpConstants.KEY_AD_JUMP_VERSION, "3.0.2.1")
                    .addParam(AdJumpConstants.KEY_VERSION, AdJumpCommonUtils.getVersionCode(context))
                    .addParam(AdJumpConstants.KEY_JUMP_MODE, jumpControlInfo.getJumpMode())
                    .addParam(AdJumpConstants.KEY_MODE, jumpControlInfo.getMode())
                    .addParam(AdJumpConstants.KEY_ORIGINAL_URL, adInfoBean.getLandingPageUrl())
                    .addParam(AdJumpConstants.KEY_JUMP_COUNT, adJumpReportBean.getJumpCount())
                    .addParam(AdJumpConstants.KEY_JUMP_COST, adJumpReportBean.getJumpCost())
                    .addParam(AdJumpConstants.KEY_AD_ID, adInfoBean.getAdId())
                    .addParam(AdJumpConstants.KEY_JUMP_DETAIL, adJumpReportBean.getJumpDetail())
                    .addParam(AdJumpConstants.KEY_DOWNLOAD_PKG, adInfoBean.getDownloadPackageName())
                    .addParam(AdJumpConstants.KEY_DEVICE, Build.DEVICE)
                    .addParam("miui_version", SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN"))
                    .addParam(AdJumpConstants.KEY_DSP, adInfoBean.getDspName())
                    .addParam(AdJumpConstants.KEY_RETRY_COUNT, adJumpReportBean.getRetryCount())
                    .addParam(AdJumpConstants.KEY_STATUS_CODE, adJumpReportBean.getStatusCode())
                    .addParam(AdJumpConstants.KEY_TAG_ID, adInfoBean.getTagID())
                    .addParam(AdJumpConstants.KEY_EX, adInfoBean.getEx());
        } catch (Exception e) {
            // Logged at debug level only, so a build failure shows up to the caller only as the
            // null return.
            MLog.d(TAG, "buildCommonJumpAction had exception: ", e);
        }
        return action;
    }

    /**
     * Returns GAID when the region check allows it, and GUID otherwise.
     */
    public static LogEvent.IdType getTrackIdType(Context context) {
        if (AdJumpCommonUtils.isGaidEnableInCurrentRegion(context, "ro.miui.region", "android.provider.MiuiSettings$Ad")) {
            return LogEvent.IdType.TYPE_GAID;
        } else {
            return LogEvent.IdType.TYPE_GUID;
        }
    }

    public static void trackAction(Context context, String event, AdInfoBean adInfoBean,
                                   JumpControlInfo jumpControlInfo, AdJumpReportBean stats) {
        try {
            // If the build returned null, the addParam call below throws, and the catch at the end
            // stops the event from being sent.
            Action action = buildCommonJumpAction(context, adInfoBean, jumpControlInfo, stats, event);
            action.addParam(AdJumpConstants.KEY_FINAL_URL, stats.getFinalUrl());
            // Only the failure event carries error details; other events carry just the common
            // fields and the final URL.
            if (AdJumpConstants.ACTION_JUMP_FAILED.equals(event)) {
                action.addParam(AdJumpConstants.KEY_JUMP_ERROR, stats.getErrorCode());
                action.addParam(AdJumpConstants.KEY_JUMP_ERROR_MSG, stats.getErrorDescription());
            }
            Analytics.getInstance(context)
                    .getTracker(AD_NEW_SDKEVENT_CONFIG_KEY)
                    .track(TRACK_PACKAGE, action, getTrackIdType(context));
        } catch (Exception e) {
            // Any failure in building or sending ends here, so tracking never throws to the
            // caller.
            MLog.e(TAG, "trackAction had exception: ", e);
        }
    }

}
