/*
 * Checks the "network status" dialog built for Lua, whose "don't remind" checkbox is backed by the
 * "net_tip" key in the pre_package_info preferences. With the box checked, button 1 stores true,
 * and a later request answers button 1 at once without a new dialog. Unchecking before button 1
 * stores false, while button 2 or cancelling removes the key. LuaCaller records each answer
 * together with the thread it arrived on.
 */
package com.misarel.AndroidClover.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.android.LuaCaller;
import com.misarel.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonAlertDialogTest {
    private static final String KEY = "net_tip";

    private MainActivity activity;
    private LuaCaller lua;

    @Before
    public void startGame() {
        activity = TestApp.startMainActivity().get();
        // Records each answer as "name@thread", e.g. "onButton1Click@GLThread".
        lua = new LuaCaller(activity);
    }

    private AlertDialog askFromLua() {
        // The dialog is built inside a Lua call, and the latest dialog shown is returned.
        lua.call(() -> CommonAlertDialog.buildNetStatusDialog("No Wi-Fi", "Use mobile data?", "Don't remind", KEY, "Yes", "No", lua));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("pre_package_info", Context.MODE_PRIVATE);
    }

    @Test
    public void dontRemindIsStoredThenDialogSkippedWithButton1() {
        AlertDialog dialog = askFromLua();
        // The box starts checked, so this click stores true.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[onButton1Click@GLThread]", lua.answers());
        assertTrue(preferences().getBoolean(KEY, false));

        // The latest dialog is still the first one, so no dialog was shown, and button 1 is
        // answered straight away.
        assertSame(dialog, askFromLua());
        assertEquals("[onButton1Click@GLThread, onButton1Click@GLThread]", lua.answers());
    }

    @Test
    public void uncheckingButton2OrCancelMakeItAskAgain() {
        AlertDialog dialog = askFromLua();
        ((CheckBox) shadowOf(dialog).getView()).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[onButton1Click@GLThread]", lua.answers());
        // Reading with default true shows that false was actually stored.
        assertFalse(preferences().getBoolean(KEY, true));

        askFromLua().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("[onButton1Click@GLThread, onButton2Click@GLThread]", lua.answers());
        // Button 2 removes the key rather than storing false.
        assertFalse(preferences().contains(KEY));

        dialog = askFromLua();
        // Showing the dialog already stores true, before any button is pressed.
        assertTrue(preferences().getBoolean(KEY, false));
        dialog.cancel();
        // Cancelling sends no answer to Lua.
        assertEquals("[onButton1Click@GLThread, onButton2Click@GLThread]", lua.answers());
        // and it removes the key that showing the dialog stored.
        assertFalse(preferences().contains(KEY));
    }
}
