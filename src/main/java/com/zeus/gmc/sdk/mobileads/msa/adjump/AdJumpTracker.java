/*
 * Sends ad-jump outcomes to AdJumpModuleTracker.trackAction by queueing the work on
 * TaskRunner.CACHED_EXECUTOR, so callers return before any report is made. Every entry point drops
 * the report when jumpControlInfo is null. All of them except trackJumpException also drop it
 * unless getSendLog() equals SHOULD_SENT_LOG. The trackJumpState overloads build an
 * AdJumpReportBean and pass it to the five-argument version.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdInfoBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpConstants;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpReportBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.JumpControlInfo;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.MLog;
import com.zeus.gmc.sdk.mobileads.msa.adjump.module.AdJumpModuleTracker;

public class AdJumpTracker {
    public static final String TAG = "AdJumpTracker";
    /**
     * getSendLog() must return exactly this value for reports to go out; 0 or any other value
     * suppresses trackJumpResult, trackJumpTimeOut and trackJumpState.
     */
    public static final int SHOULD_SENT_LOG = 1;

    /*
     * @Description 将跳转结果数据上报
     */
    public static void trackJumpResult(Context context, AdInfoBean adInfoBean, JumpControlInfo jumpControlInfo,
            AdJumpReportBean jumpReportBean) {
        // The null check runs on the caller's thread, before anything is queued.
        if (jumpControlInfo == null) {
            MLog.e(TAG, "jumpControlInfo is null");
            return;
        }
        if (jumpControlInfo.getSendLog() != SHOULD_SENT_LOG) {
            MLog.e(TAG, "no need to trackJumpResult");
            return;
        }

        // The anonymous class keeps references to the caller's objects and reads them later on the
        // executor, so changes made after this returns may show up in the report.
        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "trackJumpResult") {
            @Override
            public void execute() throws Exception {
                MLog.d(TAG, "trackJumpResult");
                // A success is recorded under ACTION_JUMP_SUCCESS.
                AdJumpModuleTracker.trackAction(context, AdJumpConstants.ACTION_JUMP_SUCCESS, adInfoBean, jumpControlInfo,
                        jumpReportBean);
            }
        });
    }

    /*
     * @Description 将异常情况数据上报
     */
    public static void trackJumpException(Context context, AdInfoBean adInfoBean, JumpControlInfo jumpControlInfo,
            AdJumpReportBean jumpReportBean) {
        // This is the only method without a getSendLog check, so exceptions are reported even when
        // sending is switched off.
        if (jumpControlInfo == null) {
            MLog.e(TAG, "jumpControlInfo is null");
            return;
        }

        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "trackJumpException") {
            @Override
            public void execute() throws Exception {
                MLog.d(TAG, "trackJumpException");
                // An exception is recorded under ACTION_JUMP_FAILED.
                AdJumpModuleTracker.trackAction(context, AdJumpConstants.ACTION_JUMP_FAILED, adInfoBean, jumpControlInfo,
                        jumpReportBean);
            }
        });
    }

    /*
     * @Description 将跳转超时情况作为失败数据上报
     */
    public static void trackJumpTimeOut(Context context, AdInfoBean adInfoBean, JumpControlInfo jumpControlInfo,
            AdJumpReportBean jumpReportBean) {
        if (jumpControlInfo == null) {
            MLog.e(TAG, "jumpControlInfo is null");
            return;
        }

        if (jumpControlInfo.getSendLog() != SHOULD_SENT_LOG) {
            MLog.e(TAG, "no need to trackJumpTimeOut");
            return;
        }

        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "trackJumpTimeOut") {
            @Override
            public void execute() throws Exception {
                MLog.d(TAG, "trackJumpTimeOut");
                // A timeout uses the same ACTION_JUMP_FAILED action as an exception, but here
                // only when sending is enabled.
                AdJumpModuleTracker.trackAction(context, AdJumpConstants.ACTION_JUMP_FAILED, adInfoBean, jumpControlInfo,
                        jumpReportBean);
            }
        });
    }

    public static void trackJumpState(Context context, String module, AdInfoBean adInfoBean,
            JumpControlInfo jumpControlInfo) {
        // Passes a new AdJumpReportBean.build() with no error code or description set.
        trackJumpState(context, module, adInfoBean, jumpControlInfo, AdJumpReportBean.build());
    }

    public static void trackJumpState(Context context, String module, AdInfoBean adInfoBean,
            JumpControlInfo jumpControlInfo, int errorCode, String errorDetail) {
        // The setters chain on the built bean, so a call with code 3 and detail "timeout" sends a
        // bean carrying both values.
        AdJumpReportBean jumpReportBean = AdJumpReportBean.build()
                .setErrorCode(errorCode)
                .setErrorDescription(errorDetail);
        trackJumpState(context, module, adInfoBean, jumpControlInfo,
                jumpReportBean);
    }

    /**
     * The caller's module string becomes the action passed to trackAction, where the other methods
     * use fixed constants.
     */
    public static void trackJumpState(Context context, String module, AdInfoBean adInfoBean,
            JumpControlInfo jumpControlInfo, AdJumpReportBean adJumpReportBean) {
        if (jumpControlInfo == null) {
            MLog.e(TAG, "jumpControlInfo is null");
            return;
        }

        if (jumpControlInfo.getSendLog() != SHOULD_SENT_LOG) {
            MLog.e(TAG, "no need to trackJumpState");
            return;
        }

        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "trackJumpState") {
            @Override
            public void execute() throws Exception {
                MLog.d(TAG, "trackJumpState");
                // The report bean is passed through unchanged, including any fields the overloads
                // set.
                AdJumpModuleTracker.trackAction(context, module, adInfoBean, jumpControlInfo, adJumpReportBean);
            }
        });
    }
}
