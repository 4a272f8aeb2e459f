/*
 * Stand-in for the Columbus SDK's InterstitialAdResponse (not part of this project): the ad
 * server's answer {"adInfos": [ad, ...]}.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdResponse {
    private final List<InterstitialAdInfo> adInfos = new ArrayList<>();

    /** Null when the text is not such an answer. */
    public static InterstitialAdResponse parse(String json) {
        try {
            InterstitialAdResponse response = new InterstitialAdResponse();
            JSONArray ads = new JSONObject(json).getJSONArray("adInfos");
            for (int i = 0; i < ads.length(); i++) {
                response.adInfos.add(new InterstitialAdInfo(ads.getJSONObject(i)));
            }
            return response;
        } catch (JSONException e) {
            MLog.e("InterstitialAdResponse", "not an ad answer", e);
            return null;
        }
    }

    public List<InterstitialAdInfo> getAdInfos() {
        return adInfos;
    }
}
