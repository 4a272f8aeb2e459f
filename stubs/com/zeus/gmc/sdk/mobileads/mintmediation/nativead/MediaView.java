/*
 * Stand-in for the mediation SDK's native MediaView (not part of this project): the container the
 * adapter puts the network's media view in.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}
