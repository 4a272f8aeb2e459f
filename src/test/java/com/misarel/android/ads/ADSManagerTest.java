package com.misarel.android.ads;

import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ADSManagerTest {
    private AdServer server;
    private MainActivity activity;

    /** The game's listener: what reached it, in order. */
    private static final class Game implements ADSListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onError(String message) {
            calls.add("error " + message);
        }

        @Override
        public void onRewarded() {
            calls.add("rewarded");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        @Override
        public void onStatus(String status) {
            calls.add(status);
        }
    }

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

    private void startAndLoad() {
        activity = TestApp.startMainActivity().get();
        await(() -> ADSManager.getInstance().isInterstitialReady() && ADSManager.getInstance().isRewardVideoReady());
    }

    private ViewGroup bannerParent() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Waits for a new ad dialog after the given one. */
    private static AlertDialog adDialog(final AlertDialog before) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitOnGame(Game game, String call) {
        await(() -> {
            TestApp.drainGlThread(activity);
            return game.calls.contains(call);
        });
    }

    private static List<String> managerLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADSManager")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void gameShowsBannerInterstitialAndRewardedVideoFromTheAdServer() {
        startAndLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> bannerParent().getChildCount() == 1);
        assertTrue(bannerParent().getChildAt(0).getClass().getName().endsWith("BannerAdView"));
        ADSManager.getInstance().hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, bannerParent().getVisibility());
        ADSManager.getInstance().showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bannerParent().getVisibility());

        Game interstitial = new Game();
        ADSManager.getInstance().showInterstitial(interstitial, "stage_clear");
        AlertDialog dialog = adDialog(null);
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        awaitOnGame(interstitial, "finish");
        assertEquals(Arrays.asList("InterstitialAdShowSucceeded", "InterstitialAdClicked", "InterstitialAdClosed", "finish"),
                interstitial.calls);

        // the reward ends a rewarded show: the close that follows reaches no one
        Game rewarded = new Game();
        ADSManager.getInstance().showRewardVideo(rewarded, "daily_bonus");
        tap(adDialog(dialog), DialogInterface.BUTTON_NEGATIVE);
        awaitOnGame(rewarded, "rewarded");
        TestApp.drainGlThread(activity);
        assertEquals(Arrays.asList("RewardedVideoAdOpened", "RewardedVideoAdStarted", "RewardedVideoAdRewarded", "rewarded"),
                rewarded.calls);
    }

    @Test
    public void showIsRefusedUntilReadyAndWhileInPlayAndTakenAgainOnceTheShowEnds() {
        activity = TestApp.startMainActivity().get();
        Game early = new Game();
        ADSManager.getInstance().showInterstitial(early, "a");
        ADSManager.getInstance().showRewardVideo(early, "a");
        assertEquals(Arrays.asList("error ADS_NOT_READY", "error ADS_NOT_READY"), early.calls);

        await(() -> ADSManager.getInstance().isInterstitialReady());
        Game first = new Game();
        Game second = new Game();
        ADSManager.getInstance().showInterstitial(first, "b");
        ADSManager.getInstance().showInterstitial(second, "c");
        assertEquals(Arrays.asList("error ADS_IN_PLAY"), second.calls);
        tap(adDialog(null), DialogInterface.BUTTON_NEGATIVE);
        awaitOnGame(first, "finish");
        // the shown ad is used up, so the next request is refused as not ready and loads a new one
        ADSManager.getInstance().showInterstitial(second, "d");
        assertEquals(Arrays.asList("error ADS_IN_PLAY", "error ADS_NOT_READY"), second.calls);

        // a failed show ends the show as well
        await(() -> ADSManager.getInstance().isInterstitialReady());
        activity.finish();
        Game failed = new Game();
        ADSManager.getInstance().showInterstitial(failed, "e");
        awaitOnGame(failed, "InterstitialAdShowFailed");
        Game next = new Game();
        ADSManager.getInstance().showInterstitial(next, "f");
        awaitOnGame(next, "InterstitialAdShowFailed");
        assertEquals(2, failed.calls.size());
        assertTrue(failed.calls.get(1).startsWith("error "));
    }

    @Test
    public void bannerIsLoadedAgainFifteenSecondsAfterAFailure() {
        activity = TestApp.startMainActivity().get();
        await(InitHelper::isInitialized);
        System.setProperty(AdServer.URL_PROPERTY, "http://127.0.0.1:1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> managerLogs().contains("onBannerAdLoadFailed: "));
        System.setProperty(AdServer.URL_PROPERTY, server.url());

        await(() -> bannerParent().getChildCount() == 1, 25000);
        assertTrue(managerLogs().contains("onBannerAdReload: "));
    }
}
