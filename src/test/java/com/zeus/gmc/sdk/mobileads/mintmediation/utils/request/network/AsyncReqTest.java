package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import static org.junit.Assert.assertEquals;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class AsyncReqTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs one request on this thread; what reached the callback: "ok <body>" or the error code. */
    private static List<String> run(String url) {
        final List<String> calls = new ArrayList<>();
        AsyncReq req = new AsyncReq(Request.get(url));
        req.setCallback(new AsyncReq.OnTaskCallback() {
            @Override
            public void onSuccess(Response response) {
                calls.add("ok " + response.body());
            }

            @Override
            public void onError(Error error) {
                calls.add(error.getErrorCode() == 511 ? "511 " + error.getErrorMessage() : String.valueOf(error.getErrorCode()));
            }
        });
        req.run();
        return calls;
    }

    private List<String> answer(MockResponse response) {
        server.enqueue(response);
        return run(server.url("/mediation/init").toString());
    }

    @Test
    public void answersAndFailuresMapToTheirCodes() {
        assertEquals(Arrays.asList("ok {}"), answer(new MockResponse().setBody("{}")));
        // no connection for a url that is not http(s); nothing is sent
        assertEquals(Arrays.asList("530"), run("nohttp://127.0.0.1/x"));
        assertEquals(Arrays.asList("501"), answer(new MockResponse().setResponseCode(204)));
        assertEquals(Arrays.asList("513"), answer(new MockResponse().setResponseCode(404)));
        assertEquals(Arrays.asList("500"), answer(new MockResponse().setResponseCode(500)));
        // any other failure is 511 carrying the exception's message
        assertEquals(Arrays.asList("511 503"), answer(new MockResponse().setResponseCode(503)));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals(Arrays.asList("512"), run("https://127.0.0.1:" + server.getPort() + "/mediation/init"));
        assertEquals(6, server.getRequestCount());
    }
}
