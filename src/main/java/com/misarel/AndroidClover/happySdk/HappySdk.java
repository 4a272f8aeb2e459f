/*
 * Wraps an SdkClient for login, payment, product queries, data reporting and a community view, and
 * reports events and payment revenue to Adjust. init must run first with an Activity: it stores
 * the activity, builds the one SdkCallback, creates the client, and initialises data collection
 * with the saved or default URL. Each request method stores a one-shot listener and then posts the
 * client call to the activity's UI thread. The callback later hands the result to
 * MainActivityHolder.ACTIVITY's GL thread and clears the listener, so only one login, pay or
 * product query can be outstanding at a time.
 */
package com.misarel.AndroidClover.happySdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.misarel.AndroidClover.StartupConfig;
import com.misarel.android.MainActivityHolder;
import com.misarel.hei.common.SdkCallback;
import com.misarel.hei.common.SdkClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HappySdk{
    private static final String TAG = "HappySdk";

    /**
     * The lock and the second null check stop two threads that both saw null from each building an
     * instance.
     */
    public static HappySdk getInstance() {
        if(instance == null){
            synchronized (HappySdk.class){
                if(instance == null){
                    instance = new HappySdk();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity){
        Log.d(TAG,"happy sdk init");

        // Later calls return here, even with a different activity, so the first activity, callback
        // and client stay in use.
        if(_is_init){
            return;
        }

        _is_init = true;
        ccsActivity = activity;

        // One callback serves every request; each result goes to whichever listener field is set
        // for that kind of request.
        mSdkCallback = new SdkCallback() {
            @Override
            public void onVerifiedResult(boolean b, int orderInfo, int errCode) {
                Log.d(TAG, "onVerifiedResult");
            }

            @Override
            public void onQueryMissOrder(int i, String s) {
                Log.d(TAG, "onQueryMissOrder");
            }

            @Override
            public void onQueryPurchaseHistory(int i, String s) {
                Log.d(TAG, "onQueryPurchaseHistory");
            }

            @Override
            public void onPayResult(int payCode, int orderInfo, String payOrderId, String payMsg, String payExtend) {
                Log.d(TAG, "onPayResult");
                Log.d(TAG, String.format("(code：%d, order:'%s', msg:'%s', pe:'%s');", payCode, payOrderId, payMsg, payExtend));

                // Only code 1 counts as success. For example, pay(..., "USD", "4.99", ...)
                // followed by a code-1 result tracks revenue 4.99 USD under the returned order id.
                if (payCode == 1) {
                    try {
                        AdjustEvent paySuccess = new AdjustEvent("cze9ff");
                        // A null or non-numeric price throws here; the catch drops the event, and
                        // the pending fields are still cleared below.
                        paySuccess.setRevenue(Double.parseDouble(mWaitPaiedPrice), mWaitPaiedCurrency);
                        paySuccess.setOrderId(payOrderId);
                        Adjust.trackEvent(paySuccess);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG,e.toString());
                    }

                    mWaitPaiedGoodsId = null;
                    mWaitPaiedPrice = null;
                    mWaitPaiedCurrency =null;
                }

                // With no pay listener, the result is only logged. The pending goods fields were
                // cleared above only for code 1.
                if(mPayListener == null){
                    Log.e(TAG, "no pay callback listener ");
                    return;
                }

                final int pCode = payCode;
                final String pOrderId = payOrderId;
                final String pMsg = payMsg;
                final String pExtend = payExtend;

                // The listener is called on the GL thread, not on the thread the SDK used for this
                // callback.
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the Runnable runs later; clearing the field after
                        // delivery is what lets pay accept the next request, whatever the result
                        // code.
                        if(mPayListener != null){
                            mPayListener.onFinish(pCode, pOrderId, pMsg, pExtend);
                            mPayListener = null;
                        }
                    }
                });

            }

            @Override
            public void onQueryAllProducts(int code, String productsInfo) {
                Log.d(TAG, "onQueryAllProducts");

                if(mQueryProductListener == null){
                    Log.e(TAG, "no login callback listener ");
                    return;
                }

                final int pCode = code;
                final String pInfo = productsInfo;

                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mQueryProductListener != null){
                            // The product query reuses the pay-listener shape, so the order-id
                            // slot carries the product info and the other two slots are empty
                            // strings.
                            mQueryProductListener.onFinish(pCode, pInfo, "", "");
                            mQueryProductListener = null;
                        }
                    }
                });

            }

            @Override
            public void onLogin(int loginCode, String loginMsg, String loginUserInfo) {
                Log.d(TAG, "onLogin");

                if(mLoginListener == null){
                    Log.e(TAG, "no login callback listener ");
                    return;
                }

                // The regex matches a single backslash and removes every one. For example,
                // {\"uid\":\"7\"} becomes {"uid":"7"}.
                String loginUserinfo = loginUserInfo.replaceAll("\\\\","");
                Log.d(TAG, loginUserinfo);
                final int pLoginCode = loginCode;
                final String pLoginMsg = loginMsg;
                final String pLoginUserInfo = loginUserinfo;
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mLoginListener != null){
                            Log.d(TAG, "java call lua logincallback happysdk");
                            mLoginListener.onFinish(pLoginCode, pLoginMsg, pLoginUserInfo);
                            mLoginListener = null;
                        }
                    }
                });
            }

            // The callbacks from here on are only logged and reach no listener.
            @Override
            public void onSwitchAccount(int i, String s, String s1) {
                Log.d(TAG, "onSwitchAccount");
            }

            @Override
            public void onBindAccount(int i, String s, String s1) {
                Log.d(TAG, "onBindAccount");
            }

            @Override
            public void onLimitNotify(String s) {
                Log.d(TAG, "onLimitNotify");
            }

            @Override
            public void onLogout(int i) {
                Log.d(TAG, "onLogout");
            }

            @Override
            public void onExit(int i, boolean b) {
                Log.d(TAG, "onExit");
            }

            @Override
            public void onRequestPermissionResult(int i, String s) {
                Log.d(TAG, "onRequestPermissionResult");
            }

            @Override
            public void onShareResult(int i, String s) {
                Log.d(TAG, "onShareResult");
            }

            @Override
            public void onNotificationResult(String s) {
                Log.d(TAG, "onNotificationResult");
            }

            @Override
            public void onDownloadResult(int i, int i1) {
                Log.d(TAG, "onDownloadResult");
            }
        };

        // Runs after ccsActivity is set, because getDCUrl reads preferences through that activity.
        mSDKClient = new SdkClient(activity, mSdkCallback);
        Log.i(TAG, "INIT DC "+getDCUrl());
        // The data-collection URL is applied only here, so a URL saved later takes effect on the
        // next process start, once init runs again.
        SdkClient.initDc(getDCUrl());
    }

    /**
     * Requires init to have run, since it uses ccsActivity. apply() writes to disk asynchronously.
     */
    public void saveDCUrl(String url){
        SharedPreferences prefs = ccsActivity.getSharedPreferences(CLIENTCONFIG,Context.MODE_PRIVATE);
        prefs.edit().putString("gsp_dc_url", url).apply();
    }

    public String getDCUrl(){
        SharedPreferences prefs = ccsActivity.getSharedPreferences(CLIENTCONFIG,Context.MODE_PRIVATE);
        // Falls back to the StartupConfig URL when no URL has been saved under "gsp_dc_url".
        return prefs.getString("gsp_dc_url", StartupConfig.getDcUrl());
    }

    public void pay(HappySdkPayListener cb, final String channelName, final String goodsId, final String desc, final String currency, final String price, final String developerPayload){
        Log.d(TAG, String.format("(channelName：'%s', goodsId:'%s', price:'%s', currency:'%s');", channelName, goodsId, price, currency));

        // A second pay made while one is pending is dropped, and its cb is never called.
        if(mPayListener != null){
            Log.e(TAG, "last pay listener is not null when try new another");
            return;
        }

        mPayListener = cb;

        // Stored before the UI post so that onPayResult can report revenue once the SDK answers.
        mWaitPaiedGoodsId = goodsId;
        mWaitPaiedCurrency = currency;
        mWaitPaiedPrice =price;
        if(ccsActivity != null){
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The currency is not sent to the client; both "name" and "desc" carry desc.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("goodsId", goodsId);
                        jsonObject.put("price",price);
                        jsonObject.put("name",desc);
                        jsonObject.put("desc",desc);
                        jsonObject.put("channelName", channelName);
                        jsonObject.put("developerPayload", developerPayload);
                        mSDKClient.callPay(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void login(HappySdkLoginListener cb, final String channelName){
        // The same single-pending rule as pay: a second login is dropped until the callback clears
        // mLoginListener.
        if(mLoginListener != null){
            Log.e(TAG, "last login listener is not null when try new another");
            return;
        }
        mLoginListener = cb;
        if(ccsActivity != null){
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSDKClient.login(channelName);
                }
            });
        }
    }

    /**
     * The result reaches cb's onFinish with the code and the products string.
     */
    public void requestAllProductInfo(HappySdkPayListener cb) {
        Log.d(TAG, "happysdk call java request product info");

        if(mQueryProductListener != null){
            Log.e(TAG, "last request product listener is not null when try new another");
            return;
        }
        mQueryProductListener = cb;

        if(ccsActivity != null){
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSDKClient.queryAllProducts();
                }
            });
        }
    }

    /**
     * A fire-and-forget report with no listener; acType and params are passed through unchanged.
     */
    public void dc(final String acType, final String params){
        if(ccsActivity != null){
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSDKClient.dc(acType,params);
                }
            });
        } else {
            Log.e(TAG, "<<<<<<<<<<<<<<<< HappySdk main activity not exist <<<<<<<<<<<<<<<<");
        }
    }

    public void setGameUserIdForGSP(final String gameUserId, final String userName){
        Log.d(TAG, "<<<<<<<<<<<<<<<< HappySdk setGameUserIdForGSP() start <<<<<<<<<<<<<<<<");
        if(ccsActivity != null){
            // Set on the calling thread before the post, so getGameUserId returns the new id
            // immediately.
            mGameUserId = gameUserId;
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userID",mGameUserId);
                        jsonObject.put("userName",userName);
                        // The level is always sent as "0" with type "enterServer", whatever level
                        // was set through setGSPGameLevel.
                        jsonObject.put("level","0");
                        jsonObject.put("type","enterServer");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // submitRoleData is a static SdkClient call and does not go through
                    // mSDKClient.
                    SdkClient.submitRoleData(jsonObject.toString());
                }
            });
        } else {
            Log.e(TAG, "<<<<<<<<<<<<<<<< HappySdk main activity not exist <<<<<<<<<<<<<<<<");
        }
        Log.d(TAG, "<<<<<<<<<<<<<<<< HappySdk setGameUserIdForGSP() end <<<<<<<<<<<<<<<<");
    }

    public void setGSPGameLevel(final String level){
        Log.d(TAG, "<<<<<<<<<<<<<<<< HappySdk setGameUserIdForGSP() start <<<<<<<<<<<<<<<<");
        if(ccsActivity != null){
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The assignment happens on the UI thread after this method returns.
                    mGameLevel = level;
                }
            });
        } else {
            Log.e(TAG, "<<<<<<<<<<<<<<<< HappySdk main activity not exist <<<<<<<<<<<<<<<<");
        }
        Log.d(TAG, "<<<<<<<<<<<<<<<< HappySdk setGameUserIdForGSP() end <<<<<<<<<<<<<<<<");
    }

    public void showCommunity(final String CommunityConfig){
        Log.d(TAG, "<<<<<<<<<<<<<<<< HappySdk showCommunity() start <<<<<<<<<<<<<<<<");
        if(ccsActivity != null){
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The config string is handed to the client unparsed.
                    mSDKClient.showCommunity(CommunityConfig);
                }
            });
        } else {
            Log.e(TAG, "<<<<<<<<<<<<<<<< HappySdk main activity not exist <<<<<<<<<<<<<<<<");
        }
        Log.d(TAG, "<<<<<<<<<<<<<<<< HappySdk showCommunity() end <<<<<<<<<<<<<<<<");
    }

    // 以事件 token 向 Adjust 上报事件
    public void AFDC(final String eventName, final String value){
        // The value is only logged and never attached to the event.
        Log.d(TAG + " AFDC", String.format("(eventName：%s value:%s);", eventName , value ));
        if(ccsActivity != null){
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdjustEvent adjustEvent;
                    // A failure to build or track the event is printed and ignored.
                    try {
                        adjustEvent = new AdjustEvent(eventName);
                        Adjust.trackEvent(adjustEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    // ************************ member variables ***********************************

    private boolean _is_init = false;
    // Happy sdk
    private SdkClient mSDKClient;
    /**
     * Built once in init and kept for the whole process.
     */
    private SdkCallback mSdkCallback;
    /**
     * Null until init; every UI-thread method needs it and otherwise only logs or does nothing.
     */
    private Activity ccsActivity;
    /**
     * Non-null while a payment is pending; set by pay and cleared on the GL thread once the result
     * is delivered.
     */
    private HappySdkPayListener mPayListener = null;
    /**
     * Non-null while a login is pending; set by login and cleared after delivery.
     */
    private HappySdkLoginListener mLoginListener = null;
    /**
     * Non-null while a product query is pending; it blocks new queries until the result is
     * delivered.
     */
    private HappySdkPayListener mQueryProductListener = null;

    // Game
    private String mGameLevel = null;
    /**
     * Stays "0" until setGameUserIdForGSP runs.
     */
    private String mGameUserId = "0";

    // Pay
    private String mWaitPaiedGoodsId = null;
    /**
     * Kept as a string and parsed only when a successful payment is reported to Adjust.
     */
    private String mWaitPaiedPrice = null;
    private String mWaitPaiedCurrency = null;

    private static HappySdk instance;
    /**
     * The SharedPreferences file that holds the saved data-collection URL.
     */
    private static final String CLIENTCONFIG = "client_gsp_dc";

    public String getGameUserId(){
        return mGameUserId;
    }
}
