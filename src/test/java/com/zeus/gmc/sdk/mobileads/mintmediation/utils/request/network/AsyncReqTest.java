/*
 * Maps each way an AsyncReq can end to what its callback reports. Each request runs through run()
 * on the test thread, so calls fills in request order.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import static org.junit.Assert.assertEquals;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

import org.junit.Rule;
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
    @Rule
    public final MockWebServer server = new MockWebServer();

    private final List<String> calls = new ArrayList<>();

    /** The callback adds "ok <body>" or the code (511: and message) to calls. */
    private void run(String url) {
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
    }

    @Test
    public void answersAndFailuresMapToTheirCodes() {
        // 204 becomes 501, 404 becomes 513, 500 stays 500, and 503 becomes 511 with the status as
        // its message.
        for (int code : new int[] {200, 204, 404, 500, 503}) {
            server.enqueue(new MockResponse().setResponseCode(code).setBody(code == 200 ? "{}" : ""));
            run(server.url("/mediation/init").toString());
        }
        // An unsupported scheme gives 530 without sending a request.
        run("nohttp://127.0.0.1/x");
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // HTTPS to the plain mock server, which also drops the connection at once, gives 512.
        run("https://127.0.0.1:" + server.getPort() + "/mediation/init");
        assertEquals(Arrays.asList("ok {}", "501", "513", "500", "511 503", "530", "512"), calls);
    }
}
