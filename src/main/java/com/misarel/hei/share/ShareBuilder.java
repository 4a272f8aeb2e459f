/*
 * Builder collects the share settings from chained setters, and build wraps that same builder.
 * shareBySystem reads the builder's fields at call time to make a new intent, so any setting left
 * unset goes into the intent as null.
 */
package com.misarel.hei.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the ACTION_SEND intent of a system share and starts it: pinned to the target component
 * when one is set, otherwise through the system chooser.
 */
public class ShareBuilder {
    private final Builder builder;

    private ShareBuilder(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        intent.putExtra(Intent.EXTRA_TEXT, builder.textContent);
        // The stream is attached, and read access granted to the receiving app, only when a file
        // URI was set.
        if (builder.shareFileUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The title is sent both as an extra and as the chooser's heading.
        intent.putExtra(Intent.EXTRA_TITLE, builder.title);
        if (builder.componentName != null) {
            intent.setComponent(builder.componentName);
        } else {
            // Without a pinned component the user picks the target from the system chooser, which
            // wraps the send intent.
            intent = Intent.createChooser(intent, builder.title);
        }
        // The intent starts from the builder's activity. If no app handles it, startActivity
        // throws ActivityNotFoundException.
        builder.activity.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private String textContent;
        private String title;
        private ComponentName componentName;
        private Uri shareFileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Pins the share to one activity, so shareBySystem skips the chooser. The names are not
         * checked here.
         */
        public Builder setShareToComponent(String packageName, String activityName) {
            this.componentName = new ComponentName(packageName, activityName);
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public ShareBuilder build() {
            return new ShareBuilder(this);
        }
    }
}
