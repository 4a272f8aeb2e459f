/*
 * Stand-in for the MintAds mediation SDK's response (not part of this project): status and body.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }
}
