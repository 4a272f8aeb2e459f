/*
 * Stand-in for the MintAds mediation SDK's connectivity receiver (not part of this project): tells
 * its listener on each broadcast it was registered for (CONNECTIVITY_ACTION) whether the network is up.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.util.NetworkChecker;

public class NetworkReceiver extends BroadcastReceiver {
    private final NetworkChangeListener listener;

    public NetworkReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onNetworkChanged(NetworkChecker.isAvailable(context));
    }
}
