/*
 * Stand-in for the MintAds mediation SDK's error (not part of this project): a code and a message.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.error;

public class Error {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message=" + message + "}";
    }
}
