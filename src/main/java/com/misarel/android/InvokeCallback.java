package com.misarel.android;

/**
 * The answer to a call from Lua; the game hands in its own implementation.
 */
public interface InvokeCallback {
    void onSuccess(String result);

    void onError(int code, String message);

    void onCancel();
}
