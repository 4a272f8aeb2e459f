/*
 * Stand-in for the mediation SDK's NativeAdView (not part of this project): the host's layout of a
 * native ad; the host sets the parts it has, each also added as a child.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class NativeAdView extends LinearLayout {
    private MediaView mediaView;
    private AdIconView adIconView;
    private View titleView;
    private View descView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    private <T extends View> T add(T view) {
        addView(view);
        return view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = add(mediaView);
    }

    public AdIconView getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(AdIconView adIconView) {
        this.adIconView = add(adIconView);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = add(titleView);
    }

    public View getDescView() {
        return descView;
    }

    public void setDescView(View descView) {
        this.descView = add(descView);
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = add(callToActionView);
    }
}
