package com.zeus.gmc.sdk.mobileads.mintmediation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitImpCenter;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.AdapterHelper;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Fresh mediation state for each test (Robolectric keeps statics), and the ad server's parts. */
public final class MediationTestSupport {
    private MediationTestSupport() {
    }

    /** Not initialised, no adapter, and InitImpCenter as after its reset (no network receiver). */
    public static void reset() {
        TestApp.setStatic(InitHelper.class, "state", 0);
        TestApp.setStatic(AdapterHelper.class, "adapter", null);
        InitImpCenter center = InitImpCenter.getInstance();
        setField(center, "retryCount", 0);
        setField(center, "retryDelay", 1);
        setField(center, "networkReceiver", null);
        setField(center, "callback", null);
    }

    static void setField(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background work is real). */
    public static void await(BooleanSupplier condition) {
        await(condition, 10000);
    }

    public static void await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The "mediation" object the ad server stand-in answers on /mediation/init. */
    public static String mediationConfig() throws Exception {
        String data = IOUtils.toString(AdServer.class.getResourceAsStream("/adserver/adserver.json"), StandardCharsets.UTF_8);
        return new JSONObject(data).getJSONObject("mediation").toString();
    }

    /** A server answering /mediation/init with these answers in turn (the last one repeats), others 404. */
    public static MockWebServer initServer(final List<MockResponse> initAnswers) throws Exception {
        MockWebServer server = new MockWebServer();
        final Iterator<MockResponse> answers = initAnswers.iterator();
        server.setDispatcher(new Dispatcher() {
            private MockResponse last = new MockResponse().setResponseCode(404);

            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/mediation/init")) {
                    return new MockResponse().setResponseCode(404);
                }
                if (answers.hasNext()) {
                    last = answers.next();
                }
                return last;
            }
        });
        server.start();
        System.setProperty(AdServer.URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }
}
