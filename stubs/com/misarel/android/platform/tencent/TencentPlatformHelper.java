/*
 * Stand-in for the QQ platform helper (the Tencent SDK is not part of this project). It logs each
 * lifecycle call it gets, under its own class name.
 */
package com.misarel.android.platform.tencent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.misarel.android.SocialPlatformHelper;

public class TencentPlatformHelper implements SocialPlatformHelper {
    private void log(String call) {
        Log.i(getClass().getSimpleName(), call);
    }

    @Override
    public void onAppAttachBaseContext(Application app, Context context) {
        log("onAppAttachBaseContext");
    }

    @Override
    public void onApplicationCreate(Application app) {
        log("onApplicationCreate");
    }

    @Override
    public void onApplicationTerminate(Application app) {
        log("onApplicationTerminate");
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        log("onActivityCreate");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onActivityStart() {
        log("onActivityStart");
    }

    @Override
    public void onActivityRestart() {
        log("onActivityRestart");
    }

    @Override
    public void onActivityResume() {
        log("onActivityResume");
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        log("onActivityNewIntent");
    }

    @Override
    public void onActivityPause() {
        log("onActivityPause");
    }

    @Override
    public void onActivityStop() {
        log("onActivityStop");
    }

    @Override
    public void onActivityDestroy() {
        log("onActivityDestroy");
    }
}
