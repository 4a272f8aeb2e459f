/*
 * Stand-in for the ad-jump SDK's AdInfoBean (not part of this project): the ad whose landing page
 * is opened.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

public class AdInfoBean {
    private String landingPageUrl;
    private String downloadPackageName;
    private String dspName;
    private long adId;
    private String tagID;
    private String ex;

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public void setDownloadPackageName(String downloadPackageName) {
        this.downloadPackageName = downloadPackageName;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }
}
