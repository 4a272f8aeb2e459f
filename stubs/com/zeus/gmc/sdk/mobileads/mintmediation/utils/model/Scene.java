/*
 * Stand-in for the MintAds mediation SDK's scene (not part of this project): what an ad's show
 * events carry; the app reads nothing of it.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.model;

public class Scene {
}
