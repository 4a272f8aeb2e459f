/*
 * Stand-in for the MintAds mediation SDK's event report helper (not part of this project): caches
 * one JSON line per ad event; workRequest hands the project's LRWorker to WorkManager (initialised
 * here when the app has not), and reportCached posts the cached lines to the ad server's /report,
 * keeping them for a later try when the post fails.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ActLifecycle;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.WorkExecutor;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.util.NetworkChecker;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.work.LRWorker;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

public class LrReportHelper {
    private static final String TAG = "LrReportHelper";
    private static final List<String> CACHE = new ArrayList<>();

    /** Caches one line for an ad event of a placement. */
    public static void cache(String event, String placementId) {
        try {
            String line = new JSONObject().put("event", event).put("pid", placementId)
                    .put("ts", System.currentTimeMillis()).toString();
            synchronized (CACHE) {
                CACHE.add(line);
            }
        } catch (JSONException e) {
            MLog.e(TAG, "cache " + event, e);
        }
    }

    public static void workRequest() {
        Activity activity = ActLifecycle.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, new Configuration.Builder()
                    .setExecutor(WorkExecutor::execute).setTaskExecutor(WorkExecutor::execute).build());
        }
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(LRWorker.class).build());
    }

    public static void reportCached(Context context) {
        final List<String> lines;
        synchronized (CACHE) {
            if (CACHE.isEmpty() || !NetworkChecker.isAvailable(context)) {
                return;
            }
            lines = new ArrayList<>(CACHE);
            CACHE.clear();
        }
        byte[] body = TextUtils.join("\n", lines).getBytes(StandardCharsets.UTF_8);
        Request.post(AdServer.baseUrl() + "/report", "text/plain; charset=utf-8", body)
                .performRequest(new Request.OnRequestCallback() {
                    @Override
                    public void onRequestSuccess(Response response) {
                        MLog.d(TAG, "reported " + lines.size() + " lines");
                    }

                    @Override
                    public void onRequestFailed(Error error) {
                        MLog.d(TAG, "report failed: " + error);
                        synchronized (CACHE) {
                            CACHE.addAll(0, lines);
                        }
                    }
                });
    }
}
