/*
 * Helpers for Columbus ad tests. ad and answer build the JSON ad answers. server serves them from
 * a loopback MockWebServer and points AdServer.URL_PROPERTY at it, and stop undoes both, so server
 * must come before ads are loaded and stop after. openThenClose drives the shown ad dialog.
 * recorder makes a proxy listener that logs each call it gets.
 */
package com.zeus.gmc.sdk.mobileads.columbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import adserver.AdServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Columbus test support. */
public final class ColumbusTesting {
    private ColumbusTesting() {
    }

    public static JSONObject ad(long id, int interstitialType) throws JSONException {
        return new JSONObject().put("id", id).put("title", "Ad " + id).put("summary", "Text " + id).put("buttonName", "Play")
                .put("interstitialType", interstitialType).put("landingPageUrl", "https://example.com/ad/" + id);
    }

    public static MockResponse answer(JSONObject... ads) throws JSONException {
        // The ads are wrapped in an "adInfos" array, the one top-level field of the answer.
        return new MockResponse().setBody(new JSONObject().put("adInfos", new JSONArray(Arrays.asList(ads))).toString());
    }

    /** /columbus/ad gives the answers in turn (the last one stays), other paths 200. */
    public static MockWebServer server(MockResponse... adAnswers) throws IOException {
        // A concurrent queue is used because the dispatcher runs on the server's own threads.
        final Queue<MockResponse> answers = new ConcurrentLinkedQueue<>(Arrays.asList(adAnswers));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/columbus/ad")) {
                    // Any request outside the ad path gets an empty 200 answer.
                    return new MockResponse();
                }
                // The last answer is peeked, not polled, so it is never removed: with answers A, B
                // and C, requests get A, B, C, C and so on.
                return answers.size() > 1 ? answers.poll() : answers.peek();
            }
        });
        // Port 0 lets the system pick a free port, and only the loopback address is bound.
        server.start(InetAddress.getLoopbackAddress(), 0);
        // The property must be set before the code under test reads the ad server URL.
        System.setProperty(AdServer.URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    public static void stop(MockWebServer server) throws IOException {
        // The property is cleared first, so no later request is aimed at a server that is shutting
        // down.
        System.clearProperty(AdServer.URL_PROPERTY);
        server.shutdown();
    }

    /** Clicks Open, then Close on the shown ad. */
    public static void openThenClose() {
        // Idling first runs the posted work that shows the dialog, so the latest dialog is the
        // ad's.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clicks are made in this order, Open before Close, and the final idle runs whatever
        // they posted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records each call: its name, with a boolean or Columbus error argument; args gets the latest arguments. */
    public static <T> T recorder(Class<T> type, List<String> events, Map<String, Object[]> args) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods such as toString, equals and hashCode are answered by the events
                // list, so the proxy prints and compares as that list.
                return method.invoke(events, a);
            }
            // An argument is shown only for a single Boolean or AdError argument: a call
            // onLoaded(true) is logged as "onLoaded(true)", and every other call as its bare name.
            boolean shown = a != null && a.length == 1 && (a[0] instanceof Boolean || a[0] instanceof AdError);
            events.add(method.getName() + (shown ? "(" + a[0] + ")" : ""));
            if (args != null) {
                // Only the latest arguments are kept for each method name; a repeated call
                // overwrites the earlier ones.
                args.put(method.getName(), a);
            }
            return null;
        }));
    }
}
