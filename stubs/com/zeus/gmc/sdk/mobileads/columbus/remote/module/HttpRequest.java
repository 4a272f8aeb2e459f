/*
 * Stand-in for the Columbus SDK's HttpRequest (not part of this project): method, url, params
 * (the POST form, or the query of a GET) and headers.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

import android.net.Uri;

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

    /** The url, with the params as its query for a GET. */
    public String buildFullUrl() {
        if (method == Method.POST || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (KeyValuePair param : params) {
            builder.appendQueryParameter(param.getName(), param.getValue());
        }
        return builder.build().toString();
    }
}
