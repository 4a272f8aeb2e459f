/*
 * Drives InterstitialAd end to end against a local mock server. Each test queues canned answers
 * and loads through load, which attaches a recorder listener to the shared events list and waits
 * on the main looper until that list reaches a given size. The tests then check the event order,
 * the requests the server saw and where a click leads. The list grows across every load in a test,
 * so each wait names a running total rather than a count of new events.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import static com.zeus.gmc.sdk.mobileads.columbus.ColumbusTesting.ad;
import static com.zeus.gmc.sdk.mobileads.columbus.ColumbusTesting.answer;
import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.zeus.gmc.sdk.mobileads.columbus.ColumbusTesting;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.common.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Listener callbacks write to this list while await's condition reads its size between looper
     * idles, so reads and writes can overlap.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdGlobalSdk.initialize(activity, "2882303761", "app-secret");
    }

    @After
    public void stopServer() throws Exception {
        ColumbusTesting.stop(server);
    }

    /**
     * The int parameter shadows the events field and is the total size the shared list must reach.
     * A second load after one earlier event therefore passes 2, not 1.
     */
    private InterstitialAd load(String tagId, int events) {
        InterstitialAd interstitialAd = new InterstitialAd(activity, tagId);
        interstitialAd.setAdEventListener(ColumbusTesting.recorder(InterstitialAdListener.class, this.events, null));
        interstitialAd.loadAd();
        // Only the count is awaited, not the kind of event, so a load that fails still returns its
        // ad.
        await(() -> this.events.size() == events);
        return interstitialAd;
    }

    @Test
    public void loadsByPostShowsAsWebPageAndClicks() throws Exception {
        server = ColumbusTesting.server(answer(ad(7, 1)));
        InterstitialAd interstitialAd = load("tag.web", 1);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST /columbus/ad HTTP/1.1", request.getRequestLine());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        String form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        // The decoded form must hold the JSON clientInfo with this tag id, and v=3.1 must sit
        // between two other fields.
        assertTrue(form, form.startsWith("clientInfo={") && form.contains("[{\"tagId\":\"tag.web\"") && form.contains("&v=3.1&"));

        interstitialAd.registerViewForInteraction();
        ColumbusTesting.openThenClose();
        assertEquals("https://example.com/ad/7", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("onAdLoaded", "onLoggingImpression", "onAdClicked", "onAdClosed"), events);
        // The two requests after the load are reports. Their bodies are joined so the check for
        // the form-encoded "type":1 does not depend on which of the two carries it.
        String reports = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8() + server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(reports, reports.contains("%22type%22%3A1"));
    }

    @Test
    public void loadGatesAndServerAnswers() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(answer(ad(9, 1)).getBody().readByteArray());
        }
        // Answers in queue order: a 500, a non-JSON body, an answer with no ad, and a gzip body
        // labelled X-GZIP that the client must unzip to get an ad.
        server = ColumbusTesting.server(new MockResponse().setResponseCode(500).setBody("busy"), new MockResponse().setBody("<html>"),
                answer(), new MockResponse().setHeader("Content-Encoding", "X-GZIP").setBody(new Buffer().write(zipped.toByteArray())));
        SharedPreferences prefs = activity.getSharedPreferences(AdSettings.PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(AdSettings.KEY_ADS_CLOSED, true).commit();
        load("tag", 1);
        prefs.edit().clear().commit();
        // Limited ad tracking stops the load with a log line, not a listener event. This ad has no
        // listener, so await watches the log instead.
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 1);
        new InterstitialAd(activity, "tag").loadAd();
        await(() -> ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(l -> l.msg.equals("Google adTracking limit")));
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 0);
        assertEquals(0, server.getRequestCount());

        for (int i = 2; i <= 4; i++) {
            load("tag", i);
        }
        // Load 5 reads the gzip answer. Calling loadAd again on the loaded ad gives a second
        // onAdLoaded, and the request count of 4 below shows it sent nothing.
        load("tag", 5).loadAd();
        await(() -> events.size() == 6);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        load("tag", 7);
        assertEquals("[onAdError(1002), onAdError(3001), onAdError(3002), onAdError(1001), onAdLoaded, onAdLoaded, onAdError(1000)]",
                events.toString().replaceAll("\\((\\d+) [^)]*", "($1"));
        assertEquals(4, server.getRequestCount());
        // After the first request is skipped, the second has sequence number 1: it was the second
        // request on one connection, so the 500 answer left that connection open.
        server.takeRequest();
        assertEquals("the connection of the 500 answer is used again", 1, server.takeRequest().getSequenceNumber());
    }

    @Test
    public void showsVideoAndRefusesOtherTypes() throws Exception {
        server = ColumbusTesting.server(answer(ad(2, 2)), answer(ad(3, 3)));
        load("tag.video", 1).registerViewForInteraction();
        ColumbusTesting.openThenClose();
        assertEquals(Arrays.asList("onAdLoaded", "onLoggingImpression", "onAdClicked", "onAdClosed"), events);
        // Five is the running total: the four video events plus the new onAdLoaded. The refusal
        // comes only from registerViewForInteraction, as event six with code 2002.
        load("tag.other", 5).registerViewForInteraction();
        await(() -> events.size() == 6);
        assertTrue(events.get(5).startsWith("onAdError(2002 "));
    }
}
