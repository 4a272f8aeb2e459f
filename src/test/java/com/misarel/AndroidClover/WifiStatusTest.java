/*
 * Each test starts MainActivity and sends Wi-Fi state broadcasts. It checks which answers the
 * registered Lua listener receives and that they arrive on the GL thread. LuaCaller reports each
 * answer together with the name of the thread it came on.
 */
package com.misarel.AndroidClover;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.misarel.android.LuaCaller;
import com.misarel.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiStatusTest {
    private MainActivity activity;
    private LuaCaller lua;

    @Before
    public void startGame() {
        activity = TestApp.startMainActivity().get();
        lua = new LuaCaller(activity);
    }

    private void broadcast(Integer state) {
        Intent intent = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // With null the intent carries no state extra at all.
        if (state != null) {
            intent.putExtra(WifiManager.EXTRA_WIFI_STATE, state);
        }
        activity.sendBroadcast(intent);
    }

    @Test
    public void wifiStateReachesLuaListenerOnGameThread() {
        // The listener is registered inside lua.call rather than straight from the test thread.
        lua.call(() -> WifiStatus.registerLuaListener(lua));
        broadcast(WifiManager.WIFI_STATE_ENABLED);
        assertEquals("[onSuccess null@GLThread]", lua.answers());

        ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Turning Wi-Fi off through the shadowed WifiManager must show up in getWifiEnabled.
        assertFalse(WifiStatus.getWifiEnabled());
    }

    @Test
    public void eachStateMapsToItsAnswerAndOnlyTheLastListenerHears() {
        broadcast(WifiManager.WIFI_STATE_ENABLED);
        lua.answers(); // no listener yet
        LuaCaller replaced = new LuaCaller(activity);
        // The second registration replaces the first, so replaced must end with no answers.
        lua.call(() -> WifiStatus.registerLuaListener(replaced));
        lua.call(() -> WifiStatus.registerLuaListener(lua));

        broadcast(WifiManager.WIFI_STATE_DISABLING);
        broadcast(WifiManager.WIFI_STATE_DISABLED);
        broadcast(WifiManager.WIFI_STATE_ENABLING);
        broadcast(WifiManager.WIFI_STATE_UNKNOWN);
        broadcast(null);
        // Five broadcasts must give exactly these three answers, in this order, so two of them
        // produce no answer.
        assertEquals("[onCancel@GLThread, onError 1 unknown@GLThread, onError 1 unknown@GLThread]", lua.answers());
        assertEquals("[]", replaced.answers());
    }
}
