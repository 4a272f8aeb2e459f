/*
 * Stand-in for the MintAds mediation SDK's banner (not part of this project): the init config's
 * placement of that id served by the project's ColumbusBanner, whose events reach the listener on
 * the main thread and are cached for the event report. A load asked before init runs once init is
 * done (checked each second).
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.banner;

import android.app.Activity;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.mintmediation.MintAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.adapters.ColumbusBanner;
import com.zeus.gmc.sdk.mobileads.mintmediation.init.InitHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.AdapterHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BannerAd {
    private static final long INIT_CHECK_MS = 1000;
    private final Activity activity;
    private final String placementId;
    private final BannerAdListener listener;
    private AdSize adSize = AdSize.BANNER;
    private ColumbusBanner banner;

    public BannerAd(Activity activity, String placementId, BannerAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd() {
        if (!InitHelper.isInitialized()) {
            HandlerUtil.runOnThread(this::loadAd, INIT_CHECK_MS);
            return;
        }
        JSONObject placement = InitHelper.findPlacement("id", placementId);
        if (placement == null) {
            listener.onAdFailed("no banner placement " + placementId);
            return;
        }
        Events events = new Events(placement);
        if (banner == null) {
            banner = new ColumbusBanner();
            banner.setListener(events);
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("AppKey", InitHelper.getColumbusKey());
        extra.put("InstanceKey", events.unit());
        extra.put("BannerDesc", adSize.name());
        extra.put("UserConsent", String.valueOf(MintAds.getGDPRConsent()));
        try {
            banner.loadAd(activity, extra);
        } catch (Throwable t) {
            listener.onAdFailed(String.valueOf(t));
        }
    }

    private final class Events extends AdapterHelper.PlacementEvents<BannerAdListener>
            implements CustomAdEvent.Listener {
        Events(JSONObject placement) {
            super("banner", placement);
        }

        @Override
        public void onInsReady(final Object ad) {
            event("ready", listener, l -> HandlerUtil.runOnThread(() -> l.onAdReady((View) ad), 0));
        }

        @Override
        public void onInsError(final AdapterError error) {
            event("load_failed", listener, l -> HandlerUtil.runOnThread(() -> l.onAdFailed(error.getMessage()), 0));
        }

        @Override
        public void onInsClicked() {
            event("click", listener, l -> HandlerUtil.runOnThread(l::onAdClicked, 0));
        }

        @Override
        public void onInsShowSuccess() {
            event("show", null, null);
        }
    }
}
