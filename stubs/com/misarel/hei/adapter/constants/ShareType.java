/*
 * Stand-in for the HeSDK adapter framework's share targets (the HeSDK is not part of this
 * project): the cases the share adapters name.
 */
package com.misarel.hei.adapter.constants;

public enum ShareType {
    WeChatFriends, WeChatMoments, QQFriends, QZone, SinaWeibo, Facebook, WhatsAPP, Messager,
    Instagram, Tiktok, LinkedIn, Twitter, Alipay
}
