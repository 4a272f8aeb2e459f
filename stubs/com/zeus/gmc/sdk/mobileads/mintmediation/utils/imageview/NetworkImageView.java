/*
 * Stand-in for the mediation SDK's NetworkImageView (not part of this project): an ImageView that
 * downloads its picture from a URL off the main thread and shows it when it decodes.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class NetworkImageView extends ImageView {
    public NetworkImageView(Context context) {
        super(context);
    }

    public void setImageURL(final String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    post(() -> setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w("NetworkImageView", "image not loaded: " + url, e);
            }
        }, "NetworkImageView").start();
    }
}
