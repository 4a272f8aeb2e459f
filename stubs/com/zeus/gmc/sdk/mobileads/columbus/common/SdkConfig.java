/*
 * Stand-in for the Columbus SDK's SdkConfig (not part of this project): the keys
 * AdGlobalSdk.initialize was given (app id and app key), which sign the ad requests.
 */
package com.zeus.gmc.sdk.mobileads.columbus.common;

public class SdkConfig {
    public static volatile String APP_KEY;
    public static volatile String APP_SECRET;
}
