/*
 * Stand-in for the WeChat platform helper (the WeChat SDK is not part of this project). Like the
 * QQ stand-in, it logs each lifecycle call under its own class name.
 */
package com.misarel.clover.wechat;

import com.misarel.android.platform.tencent.TencentPlatformHelper;

public class WeChatSocialPlatform extends TencentPlatformHelper {
}
