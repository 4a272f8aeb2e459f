/*
 * Stand-in for the MintAds mediation SDK's connection type (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response;

public abstract class AbstractUrlConnection {
    /** Sends the request; null when the server gave no answer to use. */
    public abstract Response intercept(Request request) throws Exception;

    public abstract void cancel();
}
