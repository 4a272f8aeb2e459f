package com.zeus.gmc.sdk.mobileads.mintmediation.init;

import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport;
import com.zeus.gmc.sdk.mobileads.mintmediation.MintAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class InitImpCenterTest {
    private MockWebServer server;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        MediationTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(AdServer.URL_PROPERTY);
        if (server != null) {
            server.shutdown();
        }
    }

    private MockWebServer serve(MockResponse... initAnswers) throws Exception {
        server = MediationTestSupport.initServer(Arrays.asList(initAnswers));
        return server;
    }

    private static MockResponse config() throws Exception {
        return new MockResponse().setBody(MediationTestSupport.mediationConfig());
    }

    /** MintAds.init from a plain activity; the callback's answers go to results. */
    private void init() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MintAds.init(activity, "key", new InitCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(Error error) {
                results.add(error.getErrorCode());
            }
        });
    }

    private static List<String> logs(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InitImpCenter")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void initFromMainActivityRetriesAfterNoAnswerAndSucceeds() throws Exception {
        serve(new MockResponse().setResponseCode(204), config());
        TestApp.startMainActivity();
        await(() -> logs("check retry in 1 seconds").size() == 1);
        assertEquals(1, server.getRequestCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !logs("init success").isEmpty());
        assertTrue(InitHelper.isInitialized());
        // the game's init callback loads its ads from the ad server
        await(() -> server.getRequestCount() >= 4);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            paths.add(server.takeRequest().getPath());
        }
        assertTrue(paths.get(1).startsWith("/mediation/init?appKey="));
        assertTrue(paths.contains("/columbus/ad"));
    }

    @Test
    public void retriesEachSecondThirteenTimesThenDoublesAndGivesUpWith122() {
        System.setProperty(AdServer.URL_PROPERTY, "nohttp://127.0.0.1");
        init();
        await(() -> logs("check retry").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(logs("start init retry").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("start init retry, counter = 1"), logs("start init retry"));

        // each retry fires within 25 days (the delay in ms overflows int past counter 33)
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(25));
            await(() -> logs("init failed, errorCode = 530").size() == logs("start init retry").size() + 1);
        }
        assertEquals(Arrays.<Object>asList(122), results);
        assertEquals(63, logs("start init retry").size());
        List<String> delays = logs("check retry in ");
        assertEquals("check retry in 1 seconds later, counter = 12", delays.get(12));
        assertEquals("check retry in 2 seconds later, counter = 13", delays.get(13));
        assertEquals("check retry in 4 seconds later, counter = 14", delays.get(14));
        assertEquals(1, logs("retry over limit").size());
    }

    @Test
    public void withoutNetworkWaitsForConnectivityThenInits() throws Exception {
        serve(config());
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        init();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, server.getRequestCount());
        assertTrue(results.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> !results.isEmpty());
        assertEquals(Arrays.<Object>asList("success"), results);
    }

    @Test
    public void serverError500InitsAgainAtOnceWhileOtherErrorsStop() throws Exception {
        serve(new MockResponse().setResponseCode(500), config());
        init();
        await(() -> !results.isEmpty());
        assertEquals(Arrays.<Object>asList("success"), results);
        assertEquals(2, server.getRequestCount());

        MediationTestSupport.reset();
        results.clear();
        server.shutdown();
        serve(new MockResponse().setResponseCode(503));
        init();
        await(() -> !logs("init failed, errorCode = 511").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, server.getRequestCount());
        assertTrue(results.isEmpty());
        assertFalse(InitHelper.isInitialized());
        assertNull(InitHelper.findPlacement("id", "375"));
    }
}
