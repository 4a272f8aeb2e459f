/*
 * Builds and sends the interstitial ad request. requestAd stores the context and AdRequest, then
 * has the base class execute the request with the SDK app key and secret. buildHttpRequest
 * assembles a POST whose clientInfo parameter is one JSON object with device, impression, user,
 * app, app-version and SDK sections, plus a version parameter. parseResponse turns the reply body
 * into an InterstitialAdResponse.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.AdRequest;
import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.HttpRequest;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.internal.remote.ad.server.base.BaseAdServer;
import sdk.internal.remote.ad.server.base.ServerResult;

public class InterstitialAdServer extends BaseAdServer<InterstitialAdResponse> {
    private static final String TAG = "InterstitialAdServer";

    private static final String DEVICE_INFO_KEY = "deviceInfo";
    private static final String IMP_REQUESTS_KEY = "impRequests";
    private static final String USER_INFO_KEY = "userInfo";
    private static final String APP_INFO_KEY = "appInfo";
    private static final String APPS_VERSION_INFO_KEY = "appsVersionInfo";
    private static final String AD_SDK_INFO_KEY = "adSdkInfo";
    private static final String CLIENT_INFO_KEY = "clientInfo";
    private static final String VERSION_KEY = "v";
    private static final String API_VERSION = "3.1";
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";

    /**
     * Set on each call by requestAd and read while the request is built, so one instance serves
     * one request at a time.
     */
    private Context context;
    private AdRequest adRequest;

    public InterstitialAdServer(String globalInterstitialAdServer) {
        super(globalInterstitialAdServer);
    }

    /**
     * On success this returns a one-element array holding the tag ID, the requested ad count and
     * an empty context object. If a put throws, the array comes back empty.
     */
    private JSONArray buildImpRequests() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject impJson = new JSONObject();
            impJson.put("tagId", adRequest.tagId);
            impJson.put("adsCount", adRequest.adCount);
            impJson.put("context", new JSONObject());
            jsonArray.put(impJson);
        } catch (Exception e) {
            MLog.e(TAG, "buildImpRequest exception:", e);
        }

        return jsonArray;
    }

    @Override
    protected HttpRequest buildHttpRequest() {
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.setMethod(HttpRequest.Method.POST);
        // All six sections are built before any parameter is added. An exception in any of them
        // therefore leaves the request with only its URL and POST method, with no parameters or
        // header.
        try {
            JSONObject clientInfo = new JSONObject();
            clientInfo.put(DEVICE_INFO_KEY, buildDeviceInfo());
            clientInfo.put(IMP_REQUESTS_KEY, buildImpRequests());
            clientInfo.put(USER_INFO_KEY, buildUserInfo(context));
            clientInfo.put(APP_INFO_KEY, buildAppInfo());
            clientInfo.put(APPS_VERSION_INFO_KEY, buildAppsVersionInfo());
            clientInfo.put(AD_SDK_INFO_KEY, buildAdSdkInfo());

            // The whole JSON object travels as one form parameter, which matches the
            // form-urlencoded content type.
            httpRequest.addParam(CLIENT_INFO_KEY, clientInfo.toString());
            httpRequest.addParam(VERSION_KEY, API_VERSION);
            httpRequest.addHeader("Content-Type", CONTENT_TYPE);
        } catch (Exception e) {
            MLog.e(TAG, "buildHttpRequest exception:", e);
        }
        return httpRequest;
    }

    protected ServerResult<InterstitialAdResponse> requestWithSdkConfig() {
        return executeRequest(context, SdkConfig.APP_KEY, SdkConfig.APP_SECRET);
    }

    /**
     * Gets ad information from Ad server and returns to caller.
     */
    public ServerResult<InterstitialAdResponse> requestAd(Context context, AdRequest adRequest) {
        MLog.i(TAG, " request interstitial ad");
        this.context = context;
        // Both fields must be assigned before the request runs, because buildHttpRequest reads
        // them.
        this.adRequest = adRequest;
        return requestWithSdkConfig();
    }

    @Override
    protected InterstitialAdResponse parseResponse(String json) {
        return InterstitialAdResponse.parse(json);
    }


    @Override
    protected String getTag() {
        return TAG;
    }
}
