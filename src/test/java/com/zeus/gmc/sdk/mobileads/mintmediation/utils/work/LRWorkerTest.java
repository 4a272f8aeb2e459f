package com.zeus.gmc.sdk.mobileads.mintmediation.utils.work;

import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.LrReportHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LRWorkerTest {
    private AdServer server;

    @Before
    public void setUp() {
        MediationTestSupport.reset();
        server = AdServer.start(0);
        System.setProperty(AdServer.URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(AdServer.URL_PROPERTY);
        server.stop();
    }

    @Test
    public void afterInitWorkManagerRunsLrWorkerWhichUploadsTheCachedReports() {
        LrReportHelper.cache("interstitial_show", "lr-worker-test");
        TestApp.startMainActivity();
        await(() -> server.reports().stream().anyMatch(body -> body.contains("\"pid\":\"lr-worker-test\"")));
        assertEquals("start doWork", ShadowLog.getLogsForTag("LRWorker").get(0).msg);
    }
}
