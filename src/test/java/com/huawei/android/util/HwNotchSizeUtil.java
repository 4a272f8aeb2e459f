package com.huawei.android.util;

/** Stands in, for tests, for the Huawei ROM's notch helper that DisplayUtil reaches by reflection. */
public class HwNotchSizeUtil {
    public static int[] notchSize = {0, 0};

    public static boolean hasNotchInScreen() {
        return notchSize.length > 1 && notchSize[1] > 0;
    }

    public static int[] getNotchSize() {
        return notchSize;
    }
}
