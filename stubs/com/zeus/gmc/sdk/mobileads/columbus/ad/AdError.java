/*
 * Stand-in part of the Columbus SDK (not part of this project): an error code and message, the
 * shape shared by the SDK's interstitial, native and banner errors and the server result.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
