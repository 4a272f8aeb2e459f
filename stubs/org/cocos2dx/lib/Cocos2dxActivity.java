/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity); the engine is
 * not part of this project. It gives the members the project calls: runOnGLThread runs work on
 * one game thread, in place of the engine's GL thread, and getContext returns the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    public static final String GL_THREAD_NAME = "GLThread";

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, GL_THREAD_NAME);
        thread.setDaemon(true);
        return thread;
    });

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }

    public Context getContext() {
        return this;
    }
}
