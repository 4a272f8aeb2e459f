/*
 * Tests AdJumpTracker's analytics events, read back from Robolectric's log under the Analytics
 * tag. tracked waits until enough lines are logged and the tracker's cached executor has finished
 * every task it was given, then parses each line into an event name and JSON params. One test
 * drives a real click jump from a loaded interstitial. The others call the track methods directly
 * to show which calls the JumpControlInfo flag, or a null control info, let through.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdInfoBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdJumpReportBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.JumpControlInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdJumpTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdInfoBean ad = new AdInfoBean();
    /**
     * A failure report shared by the calls: error 3002 with message "io".
     */
    private final AdJumpReportBean failure = AdJumpReportBean.build().setErrorCode(3002).setErrorDescription("io");

    private static void await(BooleanSupplier condition) throws Exception {
        // This test's own 10 s loop fails through assertTrue once time runs out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the tracker's executor; the params of each tracked event by event name. */
    private static Map<String, JSONObject> tracked(int atLeast) throws Exception {
        await(() -> ShadowLog.getLogsForTag("Analytics").size() >= atLeast
                && TaskRunner.CACHED_EXECUTOR.getCompletedTaskCount() == TaskRunner.CACHED_EXECUTOR.getTaskCount());
        Map<String, JSONObject> events = new HashMap<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // The split stops at 6 parts so the JSON stays whole in parts[5]. parts[4] is the
            // event name, and parts[1] and parts[2] must be the fixed pair below.
            String[] parts = item.msg.split(" ", 6);
            assertEquals("miglobaladsdk_commonapp com.xiaomi.miglobaladsdk", parts[1] + " " + parts[2]);
            // Keyed by event name, so a repeated name keeps only its last params.
            events.put(parts[4], new JSONObject(parts[5]));
        }
        return events;
    }

    @Test
    public void clickOnLoadedInterstitialTracksTheJump() throws Exception {
        AdServer server = AdServer.start(0);
        // Points the SDK at this AdServer for this test only; finally clears the property and
        // stops the server.
        System.setProperty(AdServer.URL_PROPERTY, server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdGlobalSdk.initialize(activity, "2882303761", "app-secret");
            InterstitialAd interstitialAd = new InterstitialAd(activity, "clover.interstitial");
            interstitialAd.loadAd();
            await(interstitialAd::isAdLoaded);
            interstitialAd.registerViewForInteraction();
            // Registering shows a dialog, and clicking its positive button starts the jump.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // Two events: JUMP_STATS_START and JUMP_STATS_SUCCESS.
            Map<String, JSONObject> events = tracked(2);
            assertTrue(events.containsKey("JUMP_STATS_START"));
            JSONObject success = events.get("JUMP_STATS_SUCCESS");
            // Source and destination are both the store page. The event also carries the ad id,
            // the tag id and an ex field naming the interstitial web case.
            String page = "https://play.google.com/store/apps/details?id=com.misarel.AndroidClover";
            assertEquals(page, success.getString("source"));
            assertEquals(page, success.getString("destination"));
            assertEquals(1001, success.getLong("id"));
            assertEquals("clover.interstitial", success.getString("mTagId"));
            assertEquals("interstitial-web", success.getString("ex"));
        } finally {
            System.clearProperty(AdServer.URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void sendLogGatesAllButFailures() throws Exception {
        // With flag 0, the four calls produce one event name, JUMP_STATS_FAILED, carrying the
        // failure's code and message.
        JumpControlInfo off = new JumpControlInfo(0, 0, 0);
        AdJumpTracker.trackJumpResult(context, ad, off, failure);
        AdJumpTracker.trackJumpTimeOut(context, ad, off, failure);
        AdJumpTracker.trackJumpState(context, "JUMP_STATS_START", ad, off);
        AdJumpTracker.trackJumpException(context, ad, off, failure);
        Map<String, JSONObject> events = tracked(1);
        assertEquals(events.keySet().toString(), 1, events.size());
        assertEquals(3002, events.get("JUMP_STATS_FAILED").getInt("error"));
        assertEquals("io", events.get("JUMP_STATS_FAILED").getString("error_msg"));

        // The log is cleared so tracked counts only the calls below.
        ShadowLog.clear();
        // With SHOULD_SENT_LOG set, the result, timeout and state calls each log their event, and
        // the state event has no error field.
        JumpControlInfo on = new JumpControlInfo(AdJumpTracker.SHOULD_SENT_LOG, 0, 0);
        AdJumpTracker.trackJumpResult(context, ad, on, AdJumpReportBean.build());
        AdJumpTracker.trackJumpTimeOut(context, ad, on, failure);
        AdJumpTracker.trackJumpState(context, "JUMP_STATS_BROWSER", ad, on, 3300, "x");
        events = tracked(3);
        assertEquals(events.keySet().toString(), 3, events.size());
        assertEquals(3002, events.get("JUMP_STATS_FAILED").getInt("error"));
        assertTrue(events.containsKey("JUMP_STATS_SUCCESS"));
        assertFalse(events.get("JUMP_STATS_BROWSER").has("error"));
    }

    @Test
    public void nullControlInfoSendsNothing() throws Exception {
        // With null control info, none of the four calls logs anything.
        AdJumpTracker.trackJumpResult(context, ad, null, failure);
        AdJumpTracker.trackJumpException(context, ad, null, failure);
        AdJumpTracker.trackJumpTimeOut(context, ad, null, failure);
        AdJumpTracker.trackJumpState(context, "JUMP_STATS_START", ad, null);
        assertTrue(tracked(0).isEmpty());
    }
}
