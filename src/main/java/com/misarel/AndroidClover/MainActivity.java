/*
 * Hosts the Cocos2d-x game. onCreate publishes the activity in static holders, gives the engine an
 * empty FrameLayout as its content view, puts the launch screen on top, then starts each subsystem
 * with this activity. Every later lifecycle callback, plus new intents and activity results, is
 * passed on to the platform-helper proxy. Resume also reaches the ad and billing singletons, and
 * pause reaches the ad system. Lua calls onLuaStartup once the game runs, to report a start that
 * came from a notification.
 */
package com.misarel.AndroidClover;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.misarel.AndroidClover.aps.SocialPlatformHelperProxy;
import com.misarel.AndroidClover.happySdk.GoogleBillingSdk;
import com.misarel.AndroidClover.happySdk.HappySdk;
import com.misarel.AndroidClover.share.AlarmManagerReceiver;
import com.misarel.AndroidClover.share.NotificationUtil;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.ads.ADSManager;
import com.misarel.android.utils.LogUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Cocos2dxActivity {
    private static final String TAG = "Clover";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set before any subsystem starts, so a subsystem that looks up the running
        // activity through these statics finds it.
        MainActivityHolder.ACTIVITY = this;
        NotificationUtil.kMainActivity = this;

        // The same frame is later handed to the ad system, so views that system adds sit inside
        // the activity's content.
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        // the launch screen covers the engine while it loads
        startActivity(new Intent(this, LaunchScreenActivity.class));

        AlarmManagerReceiver.InitReceiver(this);
        WifiStatus.getInstance().init(this);
        HappySdk.getInstance().init(this);
        GoogleBillingSdk.getInstance().init(this);
        ADSManager.getInstance().initAdsSystem(this, frameLayout);
        SocialPlatformHelperProxy.getInstance().onActivityCreate(savedInstanceState);
        LogUtils.i(TAG, "MainActivity onCreate done");
    }

    /**
     * Called from Lua once the game runs. Reports once that a notification opened the game.
     */
    public void onLuaStartup() {
        Intent intent = getIntent();
        if (intent == null || !intent.getBooleanExtra("notiFlag", false)) {
            return;
        }
        // getIntent keeps returning this same intent, so dropping the flag makes a second call
        // return early instead of reporting the click again.
        intent.removeExtra("notiFlag");
        JSONObject info = new JSONObject();
        try {
            // A missing typeId gives 0. org.json removes a key whose value is null, so string
            // extras that are absent are left out of the JSON.
            info.put("typeId", intent.getIntExtra("typeId", 0));
            info.put("timeStamp", intent.getStringExtra("timeStamp"));
            info.put("notiType", intent.getStringExtra("notiType"));
            info.put("labelIdx", intent.getStringExtra("labelIdx"));
            info.put("notiSrc", intent.getStringExtra("notiSrc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HappySdk.getInstance().dc("msg_click", info.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SocialPlatformHelperProxy.getInstance().onActivityStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SocialPlatformHelperProxy.getInstance().onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialPlatformHelperProxy.getInstance().onActivityResume();
        ADSManager.getInstance().onResume(this);
        GoogleBillingSdk.getInstance().onResume();
        LogUtils.i(TAG, "MainActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialPlatformHelperProxy.getInstance().onActivityPause();
        ADSManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SocialPlatformHelperProxy.getInstance().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        // Helpers are told before the engine's own teardown runs in super.onDestroy.
        SocialPlatformHelperProxy.getInstance().onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SocialPlatformHelperProxy.getInstance().onActivityNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialPlatformHelperProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
