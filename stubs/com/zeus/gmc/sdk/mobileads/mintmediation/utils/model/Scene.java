/*
 * Stand-in for the MintAds mediation SDK's scene (not part of this project): the placement name an
 * ad is shown for.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.model;

public class Scene {
    private final String name;

    public Scene(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
