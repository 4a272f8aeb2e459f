/*
 * The wrapper is created in attachBaseContext, the first callback, and attach, create and
 * terminate are forwarded to it. onCreate and onTerminate rely on the field having been set there.
 */
package com.misarel.AndroidClover;

import android.app.Application;
import android.content.Context;

import com.misarel.AndroidClover.aps.SocialPlatformHelperProxy;

public class MainApplication extends Application {
    private MainAppWrapper appWrapper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appWrapper = new MainAppWrapper(this);
        appWrapper.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appWrapper.onCreate();
        SocialPlatformHelperProxy.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        // The wrapper stops before the framework's own teardown.
        appWrapper.onTerminate();
        super.onTerminate();
    }
}
