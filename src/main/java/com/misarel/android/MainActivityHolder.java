package com.misarel.android;

import com.misarel.android.platform.PlatformType;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds the running game activity and the platform the build was made for.
 */
public class MainActivityHolder {
    public static Cocos2dxActivity ACTIVITY = null;
    public static PlatformType PLATFORM = null;

    public static void setPlatformType(PlatformType platformType) {
        PLATFORM = platformType;
    }
}
