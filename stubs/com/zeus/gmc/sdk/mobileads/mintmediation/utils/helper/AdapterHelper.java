/*
 * Stand-in for the MintAds mediation SDK's adapter host (not part of this project): the one
 * ColumbusAdapter that serves interstitial and rewarded video, and what the placements of the init
 * config give it.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper;

import android.app.Activity;

import com.zeus.gmc.sdk.mobileads.mintmediation.MintAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.adapters.ColumbusAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ActLifecycle;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class AdapterHelper {
    private static final String TAG = "AdapterHelper";
    private static ColumbusAdapter adapter;

    private AdapterHelper() {
    }

    public static synchronized ColumbusAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ColumbusAdapter();
        }
        return adapter;
    }

    public static Activity activity() {
        return ActLifecycle.getInstance().getActivity();
    }

    /** The config's placement of that ad type; null before init. */
    public static JSONObject placement(String type) {
        JSONObject placement = InitHelper.findPlacement("type", type);
        if (placement == null) {
            MLog.d(TAG, "no " + type + " placement yet");
        }
        return placement;
    }

    /** The init map of a placement: the Columbus key, the placement id and the user's consent. */
    public static Map<String, Object> initMap(JSONObject placement) {
        Map<String, Object> map = new HashMap<>();
        map.put("AppKey", InitHelper.getColumbusKey());
        map.put("pid", placement.optString("id"));
        map.put("UserConsent", MintAds.getGDPRConsent());
        return map;
    }

    public static AdapterError notReady() {
        return new AdapterError(ErrorBuilder.CODE_AD_NOT_READY, "ad not ready");
    }

    public static Error toError(AdapterError error) {
        return ErrorBuilder.build(error.getCode(), error.getMessage());
    }

    /** The adapter callbacks for one placement (null when there is none) to listeners of type L. */
    public abstract static class PlacementEvents<L> {
        protected final JSONObject placement;
        private final String type;

        protected PlacementEvents(String type, JSONObject placement) {
            this.type = type;
            this.placement = placement;
        }

        public String unit() {
            return placement.optString("unit");
        }

        /** Caches the event, then makes the call on the listener, if both are there. */
        protected void event(String event, L listener, Consumer<L> call) {
            LrReportHelper.cache(type + "_" + event, placement == null ? null : placement.optString("id"));
            if (listener != null && call != null) {
                call.accept(listener);
            }
        }
    }
}
