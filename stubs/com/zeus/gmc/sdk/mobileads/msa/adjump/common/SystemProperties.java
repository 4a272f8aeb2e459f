/*
 * Stand-in for the ad-jump SDK's SystemProperties helper (not part of this project): reads an
 * Android system property, giving the default when it is absent or cannot be read.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

public class SystemProperties {
    public static String get(String key, String defaultValue) {
        try {
            String value = android.os.SystemProperties.get(key);
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
