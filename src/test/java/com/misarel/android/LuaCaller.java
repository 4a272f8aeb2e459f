package com.misarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.AndroidClover.share.IDialogCallback;
import com.misarel.testing.TestApp;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Plays the game's Lua side: calls on the game thread, keeps each answer as "answer@thread". */
public class LuaCaller implements InvokeCallback, IDialogCallback {
    private final Cocos2dxActivity activity;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public LuaCaller(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    /** Runs the call on the game thread, then what it posted to the UI thread. */
    public void call(Runnable call) {
        activity.runOnGLThread(call);
        TestApp.drainGlThread(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answers once the UI thread, then the game thread, ran what is pending. */
    public String answers() {
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.drainGlThread(activity);
        return calls.toString();
    }

    public void record(String call) {
        calls.add(call + "@" + Thread.currentThread().getName());
    }

    @Override
    public void onSuccess(String result) {
        record("onSuccess " + result);
    }

    @Override
    public void onError(int code, String message) {
        record("onError " + code + " " + message);
    }

    @Override
    public void onCancel() {
        record("onCancel");
    }

    @Override
    public void onButton1Click() {
        record("onButton1Click");
    }

    @Override
    public void onButton2Click() {
        record("onButton2Click");
    }

    @Override
    public void onTextInput(String text) {
        record("onTextInput " + text);
    }
}
