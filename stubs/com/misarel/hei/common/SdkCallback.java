/*
 * Stand-in for the GSP SDK's callback interface (com.misarel.hei.common.SdkCallback); the GSP SDK
 * is not part of this project. These are the answers the SDK gives the game.
 */
package com.misarel.hei.common;

public interface SdkCallback {
    void onVerifiedResult(boolean verified, int orderInfo, int errCode);

    void onQueryMissOrder(int code, String orders);

    void onQueryPurchaseHistory(int code, String history);

    void onPayResult(int payCode, int orderInfo, String payOrderId, String payMsg, String payExtend);

    void onQueryAllProducts(int code, String products);

    void onLogin(int loginCode, String loginMsg, String loginUserInfo);

    void onSwitchAccount(int code, String msg, String userInfo);

    void onBindAccount(int code, String msg, String userInfo);

    void onLimitNotify(String msg);

    void onLogout(int code);

    void onExit(int code, boolean exit);

    void onRequestPermissionResult(int code, String permission);

    void onShareResult(int code, String msg);

    void onNotificationResult(String msg);

    void onDownloadResult(int code, int progress);
}
