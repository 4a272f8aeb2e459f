/*
 * Stand-in for the Columbus SDK's native MediaView (not part of this project): shows the native
 * ad's body text in place of its media.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(nativeAd.getAdBody());
        addView(text);
    }
}
