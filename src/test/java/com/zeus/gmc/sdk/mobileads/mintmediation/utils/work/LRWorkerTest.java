package com.zeus.gmc.sdk.mobileads.mintmediation.utils.work;

import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.LrReportHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LRWorkerTest {
    @Rule
    public final MediationTestSupport mediation = new MediationTestSupport();

    @Test
    public void afterInitWorkManagerRunsLrWorkerWhichUploadsTheCachedReports() {
        LrReportHelper.cache("interstitial_show", "lr-worker-test");
        TestApp.startMainActivity();
        // only LRWorker uploads the cache
        await(() -> mediation.server.reports().stream().anyMatch(body -> body.contains("\"pid\":\"lr-worker-test\"")));
    }
}
