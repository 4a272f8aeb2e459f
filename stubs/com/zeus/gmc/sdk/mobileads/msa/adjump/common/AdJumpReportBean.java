/*
 * Stand-in for the ad-jump SDK's AdJumpReportBean (not part of this project): how one jump went,
 * filled by the jumper and read by the trackers. Setters chain.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

public class AdJumpReportBean {
    private String finalUrl;
    private int jumpCount;
    private long jumpCost;
    private int errorCode;
    private String errorDescription;

    public static AdJumpReportBean build() {
        return new AdJumpReportBean();
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public AdJumpReportBean setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
        return this;
    }

    public int getJumpCount() {
        return jumpCount;
    }

    public AdJumpReportBean setJumpCount(int jumpCount) {
        this.jumpCount = jumpCount;
        return this;
    }

    public long getJumpCost() {
        return jumpCost;
    }

    public AdJumpReportBean setJumpCost(long jumpCost) {
        this.jumpCost = jumpCost;
        return this;
    }

    // The stand-in jumper opens the page directly: no redirect details, retries or HTTP status.
    public String getJumpDetail() {
        return null;
    }

    public int getRetryCount() {
        return 0;
    }

    public int getStatusCode() {
        return 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public AdJumpReportBean setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public AdJumpReportBean setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
        return this;
    }
}
