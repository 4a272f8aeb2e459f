/*
 * Stand-in for the Columbus SDK's NetWorkUtils (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module.util;

import android.content.Context;

import java.io.File;

public class NetWorkUtils {
    /** The HTTP cache folder in the app's cache, or null without a context. */
    public static String getOkHttpCacheDir(Context context) {
        return context == null ? null : new File(context.getCacheDir(), "columbus_http").getPath();
    }
}
