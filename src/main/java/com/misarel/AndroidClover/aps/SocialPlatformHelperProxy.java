/*
 * A singleton that forwards each application and activity lifecycle callback to every helper
 * returned by APSManager.getInstance().getPlatformHelpers(), in that collection's iteration order.
 * The helper list is fetched again on every call, so helpers registered later still receive the
 * events that follow. The proxy keeps no state besides its own instance; per the Chinese note
 * below, business logic is not to be added in these lifecycle methods.
 */
package com.misarel.AndroidClover.aps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.SocialPlatformHelper;
import com.misarel.hellolua.aps.APSManager;

/**
 * 社交平台工具类的代理类
 */
public class SocialPlatformHelperProxy implements SocialPlatformHelper {

    /**
     * Null until the first getInstance call, then the same object for the rest of the process.
     */
    private static SocialPlatformHelperProxy instance;

    /**
     * Creates the instance on first use and returns it on every later call.
     */
    public static SocialPlatformHelperProxy getInstance() {
        if (instance == null) {
            instance = new SocialPlatformHelperProxy();
        }
        return instance;
    }

    // --------------------------------------------------------------------------------------------------
    // 生命周期函数
    // 请勿在生命周期函数中添加业务逻辑

    @Override
    public void onAppAttachBaseContext(Application app, Context context) {
        // An exception thrown by one helper leaves this loop, so the helpers after it miss this
        // event.
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onAppAttachBaseContext(app, context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onApplicationCreate(app);
    }

    @Override
    public void onApplicationTerminate(Application app) {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onApplicationTerminate(app);
    }

    /**
     * The same savedInstanceState is passed to each helper; on a fresh start Android supplies
     * null.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityCreate(savedInstanceState);
    }

    /**
     * Every result goes to every helper unchanged, so each helper has to ignore request codes that
     * are not its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityStart() {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityStart();
    }

    @Override
    public void onActivityRestart() {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityRestart();
    }

    @Override
    public void onActivityResume() {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityResume();
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        // Each helper receives the same Intent object, so a change one helper makes is visible to
        // the helpers after it.
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityNewIntent(intent);
    }

    @Override
    public void onActivityPause() {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityStop();
    }

    @Override
    public void onActivityDestroy() {
        for (SocialPlatformHelper helper : APSManager.getInstance().getPlatformHelpers())
            helper.onActivityDestroy();
    }
}
