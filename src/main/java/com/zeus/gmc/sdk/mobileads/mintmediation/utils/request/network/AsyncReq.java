/*
 * Runs one network request when run() is called, through the connection inherited from BaseTask,
 * and reports the outcome to the callback given to setCallback. Each failure path is turned into
 * an Error with a numeric code from ErrorBuilder. The finally block cancels the connection on
 * every exit path, including the early returns.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect.AbstractUrlConnection;

import java.io.FileNotFoundException;

import javax.net.ssl.SSLHandshakeException;

class AsyncReq extends BaseTask implements Runnable {
    private static final String TAG = "AsyncReq";
    private OnTaskCallback mCallback;

    AsyncReq(Request request) {
        super(request);
    }

    @Override
    public void run() {
        try {
            // With no connection, error 530 is reported and the request is skipped.
            if (mConnection == null) {
                if (mCallback != null) {
                    mCallback.onError(ErrorBuilder.build(530));
                }
                return;
            }

            // intercept carries out the request; a null response counts as failure 501 rather than
            // success.
            Response resp = mConnection.intercept(mRequest);
            if (resp == null) {
                if (mCallback != null) {
                    mCallback.onError(ErrorBuilder.build(501));
                }
                return;
            }

            if (mCallback != null) {
                mCallback.onSuccess(resp);
            }
        } catch (SSLHandshakeException e) {
            // Handshake failures map to 512 and FileNotFoundException to 513; Java requires these
            // subclass catches to stay above the general Exception catch.
            if (mCallback != null) {
                mCallback.onError(ErrorBuilder.build(512));
            }
        } catch (FileNotFoundException e) {
            if (mCallback != null) {
                mCallback.onError(ErrorBuilder.build(513));
            }
        } catch (Exception e) {
            if (mCallback != null) {
                // Only reached with a callback present, because callBackException uses mCallback
                // without a null check.
                callBackException(e);
            }
        } finally {
            // always release the connection, whatever the outcome
            AbstractUrlConnection connection = mConnection;
            if (connection != null) {
                try {
                    // Exceptions from cancel are only logged, so they cannot replace the outcome
                    // already reported.
                    connection.cancel();
                } catch (Exception e) {
                    MLog.d(TAG, "AsyncReq", e);
                }
            }
        }
    }

    private void callBackException(Exception e) {
        if (e != null) {
            // A message of exactly "500" maps to code 500; any other message, null included,
            // becomes 511 carrying that message.
            if ("500".equals(e.getMessage())) {
                mCallback.onError(ErrorBuilder.build(500));
            } else {
                mCallback.onError(ErrorBuilder.build(511, e.getMessage()));
            }
        }
    }

    /**
     * Set this before run(), or the request still runs but its result goes nowhere.
     */
    public void setCallback(OnTaskCallback callback) {
        this.mCallback = callback;
    }

    interface OnTaskCallback {
        void onSuccess(Response response);

        void onError(Error error);
    }
}
