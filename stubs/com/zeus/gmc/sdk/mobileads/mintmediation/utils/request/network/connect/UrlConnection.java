/*
 * Stand-in for the MintAds mediation SDK's connection (not part of this project), over
 * HttpURLConnection: 200 gives a Response, another 2xx/3xx none, 404 a FileNotFoundException and
 * any other error status an IOException whose message is the status code.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response;

import org.apache.commons.io.IOUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class UrlConnection extends AbstractUrlConnection {
    private static final String TAG = "UrlConnection";
    private static final int TIMEOUT_MS = 15000;
    private final HttpURLConnection connection;

    private UrlConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Null when the url is malformed or not http(s). */
    public static UrlConnection open(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            if (connection instanceof HttpURLConnection) {
                return new UrlConnection((HttpURLConnection) connection);
            }
        } catch (IOException e) {
            MLog.d(TAG, "cannot open " + url, e);
        }
        return null;
    }

    @Override
    public Response intercept(Request request) throws Exception {
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (request.getBody() != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBody());
            }
        }
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new FileNotFoundException(request.getUrl());
        }
        if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new IOException(String.valueOf(code));
        }
        if (code != HttpURLConnection.HTTP_OK) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return new Response(IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void cancel() {
        connection.disconnect();
    }
}
