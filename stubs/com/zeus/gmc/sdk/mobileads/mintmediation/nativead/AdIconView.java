/*
 * Stand-in for the mediation SDK's AdIconView (not part of this project): the container the
 * adapter puts the ad's icon in.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdIconView extends RelativeLayout {
    public AdIconView(Context context) {
        super(context);
    }
}
