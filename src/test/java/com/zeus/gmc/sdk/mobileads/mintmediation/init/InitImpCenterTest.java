/*
 * Tests InitImpCenter's init flow, started by MintAds.init or by the test app's main activity,
 * while MediationTestSupport resets state. Outcomes are read in two ways: through logs, which
 * keeps InitImpCenter log messages with a given prefix, and through results, which collects
 * "success" or each error code passed to the InitCallback. Retry delays run on the main looper's
 * clock. Tests move that clock with idleFor, while await only runs what is already due.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.init;

import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport;
import com.zeus.gmc.sdk.mobileads.mintmediation.MintAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

import org.junit.Rule;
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
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import adserver.AdServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InitImpCenterTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    @Rule
    public final MediationTestSupport mediation = new MediationTestSupport();
    private final List<Object> results = new ArrayList<>();

    private void init() {
        MintAds.init(Robolectric.buildActivity(Activity.class).setup().get(), "key", new InitCallback() {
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
        return ShadowLog.getLogsForTag("InitImpCenter").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void initFromMainActivityRetriesOn501AndAtOnceOn500ThenSucceeds() {
        // 204 maps to 501, which schedules a retry after 1 s. The retry gets the 500, which inits
        // again without delay, and the third answer is the success body.
        MediationTestSupport.serve(server, new MockResponse().setResponseCode(204), new MockResponse().setResponseCode(500),
                new MockResponse().setBody("{\"columbusKey\":\"1#2\",\"placements\":[]}"));
        TestApp.startMainActivity();
        await(() -> logs("check retry in 1 seconds").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 500 inits again at once (await does not move the clock)
        await(() -> logs("init success").size() == 1);
        // One failure log for the 501 and one for the 500.
        assertEquals(2, logs("init failed, errorCode").size());
    }

    @Test
    public void retriesEachSecondThirteenTimesThenDoublesAndGivesUpWith122() {
        // An unsupported scheme fails every request with 530 without reaching any server.
        System.setProperty(AdServer.URL_PROPERTY, "nohttp://127.0.0.1");
        init();
        await(() -> logs("check retry").size() == 1);
        // The first retry is due at exactly 1000 ms: 999 ms runs nothing, and one more millisecond
        // runs retry 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(logs("start init retry").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("start init retry, counter = 1"), logs("start init retry"));

        // each retry fires within 25 days (the delay in ms overflows int past counter 33)
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            // Delays double from 2 s at counter 13, so counter 33 waits 2^21 s = 2,097,152,000 ms.
            // That is still below Integer.MAX_VALUE = 2,147,483,647, while 25 days is
            // 2,160,000,000 ms. The wait expects one more 530 failure than retries, counting the
            // first attempt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(25));
            await(() -> logs("init failed, errorCode = 530").size() == logs("start init retry").size() + 1);
        }
        // After 63 retries the callback receives 122 once.
        assertEquals(Arrays.<Object>asList(122), results);
        assertEquals(63, logs("start init retry").size());
        // Entry i holds counter i: counters 0 to 12 wait 1 s, then each wait doubles.
        assertEquals("check retry in 2 seconds later, counter = 13", logs("check retry").get(13));
        assertEquals("check retry in 4 seconds later, counter = 14", logs("check retry").get(14));
    }

    @Test
    public void withoutNetworkWaitsForConnectivityAndOtherErrorsAreAnswered() throws Exception {
        MediationTestSupport.serve(server, new MockResponse().setResponseCode(503));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, init sends nothing even after a minute of looper time; it waits
        // for connectivity instead of a timer.
        shadowOf(cm).setActiveNetworkInfo(null);
        init();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, server.getRequestCount());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // The connectivity broadcast starts the request. 503 maps to 511, which goes straight to
        // the callback.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> logs("init failed, errorCode = 511").size() == 1);
        // Ten more minutes bring no second request, so 511 is not retried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, server.getRequestCount());
        assertEquals(Arrays.<Object>asList(511), results);
    }

    @Test
    public void failingAgainOfflineAfterTheReceiverIsRegisteredWaitsForConnectivityAgain() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        CountDownLatch offline = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The count already includes the request being dispatched. Requests 1 and 2 get
                // 500, number 2 only after the test has gone offline, and request 3 gets the
                // success body.
                int count = server.getRequestCount();
                if (count == 2) {
                    offline.await();
                }
                return count < 3 ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody("{\"columbusKey\":\"1#2\",\"placements\":[]}");
            }
        });
        System.setProperty(AdServer.URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        init();
        // the first 500 registers the receiver and inits again at once; that second try fails offline
        await(() -> server.getRequestCount() == 2);
        // The second 500 is held until the network is off, so its failure is handled offline and
        // init waits for the broadcast rather than retrying.
        shadowOf(cm).setActiveNetworkInfo(null);
        offline.countDown();
        await(() -> logs("init failed, errorCode = 500").size() == 2);

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Reconnecting lets the third request through to success.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> results.equals(Arrays.asList("success")));
    }
}
