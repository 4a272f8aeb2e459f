/*
 * Stand-in for the Columbus SDK's InterstitialAdInfo (not part of this project): one ad of the ad
 * server's answer, read from its JSON object. interstitialType 1 is a web page, 2 a video.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.enity;

import org.json.JSONObject;

public class InterstitialAdInfo {
    private final JSONObject json;

    public InterstitialAdInfo(JSONObject json) {
        this.json = json;
    }

    public long getId() {
        return json.optLong("id");
    }

    public int getInterstitialType() {
        return json.optInt("interstitialType");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getSummary() {
        return json.optString("summary");
    }

    public String getButtonName() {
        return json.optString("buttonName");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getLandingPageUrl() {
        return json.optString("landingPageUrl");
    }

    public String getFallbackUrl() {
        return json.optString("fallbackUrl");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getDspName() {
        return json.optString("dspName");
    }

    public int getTargetType() {
        return json.optInt("targetType");
    }

    /** The jump control object as JSON text, "" when the ad has none. */
    public String getAdJumpControl() {
        JSONObject control = json.optJSONObject("adJumpControl");
        return control == null ? "" : control.toString();
    }

    public String getEx() {
        return json.optString("ex");
    }
}
