/*
 * JUnit rule plus static helpers shared by the mediation tests. before clears the init state and
 * adapter statics and resets the InitImpCenter singleton through its private resetState. It then
 * drops the singleton's networkReceiver, starts an AdServer and points the URL system property at
 * it. after clears that property, stops the server and resets the two statics again. serve lets a
 * test answer from a MockWebServer instead by overwriting the same property, which after still
 * clears.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitImpCenter;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.AdapterHelper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/** Fresh mediation state in and after each test (Robolectric keeps statics), and an ad server. */
public final class MediationTestSupport extends ExternalResource {
    public AdServer server;

    @Override
    protected void before() throws Exception {
        resetStatics();
        Method resetState = InitImpCenter.class.getDeclaredMethod("resetState");
        resetState.setAccessible(true);
        resetState.invoke(InitImpCenter.getInstance());
        // The receiver field is nulled after resetState, so the singleton holds no networkReceiver
        // left from an earlier test.
        Field receiver = InitImpCenter.class.getDeclaredField("networkReceiver");
        receiver.setAccessible(true);
        receiver.set(InitImpCenter.getInstance(), null);
        server = AdServer.start(0);
        System.setProperty(AdServer.URL_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        System.clearProperty(AdServer.URL_PROPERTY);
        server.stop();
        resetStatics();
    }

    private static void resetStatics() {
        TestApp.setStatic(InitHelper.class, "state", 0);
        TestApp.setStatic(AdapterHelper.class, "adapter", null);
    }

    /** Runs the main looper until the condition holds (background work is real). */
    public static void await(BooleanSupplier condition) {
        // The 30 s deadline is wall-clock time. idle() runs only tasks already due and never
        // advances the looper clock, so delayed retries still need idleFor.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to post their results before the
                // next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The ad server setting points at the server, which gives these answers, then 404. */
    public static void serve(MockWebServer server, MockResponse... answers) {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        for (MockResponse answer : answers) {
            server.enqueue(answer);
        }
        // This overrides the AdServer URL set by before; after clears the property whatever it
        // holds.
        System.setProperty(AdServer.URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }
}
