/*
 * Stand-in for the MintAds mediation SDK's banner sizes (not part of this project): the name is the
 * size description the banner adapter gets.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.banner;

public enum AdSize {
    BANNER,
    SMART
}
