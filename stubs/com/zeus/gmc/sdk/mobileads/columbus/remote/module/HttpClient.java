/*
 * Stand-in for the Columbus SDK's HttpClient (not part of this project): performs one request.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

public abstract class HttpClient {
    /** Milliseconds. */
    protected static final int DEFAULT_TIME_OUT = 5000;

    /** The 200 answer, or null. */
    public abstract HttpResponse performRequest(HttpRequest httpRequest);
}
