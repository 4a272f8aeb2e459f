/*
 * Stand-in for the Columbus SDK's banner AdSize (not part of this project): width and height in dp.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
