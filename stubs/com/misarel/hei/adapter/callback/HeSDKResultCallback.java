/*
 * Stand-in for the HeSDK adapter framework's result callback (the HeSDK is not part of this
 * project); the HeSDK hands it to an adapter, which answers through it.
 */
package com.misarel.hei.adapter.callback;

import com.misarel.hei.adapter.constants.ResultCode;

public interface HeSDKResultCallback {
    void onResult(ResultCode resultCode, String message);
}
