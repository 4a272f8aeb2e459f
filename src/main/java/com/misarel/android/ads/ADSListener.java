/*
 * Callbacks through which ADSManager reports the outcome and progress of one ad show.
 */
package com.misarel.android.ads;

public interface ADSListener {
    void onError(String message);
    void onRewarded();
    void onFinish();
    void onStatus(String status);
}
