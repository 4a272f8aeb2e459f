/*
 * Stand-in for the MintAds mediation SDK's request (not part of this project): what to send
 * (url, method, body) and performRequest, which runs the project's AsyncReq on the WorkExecutor.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.WorkExecutor;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

public class Request {
    private final String url;
    private final String contentType;
    private final byte[] body;

    private Request(String url, String contentType, byte[] body) {
        this.url = url;
        this.contentType = contentType;
        this.body = body;
    }

    public static Request get(String url) {
        return new Request(url, null, null);
    }

    public static Request post(String url, String contentType, byte[] body) {
        return new Request(url, contentType, body);
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    /** Null for a GET. */
    public byte[] getBody() {
        return body;
    }

    /** The callback runs on the worker thread. */
    public void performRequest(final OnRequestCallback callback) {
        AsyncReq req = new AsyncReq(this);
        req.setCallback(new AsyncReq.OnTaskCallback() {
            @Override
            public void onSuccess(Response response) {
                callback.onRequestSuccess(response);
            }

            @Override
            public void onError(Error error) {
                callback.onRequestFailed(error);
            }
        });
        WorkExecutor.execute(req);
    }

    public interface OnRequestCallback {
        void onRequestSuccess(Response response);

        void onRequestFailed(Error error);
    }
}
