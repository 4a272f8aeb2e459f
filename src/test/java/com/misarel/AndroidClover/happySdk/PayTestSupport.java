/*
 * Helpers shared by the pay tests. settle runs pending main-looper and GL-thread work.
 * recordAdjust swaps Adjust's static defaultInstance for an instance that writes each tracked
 * event into a list. Calls records each listener answer and the name of the thread it arrived on.
 * Each recordAdjust is paired with stopAdjust, which clears that static so a later test does not
 * inherit the recorder.
 */
package com.misarel.AndroidClover.happySdk;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustInstance;
import com.misarel.testing.TestApp;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Plays Google Play, the GSP SDK and Adjust for the pay tests, through the stand-ins' private state. */
final class PayTestSupport {
    private PayTestSupport() {
    }

    /**
     * Returns GoogleBillingSdk's private mSDKClient by reflection.
     */
    static Object billingClient() {
        return getField(GoogleBillingSdk.getInstance(), "mSDKClient");
    }

    /**
     * Idles the main looper first, then drains the activity's GL thread.
     */
    static void settle(Cocos2dxActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.drainGlThread(activity);
    }

    /** "token revenue currency orderId" of each Adjust event from now until stopAdjust. */
    static List<String> recordAdjust() {
        // Synchronized so that events tracked off the test thread can be added to the list.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        TestApp.setStatic(Adjust.class, "defaultInstance", new AdjustInstance() {
            @Override
            public void trackEvent(AdjustEvent e) {
                // Fields are read by reflection; unset ones print as null, as in "ev1234 null null
                // null".
                events.add(getField(e, "eventToken") + " " + getField(e, "revenue") + " " + getField(e, "currency") + " "
                        + getField(e, "orderId"));
            }
        });
        return events;
    }

    static void stopAdjust() {
        TestApp.setStatic(Adjust.class, "defaultInstance", null);
    }

    /**
     * One recorder for both listener types, so a single object can be handed to login and to pay.
     */
    static final class Calls implements HappySdkPayListener, HappySdkLoginListener {
        final List<String> answers = Collections.synchronizedList(new ArrayList<>());
        final List<String> threads = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onFinish(int code, String a, String b, String c) {
            // Stored as "code|a|b|c", for example "1|ord7|paid|x".
            answers.add(code + "|" + a + "|" + b + "|" + c);
            threads.add(Thread.currentThread().getName());
        }

        @Override
        public void onFinish(int code, String msg, String userInfo) {
            // Login answers get an empty fourth part, for example "0|not signed in||".
            onFinish(code, msg, userInfo, "");
        }

        String codes() {
            // Keeps the text before the first '|' of each answer, so ["1|ok|x|", "0|a|b|c"] gives
            // "[1, 0]".
            return answers.stream().map(a -> a.substring(0, a.indexOf('|'))).collect(Collectors.toList()).toString();
        }
    }
}
