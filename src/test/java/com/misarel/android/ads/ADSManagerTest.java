/*
 * Drives the app's ad manager end to end under Robolectric. Each test starts MainActivity with
 * fresh singletons, polls through MediationTestSupport's await until the wanted ads are ready,
 * then asks for a show and taps the buttons of the ad dialog that appears. Game stores every
 * ADSListener callback as a string in arrival order. awaitOnGame drains the game thread on each
 * poll, so work posted there runs before the check. The tests compare those lists to fix which
 * status events and results reach the game, and in what order.
 */
package com.misarel.android.ads;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitHelper;

import org.junit.Rule;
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
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ADSManagerTest {
    /**
     * As a rule the mock server is started before and shut down after each test; only the banner
     * retry test gives it an answer to serve.
     */
    @Rule
    public final MockWebServer mock = new MockWebServer();
    /**
     * Its server is the one the banner retry test switches the ad server property to once the
     * first load has failed.
     */
    @Rule
    public final MediationTestSupport mediation = new MediationTestSupport();
    private MainActivity activity;
    private ADSManager ads;

    /** What reached the game, in order. */
    private static final class Game implements ADSListener {
        /**
         * The list is synchronized because callbacks may be added from other threads while the
         * test thread polls and reads it.
         */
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
            // Status names are added bare, so a list mixes event names such as
            // "InterstitialAdClosed" with the tagged results "error …", "rewarded" and "finish".
            calls.add(status);
        }
    }

    private void start() {
        activity = TestApp.startMainActivity().get();
        ads = ADSManager.getInstance();
    }

    /**
     * The banner is expected as the only child of the content view's first grandchild, so a change
     * to MainActivity's view nesting breaks this lookup.
     */
    private ViewGroup bannerParent() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Taps buttons of the next ad dialog after the given one; returns it. */
    private static AlertDialog tap(AlertDialog after, int... buttons) {
        // Passing the previously tapped dialog keeps a dialog that is still the latest from being
        // taken for the new ad; with null, any dialog counts.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != after && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int button : buttons) {
            dialog.getButton(button).performClick();
            // Idling after each click runs what the click posted before the next button is
            // pressed, so positive then negative gives Clicked before Closed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    private void awaitOnGame(Game game, String call) {
        await(() -> {
            TestApp.drainGlThread(activity);
            return game.calls.contains(call);
        });
    }

    @Test
    public void gameShowsBannerInterstitialAndRewardedVideoFromTheAdServer() {
        start();
        await(() -> ads.isInterstitialReady() && ads.isRewardVideoReady());
        // Advancing the main looper by one second lets the banner's delayed load run before the
        // test waits for the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> bannerParent().getChildCount() == 1);
        assertTrue(bannerParent().getChildAt(0).getClass().getName().endsWith("BannerAdView"));

        Game interstitial = new Game();
        ads.showInterstitial(interstitial, "stage_clear");
        // The positive button opens the ad and the negative one closes it; the dialog is kept so
        // the rewarded show can tell its own dialog apart.
        AlertDialog dialog = tap(null, BUTTON_POSITIVE, BUTTON_NEGATIVE);
        awaitOnGame(interstitial, "finish");
        assertEquals(Arrays.asList("InterstitialAdShowSucceeded", "InterstitialAdClicked", "InterstitialAdClosed", "finish"),
                interstitial.calls);

        // the reward ends the show: the close reaches no one
        Game rewarded = new Game();
        ads.showRewardVideo(rewarded, "daily_bonus");
        tap(dialog, BUTTON_NEGATIVE);
        awaitOnGame(rewarded, "rewarded");
        // This extra drain lets any callback still queued after "rewarded" reach the list, so the
        // exact assertion below proves that nothing follows the reward.
        TestApp.drainGlThread(activity);
        assertEquals(Arrays.asList("RewardedVideoAdOpened", "RewardedVideoAdStarted", "RewardedVideoAdRewarded", "rewarded"),
                rewarded.calls);
    }

    @Test
    public void showIsRefusedWhileInPlayAndTakenAgainOnceTheShowEnds() {
        start();
        await(() -> ads.isInterstitialReady());
        Game first = new Game();
        Game second = new Game();
        ads.showInterstitial(first, "b");
        // The second request arrives while the first ad is still on screen, so it is refused at
        // once with ADS_IN_PLAY.
        ads.showInterstitial(second, "c");
        tap(null, BUTTON_NEGATIVE);
        awaitOnGame(first, "finish");
        // the shown ad is used up, so a new one loads
        ads.showInterstitial(second, "d");
        // The two errors come from the two refused calls, in order: the one made during the first
        // show, then the one made after the used-up ad was gone.
        assertEquals(Arrays.asList("error ADS_IN_PLAY", "error ADS_NOT_READY"), second.calls);

        // a failed show ends the show as well
        await(() -> ads.isInterstitialReady());
        // With the activity finished, the next show fails instead of opening a dialog.
        activity.finish();
        ads.showInterstitial(first, "e");
        awaitOnGame(first, "InterstitialAdShowFailed");
        // The second listener also gets InterstitialAdShowFailed rather than ADS_IN_PLAY, which
        // shows that the failed show cleared the in-play state.
        ads.showInterstitial(second, "f");
        awaitOnGame(second, "InterstitialAdShowFailed");
    }

    @Test
    public void bannerIsLoadedAgainFifteenSecondsAfterAFailure() {
        // The only configuration served holds a single banner placement, and the first banner load
        // is expected to fail against it.
        MediationTestSupport.serve(mock, new MockResponse().setBody(
                "{\"columbusKey\":\"1#2\",\"placements\":[{\"id\":\"375\",\"type\":\"banner\",\"unit\":\"clover.banner\"}]}"));
        start();
        await(InitHelper::isInitialized);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> logged("onBannerAdLoadFailed: "));
        // Pointing the ad server property at the mediation server only after the failure is logged
        // means that only the reload can succeed.
        System.setProperty(AdServer.URL_PROPERTY, mediation.server.url());
        await(() -> bannerParent().getChildCount() == 1);
        assertTrue(logged("onBannerAdReload: "));
    }

    private static boolean logged(String message) {
        // An exact match is used, trailing ": " included, so a log line that carries further text
        // after the prefix does not count.
        return ShadowLog.getLogsForTag("ADSManager").stream().anyMatch(item -> item.msg.equals(message));
    }
}
