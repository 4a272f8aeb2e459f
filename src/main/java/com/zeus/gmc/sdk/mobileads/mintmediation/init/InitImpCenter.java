/*
 * Drives SDK initialization through InitHelper and recovers from failures. startInit stores the
 * callback and credentials, and doInit starts InitHelper only when it is neither initializing nor
 * initialized. Errors are routed either to a wait for connectivity through a broadcast receiver or
 * to a timed retry with a growing delay. The retry counter, the delay and the waiting flag are
 * shared by these paths, and resetState clears them on success, on final failure or when no
 * activity is current.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.init;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ActLifecycle;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.LrReportHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.util.NetworkChecker;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitImpCenter implements NetworkChangeListener {

    private static final String TAG = "InitImpCenter";
    /**
     * Counts the timed retries already started; it is checked before the increment, so retries
     * continue while it is at most 62.
     */
    private volatile int retryCount = 0;
    /**
     * Delay in seconds before the next timed retry; it starts at 1 and doubles on each retry once
     * the counter passes 12.
     */
    private volatile int retryDelay = 1;
    /**
     * Set while init waits for connectivity; onNetworkChanged acts only while it is true.
     */
    private AtomicBoolean waitingNetwork = new AtomicBoolean(false);
    private NetworkReceiver networkReceiver;
    private InitCallback callback;
    private String appId;
    private String appKey;

    /**
     * Reports error 122 and returns false once the counter exceeds 62; otherwise it posts a
     * delayed task that reruns doInit with the stored credentials, or resets state if no activity
     * is current.
     */
    private boolean scheduleRetry() {
        if (retryCount > 62) {
            MLog.d(TAG, "retry over limit, return.");
            resetState();
            notifyResult(false, ErrorBuilder.build(122));
            return false;
        }

        // 先快速重试几次，之后再降低频率进行重试
        if (retryCount > 12) {
            // The doubled value carries over between calls, so counts 0 to 12 each wait 1 second,
            // count 13 waits 2 and count 14 waits 4.
            retryDelay *= 2;
        }

        MLog.d(TAG, "check retry in " + retryDelay + " seconds later, counter = " + retryCount);
        HandlerUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                // The counter is incremented when the task runs, not when it is posted.
                retryCount++;
                Activity activity = ActLifecycle.getInstance().getActivity();
                if (activity != null) {
                    MLog.d(TAG, "start init retry, counter = " + retryCount);
                    doInit(activity, appId, appKey);
                } else {
                    resetState();
                }
            }
        }, retryDelay * 1000);

        return true;
    }

    private InitImpCenter() {
    }

    /**
     * Returns false only when no activity is current. Otherwise it registers the receiver once on
     * the application context, then either inits now or leaves the waiting flag set for
     * onNetworkChanged.
     */
    private boolean checkNetworkState() {
        try {
            final Activity activity = ActLifecycle.getInstance().getActivity();
            if (activity == null) {
                resetState();
                MLog.e(TAG, "activity is null, return.");
                return false;
            }
            MLog.d(TAG, "check network state");

            if (networkReceiver == null && activity != null) {
                networkReceiver = new NetworkReceiver(this);
                activity.getApplicationContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            waitingNetwork.set(true);
            if (NetworkChecker.isAvailable(activity.getApplicationContext())) {
                doInit(activity, appId, appKey);
                waitingNetwork.set(false);
            }

        } catch (Exception ex) {
            MLog.e(TAG, "checkNetworkState had exception, ", ex);
        }
        return true;
    }

    /**
     * The instance is created when InstanceHolder is first loaded, and the JVM runs that class
     * initialization once.
     */
    public static InitImpCenter getInstance() {
        return InstanceHolder.instance;
    }

    private void resetState() {
        retryCount = 0;
        retryDelay = 1;
        waitingNetwork.set(false);
    }

    protected boolean isInitialized() {
        return InitHelper.isInitialized();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        MLog.d(TAG, "onNetworkAvailabilityChanged, isConnected = " + isConnected);
        if (waitingNetwork.get() && isConnected) {
            doInit(ActLifecycle.getInstance().getActivity(), appId, appKey);
        }
    }

    protected boolean isInitializing() {
        return InitHelper.isInitializing();
    }

    protected void init(Activity activity, InitCallback initCallback) {
        InitHelper.init(activity, initCallback);
    }

    /**
     * Keeps the callback and credentials so that retries and network-triggered inits reuse them.
     */
    protected void startInit(Activity activity, String appId, String appKey, InitCallback initCallback) {
        this.callback = initCallback;
        this.appId = appId;
        this.appKey = appKey;
        doInit(activity, appId, appKey);
    }

    /**
     * Does nothing while InitHelper reports an init in progress or finished, so no callback fires
     * for that call.
     */
    private void doInit(Activity activity, String appId, String appKey) {
        if (!InitHelper.isInitializing() && !InitHelper.isInitialized()) {
            InitHelper.startInit(activity, appId, appKey, new InitCallback() {

                @Override
                public void onError(Error error) {
                    handleError(error);
                }

                @Override
                public void onSuccess() {
                    resetState();
                    notifyResult(true, null);
                }
            });
        }
    }

    /**
     * Returns false only for a null error, which is otherwise ignored.
     */
    private boolean handleError(Error error) {
        if (error == null) {
            return false;
        }

        int errorCode = error.getErrorCode();
        MLog.d(TAG, "init failed, errorCode = " + errorCode + " ,errorMsg = " + error.getErrorMessage());

        // Codes 121 and 500 wait for the network, and codes 512, 530 and 501 retry on a timer. Any
        // other code resets state and reports the error to the callback.
        switch (errorCode) {
            case 121:
            case 500:
                checkNetworkState();
                break;

            case 512:
            case 530:
            case 501:
                scheduleRetry();
                break;

            default:
                resetState();
                notifyResult(false, error);
                break;
        }

        return true;
    }

    /**
     * Does nothing without a callback; on success it also calls LrReportHelper.workRequest after
     * notifying.
     */
    private void notifyResult(boolean isSuccess, Error error) {
        if (null == callback) {
            return;
        }

        if (isSuccess) {
            callback.onSuccess();
            MLog.d(TAG, "init success");
            LrReportHelper.workRequest();
        } else {
            callback.onError(error);
            if (error != null) {
                MLog.d(TAG, "init failed, error msg = " + error.getErrorMessage());
            }
        }
    }

    private static class InstanceHolder {
        private static final InitImpCenter instance = new InitImpCenter();
    }
}
