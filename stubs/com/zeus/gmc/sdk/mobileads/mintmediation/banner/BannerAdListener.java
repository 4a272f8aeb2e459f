/*
 * Stand-in for the MintAds mediation SDK's banner listener (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.banner;

import android.view.View;

public interface BannerAdListener {
    void onAdReady(View adView);

    void onAdFailed(String errorMessage);

    void onAdClicked();
}
