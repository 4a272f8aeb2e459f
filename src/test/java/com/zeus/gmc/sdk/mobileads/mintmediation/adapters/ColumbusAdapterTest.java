/*
 * Tests ColumbusAdapter and ColumbusNative as the mediation layer calls them. Callbacks are
 * recorder proxies that append each callback name to events and, when args is passed, keep each
 * callback's arguments under its name. ColumbusTesting's mock server answers the ad requests in
 * queue order. setUp clears ColumbusUtils.mIsSdkInitialized so each test starts with the SDK
 * uninitialised.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import static com.zeus.gmc.sdk.mobileads.columbus.ColumbusTesting.ad;
import static com.zeus.gmc.sdk.mobileads.columbus.ColumbusTesting.answer;
import static com.zeus.gmc.sdk.mobileads.columbus.ColumbusTesting.recorder;
import static com.zeus.gmc.sdk.mobileads.mintmediation.MediationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.misarel.testing.TestApp;
import com.zeus.gmc.sdk.mobileads.columbus.ColumbusTesting;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ColumbusAdapterTest {
    /**
     * An app key with a '#'. In initQueueAndReadyFlags, a key without one gets no init answer at
     * all.
     */
    private static final String KEY = "app#key";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> args = new HashMap<>();
    private Activity activity;
    private MockWebServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestApp.setStatic(ColumbusUtils.class, "mIsSdkInitialized", false);
    }

    @After
    public void stopServer() throws Exception {
        ColumbusTesting.stop(server);
    }

    /**
     * Builds the init config the adapter reads, the app key and the pid; either may be null for
     * the failure cases.
     */
    private static Map<String, Object> initMap(String appKey, String pid) {
        Map<String, Object> map = new HashMap<>();
        map.put("AppKey", appKey);
        map.put("pid", pid);
        return map;
    }

    @Test
    public void interstitialAndRewardedLoadShowAndReportOnceEach() throws Exception {
        server = ColumbusTesting.server(answer(ad(1, 1)), answer(ad(2, 2)));
        ColumbusAdapter adapter = new ColumbusAdapter();
        InterstitialAdCallback interstitial = recorder(InterstitialAdCallback.class, events, null);
        RewardedVideoCallback rewarded = recorder(RewardedVideoCallback.class, events, null);
        adapter.initInterstitialAd(activity, initMap(KEY, "1"), interstitial);
        adapter.initRewardedVideo(activity, initMap(KEY, "2"), rewarded);
        adapter.loadInterstitialAd(activity, "u1", null, interstitial);
        // Three events: both init successes and the interstitial load success.
        await(() -> events.size() == 3);
        adapter.loadRewardedVideo(activity, "u2", null, rewarded);
        // The rewarded load adds no awaited count here; its readiness flag is polled instead.
        await(() -> adapter.isRewardedVideoAvailable("u2"));
        adapter.showInterstitialAd(activity, "u1", interstitial);
        ColumbusTesting.openThenClose();
        adapter.showRewardedVideo(activity, "u2", rewarded);
        ColumbusTesting.openThenClose();
        // Interstitial shows report show, click and close. The rewarded show also reports start
        // and reward, and reports ended only after closed.
        assertEquals(Arrays.asList("onInterstitialAdInitSuccess", "onRewardedVideoInitSuccess", "onInterstitialAdLoadSuccess",
                "onRewardedVideoLoadSuccess", "onInterstitialAdShowSuccess", "onInterstitialAdClick", "onInterstitialAdClosed",
                "onRewardedVideoAdShowSuccess", "onRewardedVideoAdStarted", "onRewardedVideoAdClicked", "onRewardedVideoAdRewarded",
                "onRewardedVideoAdClosed", "onRewardedVideoAdEnded"), events);
        // After one show each, neither unit id is available any more.
        assertFalse(adapter.isInterstitialAdAvailable("u1") || adapter.isRewardedVideoAvailable("u2"));
    }

    @Test
    public void nativeAdFillsTheHostsViewsUntilDestroyed() throws Throwable {
        // The ad JSON gets an icon URL so registerNativeView has an image to put into the
        // AdIconView.
        server = ColumbusTesting.server(answer(ad(5, 1).put("iconUrl", "/icon.png")));
        ColumbusNative columbusNative = new ColumbusNative();
        columbusNative.setListener(recorder(CustomAdEvent.Listener.class, events, args));
        columbusNative.loadAd(activity, Map.of("AppKey", KEY, "InstanceKey", "tag.native"));
        await(() -> events.contains("onInsReady"));
        // onInsReady carries the AdInfo, whose title, description and call-to-action come from ad
        // 5.
        AdInfo info = (AdInfo) args.get("onInsReady")[0];
        assertEquals("Ad 5 Text 5 Play", info.getTitle() + " " + info.getDesc() + " " + info.getCallToActionText());

        NativeAdView view = new NativeAdView(activity);
        view.setMediaView(new MediaView(activity));
        view.setAdIconView(new AdIconView(activity));
        view.setTitleView(new TextView(activity));
        // Registering puts a NetworkImageView into the icon view and reports onInsShowSuccess.
        columbusNative.registerNativeView(view);
        assertTrue(view.getAdIconView().getChildAt(0) instanceof NetworkImageView);
        view.getTitleView().performClick();
        // After destroy the same title click adds nothing, so events ends with a single
        // onInsClicked.
        columbusNative.destroy(activity);
        view.getTitleView().performClick();
        assertEquals(Arrays.asList("onInsReady", "onInsShowSuccess", "onInsClicked"), events);
    }

    @Test
    public void initQueueAndReadyFlags() throws Exception {
        ColumbusAdapter stuck = new ColumbusAdapter();
        // A key without '#' leaves init unanswered. The rewarded init on the same adapter
        // afterwards gets no callback either, even with a good key, as the idles show.
        stuck.initInterstitialAd(activity, initMap("no-hash", "1"), recorder(InterstitialAdCallback.class, events, null));
        shadowOf(Looper.getMainLooper()).idle();
        stuck.initRewardedVideo(activity, initMap(KEY, "2"), recorder(RewardedVideoCallback.class, events, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        server = ColumbusTesting.server(answer(ad(1, 1)), answer());
        ColumbusAdapter adapter = new ColumbusAdapter();
        InterstitialAdCallback callback = recorder(InterstitialAdCallback.class, events, args);
        // A null pid fails this init with onInterstitialAdInitFailed.
        adapter.initInterstitialAd(activity, initMap(KEY, null), callback);
        // A null activity gives no init callback, yet the load that follows succeeds with the
        // first queued answer.
        adapter.initInterstitialAd(null, initMap(KEY, "1"), callback);
        adapter.loadInterstitialAd(activity, "u1", null, callback);
        await(() -> events.size() == 2);
        // u1 was loaded as an interstitial, yet the rewarded check reports it ready.
        assertTrue(adapter.isRewardedVideoAvailable("u1"));
        // Two shows of one loaded ad give one ShowFailed and one ShowSuccess, with the failure
        // landing first in events.
        adapter.showInterstitialAd(activity, "u1", callback);
        adapter.showInterstitialAd(activity, "u1", callback);
        shadowOf(Looper.getMainLooper()).idle();
        // After onDestroy a new load still reaches the server. It gets the empty answer, which
        // fails with 1001 no fill.
        adapter.onDestroy(activity);
        adapter.loadInterstitialAd(activity, "u2", null, callback);
        await(() -> events.size() == 5);
        assertEquals(Arrays.asList("onInterstitialAdInitFailed", "onInterstitialAdLoadSuccess", "onInterstitialAdShowFailed",
                "onInterstitialAdShowSuccess", "onInterstitialAdLoadFailed"), events);
        assertTrue(args.get("onInterstitialAdLoadFailed")[0].toString().contains("errorCode = 1001, msg = no fill"));
    }
}
