/*
 * Robolectric tests of app start. The first test checks what MainApplication and MainActivity set
 * up, the second that the launch screen finishes, and the third that each lifecycle call reaches
 * every registered platform helper in order. Assertions read Android's log through ShadowLog,
 * whose entries logs turns into "tag message" strings.
 */
package com.misarel.AndroidClover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.view.ViewGroup;

import com.misarel.AndroidClover.share.NotificationUtil;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.platform.PlatformType;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndMainActivityInitialisesEverySubsystem() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // Application start must have written config.json into the files folder and taken MI from
        // it as the platform.
        assertTrue(new File(app.getFilesDir(), "config.json").exists());
        assertSame(PlatformType.MI, MainActivityHolder.PLATFORM);
        assertNotNull(MetaInfo.getCpuAbi());
        // The default uncaught-exception handler must come from ApplicationHelper. It is matched
        // by class-name prefix, so nested and anonymous classes pass.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.misarel.android.ApplicationHelper"));
        assertTrue(logs().contains("Clover MainApplication attachBaseContext begin"));
        assertTrue(logs().contains("WeChatSocialPlatform onAppAttachBaseContext"));
        // The process name is found for this app's own pid and is null for a pid that no process
        // owns.
        assertEquals(app.getPackageName(), MainAppWrapper.getProcessName(app, Process.myPid()));
        assertNull(MainAppWrapper.getProcessName(app, Process.myPid() + 1));

        MainActivity activity = TestApp.startMainActivity().get();
        assertSame(activity, MainActivityHolder.ACTIVITY);
        assertSame(activity, NotificationUtil.kMainActivity);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default"));
        // Some receiver must be registered for the Wi-Fi state broadcast.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the FrameLayout from onCreate, and exactly one view
        // must have been added to it during start.
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertTrue(logs().contains("Clover MainActivity onResume"));
    }

    @Test
    public void launchScreenCoversTheGameAndFinishesAfterItsDelay() throws InterruptedException {
        Intent launch = shadowOf(TestApp.startMainActivity().get()).getNextStartedActivity();
        assertEquals(LaunchScreenActivity.class.getName(), launch.getComponent().getClassName());

        // The launch screen is built from the intent MainActivity sent, with an ms extra of 50
        // added.
        Activity screen = Robolectric.buildActivity(LaunchScreenActivity.class, launch.putExtra("ms", 50)).setup().get();
        // Polls at most 250 times, 20 ms apart, so the screen gets about five seconds to finish.
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void proxyForwardsEveryLifecycleCallToEachHelperInOrder() {
        List<?> helpers = APSManager.getInstance().getPlatformHelpers();
        // getPlatformHelpers hands back the manager's own list, so clearing it drops helpers
        // registered at start, and helpers.size then counts only the new ones.
        helpers.clear();
        APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.tencent.TencentPlatformHelper");
        // A class that is not in the app is skipped, so two of the three registrations remain.
        APSManager.getInstance().registerPlatformHelper("com.misarel.not.InTheApp");
        APSManager.getInstance().registerPlatformHelper("com.misarel.clover.wechat.WeChatSocialPlatform");
        assertEquals(2, helpers.size());
        ShadowLog.clear();

        ActivityController<MainActivity> controller = TestApp.startMainActivity();
        Intent request = new Intent(Intent.ACTION_VIEW);
        controller.get().startActivityForResult(request, 7);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        // Restart brings onActivityRestart and then a second onActivityStart before destroy.
        controller.newIntent(new Intent()).pause().stop().restart().destroy();
        ((MainApplication) RuntimeEnvironment.getApplication()).onTerminate();

        List<String> expected = new ArrayList<>();
        // For each call the Tencent helper must log before the WeChat one, matching registration
        // order. RESULT_OK prints as -1.
        for (String call : new String[]{"onActivityCreate", "onActivityStart", "onActivityResume", "onActivityResult 7 -1",
                "onActivityNewIntent", "onActivityPause", "onActivityStop", "onActivityRestart", "onActivityStart",
                "onActivityDestroy", "onApplicationTerminate"}) {
            expected.add("TencentPlatformHelper " + call);
            expected.add("WeChatSocialPlatform " + call);
        }
        List<String> got = new ArrayList<>();
        for (String line : logs()) {
            // Keeps only helper lines and drops any line equal to the one before it, so one call
            // logged twice in a row counts once.
            if (line.contains("Platform") && (got.isEmpty() || !got.get(got.size() - 1).equals(line))) {
                got.add(line);
            }
        }
        assertEquals(expected, got);
    }

    private static List<String> logs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.tag + " " + item.msg);
        }
        return lines;
    }
}
