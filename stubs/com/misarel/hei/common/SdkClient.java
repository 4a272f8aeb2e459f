/*
 * Stand-in for the GSP SDK client (com.misarel.hei.common.SdkClient, sign-in and pay); the GSP
 * SDK is not part of this project. Nobody signs in and nothing is paid: login answers not signed
 * in, callPay answers unpaid, queryAllProducts answers an empty list, each on the main thread as
 * the SDK would. dc, initDc, submitRoleData and showCommunity log what they were given. Every call
 * is logged with tag "SdkClient".
 */
package com.misarel.hei.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SdkClient {
    private static final String TAG = "SdkClient";
    /** The GSP codes: 1 is success (signed in, paid, listed), 0 is failure. */
    private static final int SUCCESS = 1;
    private static final int FAILED = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SdkCallback callback;

    public SdkClient(Activity activity, SdkCallback callback) {
        Log.i(TAG, "new " + activity.getClass().getName());
        this.callback = callback;
    }

    public static void initDc(String url) {
        Log.i(TAG, "initDc " + url);
    }

    public static void submitRoleData(String roleData) {
        Log.i(TAG, "submitRoleData " + roleData);
    }

    public void dc(String acType, String params) {
        Log.i(TAG, "dc " + acType + " " + params);
    }

    public void showCommunity(String config) {
        Log.i(TAG, "showCommunity " + config);
    }

    public void login(String channel) {
        Log.i(TAG, "login " + channel);
        mainHandler.post(() -> callback.onLogin(FAILED, "not signed in", ""));
    }

    public void callPay(String order) {
        Log.i(TAG, "callPay " + order);
        mainHandler.post(() -> callback.onPayResult(FAILED, 0, "", "not paid", ""));
    }

    public void queryAllProducts() {
        Log.i(TAG, "queryAllProducts");
        mainHandler.post(() -> callback.onQueryAllProducts(SUCCESS, "[]"));
    }
}
