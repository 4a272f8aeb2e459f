/*
 * Stand-in for the HeSDK adapter framework's share adapter base class (the HeSDK is not part of
 * this project). The HeSDK picks an adapter and calls shareTo.
 */
package com.misarel.hei.adapter.function;

import android.app.Activity;

import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.entity.ShareInfo;

public abstract class ShareAdapterBase {
    public abstract void shareTo(Activity activity, ShareInfo shareInfo, HeSDKResultCallback heSDKResultCallback);
}
