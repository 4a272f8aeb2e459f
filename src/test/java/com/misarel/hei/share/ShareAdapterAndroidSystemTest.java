/*
 * Checks the system share adapter against Robolectric's package manager, activity starts, content
 * resolver and toasts. install registers a bare package, share builds a ShareInfo with fixed title
 * and text, and each callback is stored in results as "code message". The first test follows a
 * text share and an image share to an installed app, then shares to targets that are not
 * installed. The second test checks that the installed check ignores case, and that a share whose
 * intent no activity can take still reports Failed.
 */
package com.misarel.hei.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.misarel.hei.adapter.constants.ShareType;
import com.misarel.hei.adapter.entity.ShareInfo;
import com.misarel.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAdapterAndroidSystemTest {
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    /** The HeSDK hands each share to the adapter, which shares through an installed app or answers Failed. */
    @Test
    public void sharesTextAndImagesThroughInstalledAppsAndFailsOtherwise() throws IOException {
        Activity activity = TestApp.startMainActivity().get();
        install(activity, "com.tencent.mm");
        // Clears whatever MainActivity started during setup, so the next started activity is the
        // share itself.
        shadowOf(activity).clearNextStartedActivities();

        // A null image path selects the plain text share.
        share(activity, ShareType.WeChatFriends, null);
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("Come and play", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Clover", text.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), text.getComponent());

        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A tiny valid PNG is enough for the adapter to decode the picture and write it to the
            // media store.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the media store's part: its first new image row, and the stream its content goes to
        Uri media = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Bytes the adapter writes to that row's URI land in this stream, so a size above zero
        // proves the image content was actually written.
        shadowOf(activity.getContentResolver()).registerOutputStream(media, jpeg);
        share(activity, ShareType.WeChatMoments, png.getPath());
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", image.getType());
        // The stream extra is the media store row, not the cache file path.
        assertEquals(media, image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(jpeg.size() > 0);
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), image.getComponent());

        share(activity, ShareType.Facebook, null);
        // The toast is checked only for the first missing app; the missing targets after it report
        // the generic "Share failed" instead.
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        share(activity, ShareType.QZone, null);
        share(activity, ShareType.Tiktok, null);
        share(activity, ShareType.Alipay, null);
        // Null here shows that none of the four failed shares started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // One entry per share call, in call order: the two installed-app shares succeed, then the
        // missing-app message, then three generic failures.
        assertEquals(List.of("Success ", "Success ", "Failed Facebook is not installed", "Failed Share failed",
                "Failed Share failed", "Failed Share failed"), results);
    }

    @Test
    public void installedCheckIgnoresCaseAndAShareThatCannotStartFails() {
        Activity activity = TestApp.startMainActivity().get();
        install(activity, "COM.Twitter.Android");
        // With activity checking on, starting an intent that no installed activity resolves
        // throws, because the bare package declares no activities.
        shadowOf(activity.getApplication()).checkActivities(true);

        share(activity, ShareType.Twitter, null);

        assertEquals(List.of("Failed Share failed"), results);
    }

    private void share(Activity activity, ShareType type, String imgPath) {
        new ShareAdapterAndroidSystem().shareTo(activity, new ShareInfo(type, "Clover", "Come and play", imgPath),
                (code, message) -> results.add(code + " " + message));
    }

    private static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package is registered with its name only, which is enough for an installed check but
        // gives no component to resolve.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
