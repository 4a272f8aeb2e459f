/*
 * Stand-in for the Columbus SDK's Servers (not part of this project): the ad server addresses,
 * taken from the setting clover.adserver.url (see adserver.AdServer.baseUrl()).
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

import adserver.AdServer;

public class Servers {
    public static String getGlobalInterstitialAdServer() {
        return AdServer.baseUrl() + "/columbus/ad";
    }

    public static String getReportServer() {
        return AdServer.baseUrl() + "/report";
    }

    /** The domains whose requests the encrypt interceptor would handle. */
    public static List<String> getDomainList() {
        return Collections.singletonList(Uri.parse(AdServer.baseUrl()).getHost());
    }
}
