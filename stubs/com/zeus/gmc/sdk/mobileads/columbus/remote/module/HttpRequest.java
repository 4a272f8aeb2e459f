/*
 * Stand-in for the Columbus SDK's HttpRequest (not part of this project): method, url, params
 * (the POST form) and headers.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest {
    public enum Method {
        GET, POST
    }

    private final String url;
    private Method method = Method.GET;
    private final List<KeyValuePair> params = new ArrayList<>();
    private final List<KeyValuePair> headers = new ArrayList<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void addParam(String name, String value) {
        params.add(new KeyValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new KeyValuePair(name, value));
    }

    public List<KeyValuePair> getPostQuery() {
        return params;
    }

    public List<KeyValuePair> getHeaders() {
        return headers;
    }

    /** The url: every request here is a POST, whose params travel as the form. */
    public String buildFullUrl() {
        return url;
    }
}
