/*
 * Stand-in for the Columbus SDK's ClickAreaInfo (not part of this project): the part of the ad
 * that was clicked, sent with the click event.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.enity;

public class ClickAreaInfo {
    private final String area;

    public ClickAreaInfo(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }
}
