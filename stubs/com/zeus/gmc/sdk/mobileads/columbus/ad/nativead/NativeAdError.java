/*
 * Stand-in for the Columbus SDK's NativeAdError (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

public class NativeAdError extends AdError {
    public static final NativeAdError MEDIA_ERROR = new NativeAdError(3000, "media not shown");

    public NativeAdError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
