/*
 * Sends an HttpRequest through OkHttp and returns the response body as a stream. performRequest
 * passes the request to interceptOk, which derives a client from the shared OkHttpClientHolder
 * client with per-call timeouts and copies the headers. It then builds either a form-encoded POST
 * body through postForOk or a GET, and runs the call synchronously. Only a 200 response yields an
 * HttpResponse; any other status or any exception gives null.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.remote.module.network.OkHttpClientHolder;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.MLog;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class URLClient extends HttpClient {
    private static final String TAG = URLClient.class.getSimpleName();

    /**
     * Pairs that are null or have an empty name or value are skipped, so a POST with no usable
     * pairs still sends an empty form body.
     */
    private void postForOk(Request.Builder builder, HttpRequest request) throws Exception {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        List<KeyValuePair> postQuerys = request.getPostQuery();
        if (postQuerys != null && postQuerys.size() > 0) {
            for (int i = 0; i < postQuerys.size(); i++) {
                KeyValuePair keyValuePair = postQuerys.get(i);
                if (keyValuePair != null
                        && !TextUtils.isEmpty(keyValuePair.getName())
                        && !TextUtils.isEmpty(keyValuePair.getValue())) {
                    bodyBuilder.add(keyValuePair.getName(), keyValuePair.getValue());
                }
            }
        }
        builder.post(bodyBuilder.build());
    }

    /**
     * timeOut is read as milliseconds for both connect and read; the write timeout stays as set on
     * the shared client.
     */
    public HttpResponse interceptOk(HttpRequest request, int timeOut) {
        String fullUrl = request.buildFullUrl();
        try {
            // newBuilder keeps the shared client's interceptors, cache and connection pool, so
            // only these two timeouts differ for this call.
            OkHttpClient okHttpClient = OkHttpClientHolder.getOkHttpClient().newBuilder()
                    .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .build();
            Request.Builder builder = new Request.Builder().url(fullUrl);
            List<KeyValuePair> headers = request.getHeaders();
            if (headers != null) {
                for (KeyValuePair header : headers) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
            if (request.getMethod() == HttpRequest.Method.POST) {
                postForOk(builder, request);
            } else {
                builder.get();
            }
            Call call = okHttpClient.newCall(builder.build());
            Response response = call.execute();
            // On 200 the response is left open, because the stream handed back still reads from
            // its body.
            if (response != null && response.code() == 200) {
                InputStream is = response.body().byteStream();
                String contentEncoding = response.header(
                        "Content-Encoding");
                // The value is lowercased so that "GZIP" also matches; any value containing gzip
                // makes the body be unzipped as it is read.
                if (!TextUtils.isEmpty(contentEncoding)) {
                    contentEncoding = contentEncoding.toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(contentEncoding)
                            && contentEncoding.indexOf("gzip") >= 0) {
                        is = new GZIPInputStream(response.body().byteStream());
                    }
                }
                return new HttpResponse(response.code(), response.body().contentLength(), is);
            }
            // Any other status is dropped, and closing it frees the connection for the pool.
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            // Network and I/O failures are logged and reported as null, the same result the caller
            // gets for a non-200 status.
            MLog.e(TAG, "performRequest", e);
            return null;
        }
        return null;
    }

    @Override
    public HttpResponse performRequest(HttpRequest httpRequest) {
        return interceptOk(httpRequest, DEFAULT_TIME_OUT);
    }
}
