/*
 * Stand-in for the Columbus SDK's HttpResponse (not part of this project): an answer's body stream,
 * which the reader closes.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

import java.io.InputStream;

public class HttpResponse {
    private final InputStream content;

    /** Status and length are not read here: the request client only hands over 200 answers. */
    public HttpResponse(int statusCode, long contentLength, InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }
}
