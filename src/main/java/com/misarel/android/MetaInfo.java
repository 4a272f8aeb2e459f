package com.misarel.android;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device that are read once at start.
 */
public class MetaInfo {
    private static String cpuAbi;

    public static void init(Context context) {
        cpuAbi = Build.SUPPORTED_ABIS[0];
    }

    /** The device's primary ABI, such as "arm64-v8a"; null before init. */
    public static String getCpuAbi() {
        return cpuAbi;
    }
}
