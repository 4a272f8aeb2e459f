package com.misarel.testing;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.WifiStatus;
import com.misarel.AndroidClover.happySdk.GoogleBillingSdk;
import com.misarel.AndroidClover.happySdk.HappySdk;
import com.misarel.android.ads.ADSManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric keeps static state from one test to the next; the app's singletons are made anew
 * here so that each test starts the game as a fresh process would.
 */
public final class TestApp {
    private TestApp() {
    }

    public static void resetSingletons() {
        setStatic(HappySdk.class, "instance", null);
        setStatic(GoogleBillingSdk.class, "instance", null);
        setStatic(ADSManager.class, "instance", null);
        setStatic(WifiStatus.class, "wifiStatus", null);
        setStatic(WifiStatus.class, "_callBack", null);
    }

    /** A MainActivity created, started and resumed after a reset. */
    public static ActivityController<MainActivity> startMainActivity() {
        resetSingletons();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits until the game thread has run everything posted to it so far. */
    public static void drainGlThread(Cocos2dxActivity activity) {
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("game thread did not drain");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
