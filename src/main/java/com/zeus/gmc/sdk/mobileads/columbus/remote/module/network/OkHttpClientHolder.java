/*
 * Holds one lazily built OkHttpClient from which the rest of the module derives its calls.
 * initialize must come first, because the builder reads the stored Context for the cache
 * directory, and the User-Agent interceptor reads it on every request. getOkHttpClient builds the
 * client once with five-second timeouts, a cached-thread dispatcher, a User-Agent rewriting
 * interceptor, a logging interceptor and an encryption network interceptor. That interceptor has
 * encryption off by default and takes the domain list from Servers. The client also gets a disk
 * cache when a directory is found, and a TLS socket factory on old Android versions. setLogEnabled
 * later changes the shared logging level.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.mi.encrypt.okhttp.EncryptInterceptor;
import com.mi.encrypt.okhttp.EncryptInterceptorV2;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.Servers;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientHolder {
    private static final String TAG = OkHttpClientHolder.class.getSimpleName();
    private static final int DEFAULT_TIME_OUT = 5;
    /**
     * Volatile so that the unlocked null test in getOkHttpClient sees a fully built client
     * published by another thread.
     */
    public volatile static OkHttpClient mOkHttpClient;
    /**
     * One instance shared by every build; its level is changed in place by both getOkHttpClient
     * and setLogEnabled.
     */
    private static HttpLoggingInterceptor mLogInterceptor =
            new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    MLog.i("OkHttp", message);
                }
            });

    /**
     * Set only by initialize and null until then; getOkHttpClient passes it to NetWorkUtils and
     * getUserAgent passes it to WebSettings.
     */
    private static Context mContext;

    private OkHttpClientHolder() {}

    private static void enableTls(OkHttpClient.Builder builder) {
        // Runs only below API 22; newer systems keep OkHttp's default socket factory. If
        // TLSSocketFactory.create() gives null, the builder is left unchanged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            TLSSocketFactory tlsSocketFactory = TLSSocketFactory.create();
            if (tlsSocketFactory == null) {
                return;
            }
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                if (trustManagers != null) {
                    for (TrustManager trustManager : trustManagers) {
                        if (trustManager instanceof X509TrustManager) {
                            // Each X509TrustManager found is set along with the same factory, and
                            // a later call replaces the earlier one on the builder.
                            builder.sslSocketFactory(tlsSocketFactory, (X509TrustManager) trustManager);
                        }
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                MLog.e(TAG, "Failed to enable TLS 1.2", e);
            }
        }
    }

    private static Interceptor getHeaderIntercepter() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The header is removed before being added, so each request carries only this
                // value and not a second User-Agent beside one the caller set.
                return chain.proceed(chain.request().newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", getUserAgent())
                        .build());
            }
        };
        return interceptor;
    }

    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a client.
            synchronized (OkHttpClient.class) {
                if (mOkHttpClient == null) {
                    // The level starts at HEADERS whenever the client is built, which replaces any
                    // level setLogEnabled set before this first build.
                    mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                    EncryptInterceptor encryptInterceptor = new EncryptInterceptorV2.Builder()
                            .setDefaultEncrypt(false)
                            .setEncryptDomainList(Servers.getDomainList())
                            .build();
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .dispatcher(new Dispatcher(Executors.newCachedThreadPool()))
                            .addInterceptor(getHeaderIntercepter())
                            .addInterceptor(mLogInterceptor)
                            .addNetworkInterceptor(encryptInterceptor);
                    String cachePath = NetWorkUtils.getOkHttpCacheDir(mContext);
                    // With no cache directory the client runs without a disk cache; the constant
                    // passed to Cache is its size limit in bytes.
                    if (!TextUtils.isEmpty(cachePath)) {
                        File cacheFile = new File(cachePath);
                        builder.cache(new Cache(cacheFile, 52428800L));
                    }
                    enableTls(builder);
                    mOkHttpClient = builder.build();
                }
            }
        }
        return mOkHttpClient;
    }

    private static String getUserAgent() {
        String userAgent;
        // WebSettings is used from API 17; on older versions, or if it throws, the http.agent
        // system property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(mContext);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= 0x1f || c >= 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void initialize(Context context) {
        mContext = context;
    }

    /**
     * Only the log level changes. Because the interceptor is shared, this takes effect on an
     * already built client at once, but a call made before the first build is overwritten there.
     */
    public static void setLogEnabled(boolean enabled) {
        if (enabled) {
            mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }
}
