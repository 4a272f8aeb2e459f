/*
 * Stand-in for the MintAds mediation SDK's response (not part of this project): the body of a 200
 * answer.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

public class Response {
    private final String body;

    public Response(String body) {
        this.body = body;
    }

    public String body() {
        return body;
    }
}
