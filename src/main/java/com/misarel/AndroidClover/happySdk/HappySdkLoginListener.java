package com.misarel.AndroidClover.happySdk;

/**
 * happy gsp sdk 的登录结果回调接口
 */
public interface HappySdkLoginListener {
    /**
     * Called on the GL thread, at most once per accepted login().
     */
    void onFinish(int loginCode, String loginMsg, String loginUserinfo);
}
