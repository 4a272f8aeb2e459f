/*
 * Stand-in for the MintAds mediation SDK's init callback (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.mintmediation;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

public interface InitCallback {
    void onSuccess();

    void onError(Error error);
}
