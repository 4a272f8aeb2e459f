/*
 * Stand-in for the MintAds mediation SDK's request task base (not part of this project): holds the
 * request and a connection to its url, none when the url is not http(s).
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect.AbstractUrlConnection;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect.UrlConnection;

abstract class BaseTask {
    protected Request mRequest;
    protected AbstractUrlConnection mConnection;

    BaseTask(Request request) {
        mRequest = request;
        mConnection = UrlConnection.open(request.getUrl());
    }
}
