/*
 * Stand-in for the encrypt library's EncryptInterceptor (com.mi.encrypt, not part of this
 * project): an okhttp interceptor that passes every request through unchanged.
 */
package com.mi.encrypt.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class EncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
