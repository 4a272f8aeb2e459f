package com.misarel.AndroidClover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/**
 * The start command (see README): starts the ad server stand-in on a loopback port, then brings
 * up MainApplication and MainActivity under Robolectric and lets the app run for a while, its log
 * going to the terminal (-Drobolectric.logging=stdout). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws InterruptedException {
        AdServer server = AdServer.start(0);
        System.setProperty("clover.adserver.url", server.url());
        System.out.println("ad server stand-in on " + server.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            long seconds = Long.getLong("run.seconds", 10);
            for (long i = 0; i < seconds * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("MainActivity running: " + !activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
