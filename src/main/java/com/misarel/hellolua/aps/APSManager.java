package com.misarel.hellolua.aps;

import android.util.Log;

import com.misarel.android.SocialPlatformHelper;
import com.misarel.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the platform helpers of this build, created by class name.
 */
public class APSManager {
    private static final String TAG = "APSManager";
    private static APSManager instance;

    private final List<SocialPlatformHelper> platformHelpers = new ArrayList<>();

    public static synchronized APSManager getInstance() {
        if (instance == null) {
            instance = new APSManager();
        }
        return instance;
    }

    /**
     * Creates the helper by reflection. A class that is not in the app is logged and skipped.
     */
    public void registerPlatformHelper(String className) {
        try {
            platformHelpers.add((SocialPlatformHelper) Class.forName(className).newInstance());
            LogUtils.i(TAG, "registerPlatformHelper " + className);
        } catch (Exception e) {
            Log.w(TAG, "registerPlatformHelper skipped " + className + ": " + e);
        }
    }

    /** The helpers in registration order. */
    public List<SocialPlatformHelper> getPlatformHelpers() {
        return platformHelpers;
    }
}
