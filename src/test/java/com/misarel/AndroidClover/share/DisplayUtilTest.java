/*
 * Checks DisplayUtil's Lua-facing toast and dialogs, its memory and CPU readings, and its screen,
 * notch and signature helpers under Robolectric. memory() feeds ActivityManager's shadow with
 * fixed totals and a list of named processes, and PssByPid makes the reported PSS equal the pid
 * that was asked for, so the result shows which process was chosen. Notch cases set system
 * properties, a package feature or HwNotchSizeUtil's static notchSize. noNotch() resets that
 * static after each test.
 */
package com.misarel.AndroidClover.share;

import static com.misarel.AndroidClover.share.DisplayUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Debug;
import android.view.Display;
import android.widget.EditText;

import com.huawei.android.util.HwNotchSizeUtil;
import com.misarel.AndroidClover.MainActivity;
import com.misarel.android.LuaCaller;
import com.misarel.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayUtilTest.PssByPid.class)
public class DisplayUtilTest {
    private static final long MB = 1024 * 1024;

    /** Robolectric has no process memory: the PSS it answers is the pid asked for. */
    @Implements(ActivityManager.class)
    public static class PssByPid extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // With this, getAppUsedMemory returns the pid it queried, e.g. 101.
            info.dalvikPss = pids[0];
            return new Debug.MemoryInfo[]{info};
        }
    }

    private MainActivity activity;
    private LuaCaller lua;

    @Before
    public void startGame() {
        activity = TestApp.startMainActivity().get();
        lua = new LuaCaller(activity);
    }

    @After
    public void noNotch() {
        // notchSize is static, so a value set in one test would otherwise remain for later tests.
        HwNotchSizeUtil.notchSize = new int[]{0, 0};
    }

    private AlertDialog dialogFromLua(Runnable build) {
        lua.call(build);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The total is 4096 MB and the threshold 256 MB; process i is named package name plus suffix i
     * and gets pid 100 + i.
     */
    private ShadowActivityManager memory(long avail, boolean low, String... processes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096 * MB;
        info.availMem = avail;
        info.threshold = 256 * MB;
        info.lowMemory = low;
        ShadowActivityManager shadow = shadowOf(activity.getSystemService(ActivityManager.class));
        shadow.setMemoryInfo(info);
        ActivityManager.RunningAppProcessInfo[] infos = new ActivityManager.RunningAppProcessInfo[processes.length];
        for (int i = 0; i < processes.length; i++) {
            infos[i] = new ActivityManager.RunningAppProcessInfo(activity.getPackageName() + processes[i], 100 + i, null);
        }
        shadow.setProcesses(Arrays.asList(infos));
        return shadow;
    }

    @Test
    public void toastAndDialogsAnswerOnGameThread() {
        lua.call(() -> toast("saved"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        AlertDialog one = dialogFromLua(() -> build1ButtonDialog("T", "Hi", "OK", lua));
        assertEquals("Hi", shadowOf(one).getMessage());
        one.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogFromLua(() -> build2ButtonDialog("T", "M", "Yes", "No", lua)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog input = dialogFromLua(() -> buildInputDialog("T", "M", "old", "OK", "Cancel", lua));
        EditText edit = (EditText) shadowOf(input).getView();
        assertEquals("old", edit.getText().toString());
        edit.setText("Ann");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Each button, and the text typed into the input, reaches Lua on the GL thread in click
        // order.
        assertEquals("[onButton1Click@GLThread, onButton2Click@GLThread, onTextInput Ann@GLThread, onButton1Click@GLThread]",
                lua.answers());
    }

    @Test
    public void cancelAnswersOnCancelAndNoCallbackIsAllowed() {
        dialogFromLua(() -> build1ButtonDialog("T", "M", "OK", lua)).cancel();
        dialogFromLua(() -> build2ButtonDialog("T", "M", "Yes", "No", lua)).cancel();
        dialogFromLua(() -> buildInputDialog("T", "M", "", "OK", "Cancel", lua)).cancel();
        // A dialog with a null callback still handles its click, and adds nothing to the answers.
        dialogFromLua(() -> build1ButtonDialog("T", "M", "OK", null)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[onCancel@GLThread, onCancel@GLThread, onCancel@GLThread]", lua.answers());
    }

    @Test
    public void memoryAndCpuReadings() {
        // ":remote" gets pid 100; the main process, named exactly as the package, gets pid 101.
        memory(1024 * MB, false, ":remote", "").setMemoryClass(256);
        // The pid is set to the JVM's own process id, on which the pid CPU reading below relies.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        assertEquals(4096 * MB, getSysMemory());
        assertEquals(1024 * MB, getSysFreeMemory());
        assertEquals(256 * MB, getSysMemoryThreshold());
        // Used memory is total minus available: 4096 MB - 1024 MB = 3072 MB.
        assertEquals(3072 * MB, getSysUsedMemory());
        assertFalse(getSysLowMemory());
        assertEquals(101, getAppUsedMemory()); // pid of the main process, not of ":remote"
        // The memory class of 256 MB, expressed in KB: 256 * 1024.
        assertEquals(256 * 1024, getAppUsedMemoryApproximate());
        assertTrue(getTotalCpu() > 0);
        assertTrue(getPidCpu() > 0);
    }

    @Test
    public void lowMemoryFromTwiceThresholdOrSystemFlagAndNoMainProcess() {
        // 512 MB is exactly twice the 256 MB threshold and counts as low.
        memory(512 * MB, false);
        assertTrue(getSysLowMemory());
        // One MB more than twice the threshold is not low.
        memory(513 * MB, false);
        assertFalse(getSysLowMemory());
        // The system's low-memory flag alone makes it low; with only ":remote" running no main
        // process is found, so app memory is 0.
        memory(2048 * MB, true, ":remote");
        assertTrue(getSysLowMemory());
        assertEquals(0, getAppUsedMemory());
    }

    @Test
    public void screenMetrics() {
        assertTrue(getStatusBarHeight() > 0);
        assertTrue(getNavigationBarHeight() > 0);
        assertFalse(isNavigationBarShow());
        // With no notch source matching, the safe area is an empty Rect.
        assertEquals(new Rect(), getSafeArea());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        // The signature is checked both for an installed package and for one that is missing;
        // neither call throws.
        verifySignature(activity.getPackageName());
        verifySignature("com.example.absent");
    }

    @Test
    public void safeAreaFollowsTheFirstNotchThatMatchesAndBarRatio() {
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // The MIUI notch property gives a top inset equal to the status bar height.
        assertEquals(new Rect(0, (int) getStatusBarHeight(), 0, 0), getSafeArea());
        HwNotchSizeUtil.notchSize = new int[]{300, 90};
        // Huawei's notch size is {width, height}, and it takes precedence over the MIUI property:
        // top inset 90.
        assertEquals(new Rect(0, 90, 0, 0), getSafeArea());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The OPPO feature takes precedence over both and gives a fixed 80.
        assertEquals(new Rect(0, 80, 0, 0), getSafeArea());
        HwNotchSizeUtil.notchSize = new int[]{300};
        // A notch array with fewer than two values gives height 0.
        assertEquals(0, getHuaweiNotchHeight(activity));

        Display display = activity.getWindowManager().getDefaultDisplay();
        // A real height 100 px above the reported height means a navigation bar is showing.
        shadowOf(display).setRealHeight(display.getHeight() + 100);
        assertTrue(isNavigationBarShow());
    }
}
