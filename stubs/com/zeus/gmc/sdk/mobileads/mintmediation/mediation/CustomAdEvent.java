/*
 * Stand-in for the mediation SDK's custom event base (not part of this project): a banner or
 * native adapter instance for one unit ("InstanceKey" of the load map). Its onIns* calls hand the
 * events to the host's Listener.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

public abstract class CustomAdEvent {
    public interface Listener {
        void onInsReady(Object ad);

        void onInsError(AdapterError error);

        void onInsClicked();

        void onInsShowSuccess();
    }

    protected String mInstancesKey;
    protected boolean mUserConsent;
    protected String mAdapterName = getClass().getSimpleName();
    protected volatile boolean isDestroyed;
    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAd(Activity activity, Map<String, String> config) throws Throwable {
        if (config != null) {
            mInstancesKey = config.get("InstanceKey");
            mUserConsent = Boolean.parseBoolean(config.get("UserConsent"));
        }
    }

    /** False, after reporting the error, when the load cannot run. */
    protected boolean check(Activity activity, Map<String, String> config) {
        String error = null;
        if (activity == null || activity.isFinishing()) {
            error = "activity is not available";
        } else if (config == null || TextUtils.isEmpty(config.get("AppKey")) || TextUtils.isEmpty(mInstancesKey)) {
            error = "AppKey or InstanceKey is empty";
        }
        if (error != null) {
            onInsError(AdapterErrorBuilder.buildInitError(getClass().getSimpleName(), mAdapterName, error));
            return false;
        }
        return true;
    }

    public abstract int getMediation();

    public abstract void destroy(Activity activity);

    protected void onInsReady(Object ad) {
        if (mListener != null) {
            mListener.onInsReady(ad);
        }
    }

    protected void onInsError(AdapterError error) {
        if (mListener != null) {
            mListener.onInsError(error);
        }
    }

    protected void onInsClicked() {
        if (mListener != null) {
            mListener.onInsClicked();
        }
    }

    protected void onInsShowSuccess() {
        if (mListener != null) {
            mListener.onInsShowSuccess();
        }
    }
}
