/*
 * Each platform SDK implements this once, and the app's MainApplication and MainActivity reach
 * every helper through the proxy from their matching callbacks. For the activity the calls follow
 * Android's lifecycle, with onActivityRestart coming before the next onActivityStart.
 */
package com.misarel.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A platform SDK's hooks into the application and activity lifecycle.
 */
public interface SocialPlatformHelper {
    void onAppAttachBaseContext(Application app, Context context);

    void onApplicationCreate(Application app);

    void onApplicationTerminate(Application app);

    void onActivityCreate(Bundle savedInstanceState);

    /**
     * The request and result codes arrive unchanged from the activity's own callback.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityStart();

    void onActivityRestart();

    void onActivityResume();

    void onActivityNewIntent(Intent intent);

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
