/*
 * Stand-in for the MintAds mediation SDK's error codes (not part of this project): builds an Error
 * with the stand-in's message for a code (those AsyncReq and init use), or with the message given.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.error;

public class ErrorBuilder {
    /** Codes of the stand-in: init, request and show failures. */
    public static final int CODE_CONFIG_INVALID = 131;
    public static final int CODE_AD_NOT_READY = 241;

    public static Error build(int code) {
        return build(code, messageOf(code));
    }

    public static Error build(int code, String message) {
        return new Error(code, message);
    }

    private static String messageOf(int code) {
        switch (code) {
            case 121:
                return "network not available";
            case 122:
                return "init retried too often";
            case 500:
                return "server error";
            case 501:
                return "no response";
            case 512:
                return "ssl handshake failed";
            case 513:
                return "not found";
            case 530:
                return "no connection";
            default:
                return "request failed";
        }
    }
}
