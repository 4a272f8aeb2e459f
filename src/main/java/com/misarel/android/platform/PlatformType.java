package com.misarel.android.platform;

import com.misarel.android.MainActivityHolder;

/**
 * The distribution platform named by "PlatformName" in config.json. Names that match no platform
 * give DEFAULT.
 */
public enum PlatformType {
    BAIDU, QQ, QIHOO360, WANDOUJIA, VIVO, HUAWEI, MI, OPPO, TENCENT, DEFAULT;

    public static PlatformType platformTypeOf(String name) {
        if (name != null) {
            for (PlatformType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return DEFAULT;
    }

    public static boolean isBaiduPlatform() {
        return MainActivityHolder.PLATFORM == BAIDU;
    }

    public static boolean isQQPlatform() {
        return MainActivityHolder.PLATFORM == QQ;
    }
}
