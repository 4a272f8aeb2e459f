/*
 * A WorkManager job that hands LrReportHelper.reportCached to WorkExecutor and returns success at
 * once. WorkManager therefore counts the job as finished before the cached reports are sent. It
 * will not rerun the job if that sending fails.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.WorkExecutor;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.LrReportHelper;

public class LRWorker extends Worker {

    private final String TAG = "LRWorker";
    private Context mContext;

    public LRWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        MLog.d(TAG, "start doWork");
        // The upload runs off the worker thread, so doWork does not wait for it.
        WorkExecutor.execute( new Runnable() {
            @Override
            public void run() {
                LrReportHelper.reportCached(mContext);
            }
        });
        // Success is returned whatever reportCached later does.
        return ListenableWorker.Result.success();
    }
}
