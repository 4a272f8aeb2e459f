/*
 * Stand-in for the MintAds mediation SDK's init (not part of this project): MintAds.init enters
 * here and goes through the project's InitImpCenter; startInit asks the ad server's
 * /mediation/init with the project's AsyncReq for the config (the Columbus key "appId#appKey" and
 * the placements: id, type, Columbus unit id) and answers on the main thread.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.init;

import android.app.Activity;
import android.net.Uri;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.util.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adserver.AdServer;

public final class InitHelper {
    private static final String TAG = "InitHelper";
    private static final int NOT_INIT = 0;
    private static final int INITIALIZING = 1;
    private static final int INITIALIZED = 2;
    private static volatile int state = NOT_INIT;
    private static volatile JSONObject config;

    private InitHelper() {
    }

    /** MintAds.init: answers at once once initialized, else starts init through InitImpCenter. */
    public static void enter(Activity activity, String appKey, InitCallback callback) {
        InitImpCenter center = InitImpCenter.getInstance();
        if (center.isInitialized()) {
            center.init(activity, callback);
        } else {
            center.startInit(activity, null, appKey, callback);
        }
    }

    public static boolean isInitialized() {
        return state == INITIALIZED;
    }

    static boolean isInitializing() {
        return state == INITIALIZING;
    }

    static void init(Activity activity, InitCallback callback) {
        if (isInitialized()) {
            callback.onSuccess();
        } else {
            callback.onError(ErrorBuilder.build(ErrorBuilder.CODE_CONFIG_INVALID, "not initialized"));
        }
    }

    static void startInit(Activity activity, String appId, String appKey, final InitCallback callback) {
        if (activity != null && !NetworkChecker.isAvailable(activity.getApplicationContext())) {
            callback.onError(ErrorBuilder.build(121));
            return;
        }
        state = INITIALIZING;
        String url = AdServer.baseUrl() + "/mediation/init?appKey=" + Uri.encode(appKey);
        MLog.d(TAG, "init request " + url);
        Request.get(url).performRequest(new Request.OnRequestCallback() {
            @Override
            public void onRequestSuccess(Response response) {
                try {
                    JSONObject answer = new JSONObject(response.body());
                    answer.getString("columbusKey");
                    answer.getJSONArray("placements");
                    config = answer;
                    state = INITIALIZED;
                    HandlerUtil.runOnThread(callback::onSuccess, 0);
                } catch (JSONException e) {
                    onRequestFailed(ErrorBuilder.build(ErrorBuilder.CODE_CONFIG_INVALID, e.getMessage()));
                }
            }

            @Override
            public void onRequestFailed(final Error error) {
                state = NOT_INIT;
                HandlerUtil.runOnThread(() -> callback.onError(error), 0);
            }
        });
    }

    /** The Columbus key "appId#appKey" of the config. */
    public static String getColumbusKey() {
        return config.optString("columbusKey");
    }

    /** The first placement of the config whose field has that value, or null (also before init). */
    public static JSONObject findPlacement(String field, String value) {
        JSONArray placements = isInitialized() ? config.optJSONArray("placements") : null;
        for (int i = 0; placements != null && i < placements.length(); i++) {
            JSONObject placement = placements.optJSONObject(i);
            if (placement != null && value.equals(placement.optString(field))) {
                return placement;
            }
        }
        return null;
    }
}
