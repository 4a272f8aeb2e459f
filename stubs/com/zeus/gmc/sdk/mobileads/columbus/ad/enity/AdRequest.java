/*
 * Stand-in for the Columbus SDK's AdRequest (not part of this project): which tag to ask ads for,
 * and how many.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.enity;

public class AdRequest {
    public final String tagId;
    public final int adCount;

    public AdRequest(String tagId, int adCount) {
        this.tagId = tagId;
        this.adCount = adCount;
    }
}
