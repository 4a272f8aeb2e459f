/*
 * Stand-in part of the Columbus SDK (not part of this project): what the SDK's renderers (the
 * WebView page, the video player, ...) show - a plain dialog with the ad's title and text, an Open
 * button (a click; the dialog stays) and a Close button.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.app.AlertDialog;
import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

public final class AdDialog {
    public interface Listener {
        void onOpen();

        void onClose();
    }

    private AdDialog() {
    }

    /** The shown dialog, or null when it cannot be shown. Closing it in any way calls onClose once. */
    public static AlertDialog show(Context context, String title, String text, final Listener listener) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                    .setPositiveButton("Open", null).setNegativeButton("Close", null).create();
            dialog.setOnDismissListener(d -> listener.onClose());
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.onOpen());
            return dialog;
        } catch (RuntimeException e) {
            MLog.e("AdDialog", "ad not shown", e);
            return null;
        }
    }
}
