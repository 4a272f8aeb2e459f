package com.misarel.AndroidClover.happySdk;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.misarel.android.MainActivityHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingSdk {
    private static final String TAG = "GoogleBillingSdk";
    /**
     * Single shared instance created by the first getInstance call; all state lives in its fields,
     * so every caller sees the same connection and the same pending requests.
     */
    private static GoogleBillingSdk instance;
    /**
     * Guards init so only the first call builds the client; onResume and requestQueryPurchases
     * also return early while it is false.
     */
    private boolean _is_init = false;
    /**
     * Activity passed to init; the public methods treat a null value as "not initialised", and
     * billing flows are launched from it.
     */
    private Activity ccsActivity;
    private BillingClient mSDKClient;

    /**
     * Goes from NONE to WAITING when a connection starts, then to SUCCESS on an OK setup, or back
     * to NONE on a failed setup or a disconnect; pay, consume, product query and purchase query
     * all require SUCCESS.
     */
    private ConnectedState _connected_state = ConnectedState.NONE;//google连接状态

    /* ***********配置部分************ */
    private JSONObject _skuListInConfig = null;//游戏中配置的所有可售的商品id

    /**
     * Details from the last successful product query, which pay searches for a sku id; reset to
     * null when a query fails, which makes pay reject with SKU_NOT_AVAILABLE.
     */
    private List<SkuDetails> _skuDetailsInServer = null;//google返回的可售的商品id

    /* ***********当次部分************ */
    private HappySdkPayListener mPayListener = null;//支付时监听回调

    /**
     * Held from consumePurchase until onConsumeFinish delivers the result and clears it; while it
     * is non-null, a new consume is turned away.
     */
    private HappySdkPayListener mConsumeListener = null;//消耗时监听回调

    /**
     * Non-null while a product query is in flight; onQueryProductFinish clears it after
     * delivering, which lets the next requestAllProductInfo proceed.
     */
    private HappySdkPayListener mQueryProductListener = null;//可售查询时监听回调

    /* ***********全部部分************ */
    private HappySdkPayListener mConnectListener = null;//连接google时监听回调   - 只会保存一份，只能设置一次

    /**
     * Receives each purchase's original JSON so the game's server can verify it; the int code is 0
     * for a completed purchase, 1 for a canceled one that came with a purchase, or Google's
     * response code for other failures.
     */
    private HappySdkPayListener mRequestVariyListener = null;//请求验证单时监听回调   - 只会保存一份，只能设置一次

    /**
     * Holds tradeId + "_" + createTime, so tradeId A9 and createTime 1700 give A9_1700; while it
     * is set and non-empty, onPayFinish drops any result whose trade string differs.
     */
    private String mCurrentWaitingTrade = null;//当前支付中的tradeID    需要在发起支付的时候设置，用来判断google里面找到的订单是否就是他

    /**
     * 获取单例
     */
    public static GoogleBillingSdk getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GoogleBillingSdk.class) {
                if (instance == null) {
                    instance = new GoogleBillingSdk();
                }
            }
        }
        return instance;
    }



    /**
     * Builds the BillingClient and its purchase listener but does not connect;
     * requestBillingConnection must be called afterwards.
     */
    public void init(Activity activity) {
        if(_is_init==true) return;
        _is_init = true;

        ccsActivity = activity;
        Log.d(TAG, "INIT SDK");

        //初始化支付组件
        mSDKClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        Log.d(TAG, "onPurchasesUpdated:" + billingResult.getResponseCode() + "  " + (purchases != null ? purchases.toString() : "null purchase"));
                        // Splits Google's purchase update into success, user cancel and other
                        // errors; each branch passes every returned purchase to a handler, or
                        // calls the handler with null when no list came, so the pending pay is
                        // still answered under mCurrentWaitingTrade.
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            //订单状态正确
                            if (purchases == null) {
                                //但是purchases为空，相当于没回调过来订单一样 将订单状态设置为google未知错误
                                BillingResult newBillingResult = BillingResult.newBuilder().setResponseCode(SDKResultCode.GOOGLE_UNKNOWN_ERROR).setDebugMessage("未知订单成功，google那边有问题").build();
                                handleErrorPurchase(newBillingResult, null);
                            } else {
                                //点击一次购买按钮，应该只释放一个合法的swu
                                for (Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                            if (purchases == null) {
                                handleCancelPurchase(billingResult, null);
                            } else {
                                //点击一次购买按钮，应该只释放一个合法的swu
                                for (Purchase purchase : purchases) {
                                    handleCancelPurchase(billingResult, purchase);
                                }
                            }
                        } else {
                            if (purchases == null) {
                                handleErrorPurchase(billingResult, null);
                            } else {
                                //点击一次购买按钮，应该只释放一个合法的swu
                                for (Purchase purchase : purchases) {
                                    handleErrorPurchase(billingResult, purchase);
                                }
                            }
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /*生命周期section start*/

    /**
     * Activity生命周期resume
     */
    public void onResume() {
        // Returns before init because mSDKClient has not been built yet.
        if(_is_init==false){
            Log.d(TAG,"onResume SDK未初始化");
            return;
        }
        //看是否有需要补单的
        if (mPayListener == null) {
            Log.d(TAG, "onResume, 无支付");
        } else {
            Log.d(TAG, "onResume, 支付中...");
            // queryPurchases needs a live connection, so without SUCCESS the pending pay is ended
            // with LOST_GOOGLE_CONNECTION.
            if(_connected_state != ConnectedState.SUCCESS){
                Log.d(TAG,"onResume 未连接google");
                onPayFinish(SDKResultCode.LOST_GOOGLE_CONNECTION,mCurrentWaitingTrade,"Lost Connection to Google Play","");
                return;
            }
            //  when running in background query purchase list immediately
            Purchase.PurchasesResult purchasesResult = mSDKClient.queryPurchases("inapp");
            Log.d(TAG, "onResume 查询google获得需要补单的数据:" + purchasesResult.getPurchasesList());
            for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                Purchase purchase = purchasesResult.getPurchasesList().get(i);
                String payLoad = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                if (payLoad.equals(mCurrentWaitingTrade)) {
                    // Sends the purchase for server verification first, then reports OK, which
                    // releases the pay listener.
                    onRequestVerify(0, purchase.getOriginalJson(), "");
                    onPayFinish(SDKResultCode.OK, mCurrentWaitingTrade, "Verifying payment...", "");
                    return;
                }
            }
            //没找到。
            onPayFinish(BillingResponseCode.USER_CANCELED, mCurrentWaitingTrade, "Payment Cancel.", "");
        }
    }

    /*生命周期section end*/

    /*内部 工具 section start*/

    //处理订单成功获取信息

    private void handlePurchase(Purchase purchase) {
        //这里将信息整理好回调给游戏端，由游戏端三方验证服务器验证订单
        onRequestVerify(0, purchase.getOriginalJson(), "");
        // The trade string comes from the purchase itself, so onPayFinish delivers the result only
        // when it matches mCurrentWaitingTrade or when no trade is being waited on.
        onPayFinish(SDKResultCode.OK, purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Verifying payment...", "用户完成支付,等待订单验证");
    }

    /**
     * With no purchase, the cancel is tied to the pending trade; with a purchase, it is still sent
     * for verification with code 1, the same value as BillingResponseCode.USER_CANCELED, before
     * the pay is answered.
     */
    private void handleCancelPurchase(BillingResult billingResult, Purchase purchase) {
        if (purchase == null) {
            onPayFinish(BillingResponseCode.USER_CANCELED, mCurrentWaitingTrade, "Payment is cancel.", "用户取消当前订单:" + billingResult.getDebugMessage());
        } else {
            //这里将信息整理好回调给游戏端，由游戏端三方验证服务器验证订单
            onRequestVerify(1, purchase.getOriginalJson(), "");
            onPayFinish(BillingResponseCode.USER_CANCELED, purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Payment is cancel.", "用户取消订单:" + billingResult.getDebugMessage());
        }
    }

    /**
     * Same shape as handleCancelPurchase, but Google's own response code is passed through to both
     * the verification and the pay result.
     */
    private void handleErrorPurchase(BillingResult billingResult, Purchase purchase) {
        if (purchase == null) {
            onPayFinish(billingResult.getResponseCode(), mCurrentWaitingTrade, "Payment Failed.", "当前订单失败:" + billingResult.getDebugMessage());
        } else {
            //这里将信息整理好回调给游戏端，由游戏端三方验证服务器验证订单
            onRequestVerify(billingResult.getResponseCode(), purchase.getOriginalJson(), "");
            onPayFinish(billingResult.getResponseCode(), purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Payment Failed.", "订单失败:" + billingResult.getDebugMessage());
        }
    }

    /**
     * A connection is started only from NONE: SUCCESS answers the connect listener with OK at
     * once, and WAITING returns silently because the setup already in flight will report.
     */
    private void startBillingConnection() {
        if (_connected_state == ConnectedState.SUCCESS) {
            //已经连接
            onConnectionFinish(SDKResultCode.OK, "已连接Google Play", "");
            return;
        } else if (_connected_state != ConnectedState.NONE) {
            return;
        }
        //连接Google Play
        Log.d(TAG, "与Google Play建立连接");
        // Set before startConnection so that a repeated request during setup takes the WAITING
        // branch instead of opening another connection.
        _connected_state = ConnectedState.WAITING;
        mSDKClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    _connected_state = ConnectedState.SUCCESS;
                    onConnectionFinish(SDKResultCode.OK, "已连接Google Play", "");
                } else {
                    // Going back to NONE lets the next requestBillingConnection start a fresh
                    // attempt.
                    _connected_state = ConnectedState.NONE;//FAIL 状态没有用到，还是设置成none
                    onConnectionFinish(billingResult.getResponseCode(), "无法连接googleplay", billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped service resets to NONE; a new connection then comes only from another
                // requestBillingConnection call, which that state allows.
                _connected_state = ConnectedState.NONE;
                Log.d(TAG, "与Google Play失去连接连接");
                onConnectionFinish(SDKResultCode.LOST_GOOGLE_CONNECTION, "google play失去连接，将尝试重连", "");
            }
        });
    }

    /*内部 工具 section end*/

    /*查询可售 section start*/

    /**
     * 查询可售的商品列表
     * 需要将游戏中的uniqueId和google查询到的可售id配对存起来。
     */
    private void queryBillingDetails() {
        // Every key of the configured JSON object is taken as a Google SKU id to ask about; the
        // key's integer value is the game's goods id, used below.
        Log.d(TAG, "向google查询可售的商品");
        SkuDetailsParams.Builder paramBuilder = SkuDetailsParams.newBuilder();
        List<String> list = new ArrayList<>();
        Iterator<String> iterator = _skuListInConfig.keys();//skuKey
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        // Only in-app one-time products are queried, the same "inapp" type that queryPurchases
        // uses.
        paramBuilder.setSkusList(list).setType(BillingClient.SkuType.INAPP);
        mSDKClient.querySkuDetailsAsync(paramBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                // Each returned SKU becomes one JSON object; an entry whose SKU is missing from
                // the config, or is not an int there, throws JSONException, is logged and skipped,
                // and the rest of the array is still sent.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            SkuDetails skuDetails = list.get(i);
                            JSONObject callbackDetail = new JSONObject();
                            // goodsId is looked up by SKU, so config {"coins_100":3} gives goodsId
                            // 3 for SKU coins_100.
                            callbackDetail.put("goodsId", _skuListInConfig.getInt(skuDetails.getSku()));
                            callbackDetail.put("productId", skuDetails.getSku());
                            callbackDetail.put("currency", skuDetails.getPriceCurrencyCode());
                            // Converts micros to a two-decimal price: 10990000 / 1000000.0 =
                            // 10.99, and 1234567 micros gives 1.234567, formatted as "1.23"; the
                            // ENGLISH locale keeps a dot as the decimal mark, so parseDouble reads
                            // it back on any device locale.
                            callbackDetail.put("price", Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (double) skuDetails.getPriceAmountMicros() / 1000000.0)));//谷歌价格的单位是百万分之一 10.00USD 为 10000000
                            callbackDetail.put("showPrice", skuDetails.getPrice());
                            jsonArray.put(callbackDetail);
                        } catch (JSONException e) {
                            Log.e(TAG, "向google查询：" + e.toString());
                        }
                    }
                    // The whole list Google returned, including entries skipped above, is what pay
                    // searches later.
                    _skuDetailsInServer = list;
                    onQueryProductFinish(SDKResultCode.OK, jsonArray.toString(), "");
                } else {
                    // Clearing the cache on failure keeps pay from using a stale product list.
                    _skuDetailsInServer = null;
                    Log.d(TAG, "向google查询可售的商品失败:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
                    onQueryProductFinish(billingResult.getResponseCode(), "", "无法获取可售列表" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /*查询可售 section end*/

    /******************对外方法*******************/

    /**
     * 设置连接google的监听
     *
     * @param listener 监听回调
     */
    public void setConnectionListener(HappySdkPayListener listener) {
        // Set once: a second call is only logged and ignored, so the first listener keeps
        // receiving every connection result.
        if (mConnectListener != null) {
            Log.e(TAG, "mConnectListener 只能设置调用一次");
            return;
        }
        Log.d(TAG, "监听google连接状态");
        mConnectListener = listener;
    }

    /**
     * 获取当前google的连接状态
     * 0:未连接/失去连接-正在重连
     * 1:连接中
     * 2:已连接
     * 3:连接失败
     */
    public int getConnectionState() {
        // Maps the enum to the ints the game expects: NONE 0, WAITING 1, SUCCESS 2, FAIL 3, and
        // any other value gives 0.
        switch (_connected_state) {
            case FAIL:
                return 3;
            case WAITING://1
                return 1;
            case SUCCESS://2
                return 2;
            case NONE://0
            default:
                return 0;
        }
    }

    /**
     * 设置服务器验证回调监听
     *
     * @param listener 监听回调
     */
    public void setRequestVarifyListener(HappySdkPayListener listener) {
        // Set once, like the connection listener: later calls are logged and ignored.
        if (mRequestVariyListener != null) {
            Log.e(TAG, "mRequestVariyListener 只能设置调用一次");
            return;
        }
        Log.d(TAG, "监听服务器订单验证");
        mRequestVariyListener = listener;
    }

    /**
     * 连接google play
     */
    public void requestBillingConnection() {
        // A null activity means init never ran; the connect listener, if set, is then told
        // synchronously on the caller's thread instead of on the GL thread.
        if (ccsActivity != null) {
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startBillingConnection();
                }
            });
        } else {
            if (mConnectListener != null) {
                mConnectListener.onFinish(SDKResultCode.UNKOWN_ERROR, "sdk还没有初始化", "", "");
            }
        }
    }

    /**
     * 查询可售的商品列表
     *
     * @param skuListJsonStr 游戏中配置的iuniqueid到google_sku_id的对照表
     * @param listener       监听回调
     */
    public void requestAllProductInfo(String skuListJsonStr, HappySdkPayListener listener) {
        //要求监听的接口只能有一个
        if (mQueryProductListener != null) {
            // Only one query runs at a time; the second caller's listener is dropped without any
            // callback.
            Log.e(TAG, "查询可售的商品err:上次查询还没有结束");
            return;
        }
        //解析传入配置
        try {
            // A parse failure is only logged and leaves the previous config in place, which is
            // null if none was ever parsed.
            _skuListInConfig = new JSONObject(skuListJsonStr);
        } catch (Exception e) {
            Log.e(TAG, "查询可售的商品: - 配置error:" + e.toString());
        }

        // Stored before posting so onQueryProductFinish can find it; it is cleared after its
        // single result is delivered.
        mQueryProductListener = listener;
        SkuDetailsParams.Builder paramBuilder = SkuDetailsParams.newBuilder();
        //若成功发起回调，则在切换到gl的线程调用
        if (ccsActivity != null) {
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The connection must already be SUCCESS, because this method does not connect
                    // on its own.
                    if (_connected_state == ConnectedState.SUCCESS) {
                        queryBillingDetails();
                    } else {
                        onQueryProductFinish(SDKResultCode.LOST_GOOGLE_CONNECTION, "", "先要连接google");
                    }
                }
            });
        } else if (mQueryProductListener != null) {
            // Without init, the listener is answered immediately and cleared so that a later query
            // is not blocked.
            mQueryProductListener.onFinish(SDKResultCode.UNKOWN_ERROR, "", "sdk还没有初始化", "");
            mQueryProductListener = null;
        }
    }

    /**
     * 调用支付
     *
     * @param listener   监听
     * @param sku_id     google商品id
     * @param extend     自定义字段 需要返回从服务器获取的订单id和订单创建时间  {"uid":"用户gpid", "tradeId":"见服务器", "createTime":"见服务器"}
     */
    public void pay(HappySdkPayListener listener, String goodsId, String price, String sku_id, String prodLabel, String prodDetail, String extend) {
        // One pay at a time; a call made while another pay is pending gets no callback at all.
        if (mPayListener != null) {
            Log.e(TAG, "调起支付err:上次支付还没有结束");
            return;
        }
        mPayListener = listener;
        // Cleared so that the pre-flight errors below, which report trade "0", pass onPayFinish's
        // trade filter.
        mCurrentWaitingTrade = null;
        if (ccsActivity != null) {
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_connected_state != ConnectedState.SUCCESS) {
                        onPayFinish(SDKResultCode.LOST_GOOGLE_CONNECTION, "0", "Lost connection to Google Play", "先要连接google play");
                        return;
                    }
                    //表中没有google商品id，或可售商品列表还没有从google获取
                    if (_skuListInConfig == null || _skuDetailsInServer == null) {
                        // Both the configured map and Google's details come from
                        // requestAllProductInfo, so a pay before a successful query stops here.
                        onPayFinish(SDKResultCode.SKU_NOT_AVAILABLE, "0", "Client Error:Price is Empty.", "要先调起requestAllProductInfo");
                        return;
                    }
                    //调起单个支付 先检查商品目前是否可售
                    SkuDetails skuDetail = null;
                    // Linear search of Google's list, so only a SKU that Google returned as
                    // sellable can be bought.
                    for (int i = 0; i < _skuDetailsInServer.size(); i++) {
                        SkuDetails skuDetails = _skuDetailsInServer.get(i);
                        if (skuDetails.getSku().equals(sku_id)) {
                            skuDetail = skuDetails;
                            break;
                        }
                    }
                    //可售商品列表中目前是否有查询的商品
                    if (skuDetail == null) {
                        onPayFinish(SDKResultCode.SKU_NOT_AVAILABLE, "0", "Client Error:SKU is not available.", "该商品不可售，检查支付条目是否已配置");
                        return;
                    }

                    String uid = "";
                    String tradeId = "";
                    String createTime = "";
                    // Keys are read in the order uid, tradeId, createTime, and getString throws on
                    // a missing key; if uid is absent, the other two stay empty and the pay is
                    // rejected below.
                    try {
                        JSONObject obj = new JSONObject(extend);
                        uid = obj.getString("uid");//如果是空，就从sdk缓存拿
                        tradeId = obj.getString("tradeId");
                        createTime = obj.getString("createTime");
                    } catch (Exception e) {
                        Log.e(TAG, "调起支付extend解析error：" + e.toString());
                    }
                    // Both parts are required because together they form the trade string that
                    // Google stores and that later results are matched on.
                    if (tradeId.isEmpty() || createTime.isEmpty()) {
                        onPayFinish(SDKResultCode.UNKOWN_ERROR, "0", "Client Error:Order is not available.", "服务器订单id或下单时间参数为空");
                        return;
                    }
                    // An empty uid in extend falls back to the game's locally known user id.
                    if (uid.isEmpty()) {
                        uid = HappySdk.getInstance().getGameUserId();//如果远端没返回用户uid，则取本地uid
                    }
                    // Set before the launch so that results arriving through onPurchasesUpdated or
                    // onResume can be matched to this trade.
                    mCurrentWaitingTrade = tradeId + "_" + createTime;
                    //现在可售的就是这个商品
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail)
                            .setObfuscatedAccountId(uid)   //传我们生成的用户id,
                            .setObfuscatedProfileId(tradeId + "_" + createTime)//把tradeId传递给google 因为需要二次确认的
                            .build();
                    //调起支付
                    BillingResult billingResult = mSDKClient.launchBillingFlow(ccsActivity, billingFlowParams);
                    // Only a failed launch is reported here; an OK launch leaves the pay pending
                    // until onPurchasesUpdated or onResume settles it.
                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                        onPayFinish(billingResult.getResponseCode(), mCurrentWaitingTrade, "Payment Failed, Google Play code: " + billingResult.getResponseCode(), "调起google支付失败，错误码查询BillingResponseCode");
                    }
                }
            });
        } else if (mPayListener != null) {
            // Without init, the listener is answered synchronously and released at once along with
            // the trade.
            mPayListener.onFinish(SDKResultCode.UNKOWN_ERROR, "0", "Client Error: This payment method is not available", "sdk还没有初始化");
            mPayListener = null;
            mCurrentWaitingTrade = null;
        }
    }

    /**
     * 消耗订单
     *
     * @param listener  监听
     * @param tradeInfo 要消耗的订单的purchaseToken
     * @param extend    {"tradeId":"见服务器订单id", "price":"订单的商品价格", "currency":"订单的商品coocatype"}
     */
    public void consumePurchase(HappySdkPayListener listener, String tradeInfo, String extend) {
        // tradeInfo is the purchase token; extend supplies the trade id to report back plus the
        // price and currency used for revenue tracking.
        String token = tradeInfo;
        String tradeId = "";
        String price = "";
        String currency = "";
        // Keys are read in order, so a missing key leaves it and every later field as an empty
        // string, and the consume still goes ahead.
        try {
            JSONObject obj = new JSONObject(extend);
            tradeId = obj.getString("tradeId");
            price = obj.getString("price");
            currency = obj.getString("currency");
        } catch (Exception e) {
            Log.e(TAG, "调起消耗extend解析error：" + e.toString());
        }
        // Unlike pay, a busy consume answers the new listener directly on the caller's thread with
        // UNKOWN_ERROR instead of dropping it.
        if (mConsumeListener != null) {
            Log.e(TAG, "调起消耗err:上次还没有结束");
            listener.onFinish(SDKResultCode.UNKOWN_ERROR, tradeId, "上次还没有结束", "");
            return;
        }
        mConsumeListener = listener;
        if (ccsActivity != null) {
            // Effectively final copies so the anonymous Runnable and the consume listener can
            // capture them.
            String finalTradeId = tradeId;
            String finalPrice = price;
            String finalCurrency = currency;
            ccsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No connection means the purchase stays unconsumed and the result carries
                    // LOST_GOOGLE_CONNECTION.
                    if (_connected_state != ConnectedState.SUCCESS) {
                        onConsumeFinish(SDKResultCode.LOST_GOOGLE_CONNECTION, finalTradeId, "Lost connection to Google Play", "一直连不上google导致消耗商品失败，提示用户检查google，然后再进行补单操作");
                        return;
                    }
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                            // Revenue is tracked only after a successful consume; a price that
                            // does not parse as a double throws inside the try and is logged, and
                            // the OK result is still delivered.
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                Log.d(TAG, "消耗商品成功啦");
                                //AF打点
                                try {
                                    AdjustEvent adjustEvent = new AdjustEvent("cze9ff");
                                    adjustEvent.setRevenue(Double.parseDouble(finalPrice), finalCurrency);//金额
                                    adjustEvent.setOrderId(finalTradeId);
                                    Adjust.trackEvent(adjustEvent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "AF打点error：" + e.toString());
                                }
                                onConsumeFinish(SDKResultCode.OK, finalTradeId, "Consume success", billingResult.getDebugMessage());

                            } else {
                                onConsumeFinish(billingResult.getResponseCode(), finalTradeId, "Consume failed", billingResult.getDebugMessage());
                            }
                        }
                    };
                    mSDKClient.consumeAsync(consumeParams, listener);
                }
            });
        } else if (mConsumeListener != null) {
            mConsumeListener.onFinish(SDKResultCode.UNKOWN_ERROR, tradeId, "Client Error: consume error", "sdk还没有初始化");
            mConsumeListener = null;
        }
    }

    /**
     * 立即尝试查询google端没有消耗的购入记录，如果未初始化或未连接成功,会立即返回空字符串，不保证查询结果
     *
     * @return 没有消耗的购入记录
     */
    public String requestQueryPurchases() {
        // Returns "" when not initialised or not connected, which differs from the "[]" returned
        // for a null query result, so the two cases can be told apart.
        if (_is_init==false){
            return "";
        }
        if (_connected_state != ConnectedState.SUCCESS) {
            //不能查询。等连接成功后再查。
            return "";
        }
        Purchase.PurchasesResult purchasesResult = mSDKClient.queryPurchases("inapp");
        JSONArray jSONArray = new JSONArray();
        //则立即查询失败，因为没办法请求回调
        if (purchasesResult == null || purchasesResult.getPurchasesList() == null) return jSONArray.toString();
        Log.d(TAG, "与Google Play建立连接成功，查询google获得需要补单的数据:" + purchasesResult.getPurchasesList().size());
        // Each purchase's original JSON is parsed back into an object; one that fails to parse is
        // silently left out of the array.
        for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
            Purchase purchase = purchasesResult.getPurchasesList().get(i);
            try {
                JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
                jSONArray.put(purchaseJson);
            } catch (Exception e) {
            }
        }
        return jSONArray.toString();
    }

    /******************回调*******************/

    /**
     * 连接google结果回调
     */
    private void onConnectionFinish(int code, String message, String extend) {
        // Always posted to the GL thread; if no connect listener is set by the time it runs, the
        // result is lost.
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) {
                    Log.d(TAG, "连接google回调：code=" + code + ", message=" + message + ", debugMessage=" + extend);
                    mConnectListener.onFinish(code, message, extend, "");
                }
            }
        });
    }

    /**
     * 服务器验证订单结果回调
     */
    private void onRequestVerify(int code, String message, String extend) {
        // While a pay is pending, verification is posted to the GL thread; otherwise, such as a
        // purchase update that arrives after the pay was answered, the verify listener is called
        // directly on the current thread.
        if (mPayListener != null) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (mRequestVariyListener != null) {
                        Log.d(TAG, "1请求服务器验证订单：code=" + code + "info=" + message + ", message=" + extend);
                        mRequestVariyListener.onFinish(code, message, extend, "");
                    }
                }
            });
        } else if (mRequestVariyListener != null) {
            Log.d(TAG, "2请求服务器验证订单：code=" + code + "info=" + message + ", message=" + extend);
            mRequestVariyListener.onFinish(code, message, extend, "");
        }
    }

    /**
     * 查询可售结果回调
     */
    private void onQueryProductFinish(int code, String message, String extend) {
        // Runs on the GL thread and clears the listener there, so a new requestAllProductInfo is
        // accepted only after this result has been delivered.
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mQueryProductListener != null) {
                    Log.d(TAG, "查询接口回调：code=" + code + ", result=" + message + ", extend=" + extend);
                    mQueryProductListener.onFinish(code, message, extend, "");
                    mQueryProductListener = null;
                }
            }
        });
    }

    /**
     * 支付结果回调
     */
    private void onPayFinish(int code, String tradeInfo, String message, String extend) {
        // Drops the result if no pay is pending, or if a trade is being waited on and tradeInfo
        // differs; for example, while waiting on A9_1700, a purchase carrying B2_1800 is ignored
        // and the pay stays pending.
        if (mPayListener == null || (mCurrentWaitingTrade != null && !mCurrentWaitingTrade.equals("") && !mCurrentWaitingTrade.equals(tradeInfo))) {
            //没有支付，或当前交易id不符合，就不回调了
            Log.d(TAG, "回调支付接口失败：code=" + code + ", tradeInfo=" + tradeInfo + ", message=" + message + ", debugMessage=" + extend + ", current=" + mCurrentWaitingTrade);
            return;
        }
        // Captured because mPayListener is set to null below, on this thread, before the posted
        // Runnable runs.
        final HappySdkPayListener callback = mPayListener;
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "支付接口回调：code=" + code + ", tradeInfo=" + tradeInfo + ", message=" + message + ", debugMessage=" + extend);

                callback.onFinish(code, tradeInfo, message, extend);
                // The trade is cleared only after the listener has been told.
                mCurrentWaitingTrade = null;
            }
        });
        // Clearing right away lets the next pay call start before the GL thread has run the
        // callback.
        mPayListener = null;
    }

    /**
     * 消耗结果回调
     */
    private void onConsumeFinish(int code, String tradeId, String message, String extend) {
        // Runs on the GL thread; a result that arrives with no listener left is only logged.
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mConsumeListener != null) {
                    Log.d(TAG, "消耗接口回调：code=" + code + ", tradeId=" + tradeId + ", message=" + message + ", debugMessage=" + extend);
                    mConsumeListener.onFinish(code, tradeId, message, extend);
                    mConsumeListener = null;
                } else {
                    Log.d(TAG, "回调消耗接口失败：code=" + code + ", tradeId=" + tradeId + ", message=" + message + ", debugMessage=" + extend);
                }
            }
        });
    }

    /******************二次约束********************/
    @IntDef({SDKResultCode.OK, SDKResultCode.PENDING, SDKResultCode.UNKOWN_ERROR, SDKResultCode.LOST_GOOGLE_CONNECTION, SDKResultCode.SKU_NOT_AVAILABLE, SDKResultCode.GOOGLE_UNKNOWN_ERROR})
    public @interface SDKResultCode {
        // Shares Google's OK value of 0, so a success check works for both Google's codes and
        // these.
        int OK = BillingResponseCode.OK;//0 成功

        int PENDING = 999;//(自己定的)待审核 比如买apk，不能秒回成功，不属于失败，但不是绝对的失败，因此可以继续轮询或监听

        int UNKOWN_ERROR = 10000;//(自己定的，和上面2个区分)其他失败

        // Used both for a pay, consume or query tried before connecting and for a service
        // disconnect reported to the connect listener.
        int LOST_GOOGLE_CONNECTION = 10001;//(自己定的，和上面2个区分)连接不上谷歌
        int SKU_NOT_AVAILABLE = 10002;//(自己定的，和上面2个区分)商品不可售
        int GOOGLE_UNKNOWN_ERROR = 10003;//(自己定的，和上面2个区分)google未知错误
    }

    public enum ConnectedState {
        NONE, WAITING, SUCCESS, FAIL
    }
}
