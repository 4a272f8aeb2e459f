/*
 * Stand-in for the MintAds mediation SDK's network listener (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.init;

public interface NetworkChangeListener {
    void onNetworkChanged(boolean isConnected);
}
