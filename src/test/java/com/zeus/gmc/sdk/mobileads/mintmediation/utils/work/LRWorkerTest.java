/*
 * Checks that LRWorker uploads the report cache once the main activity starts mediation init. A
 * report cached with a marker pid must reach MediationTestSupport's AdServer. WorkManager must
 * also record a succeeded run under the worker's class-name tag.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.work;

import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.LrReportHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        // and WorkManager records the run as a success
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        await(() -> succeeded(workManager));
    }

    /**
     * getWorkInfosByTag returns a future, and get blocks until it completes. Any failure ends the
     * test as an AssertionError.
     */
    private static boolean succeeded(WorkManager workManager) {
        try {
            List<WorkInfo> infos = workManager.getWorkInfosByTag(LRWorker.class.getName()).get();
            return infos.stream().anyMatch(info -> info.getState() == WorkInfo.State.SUCCEEDED);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
