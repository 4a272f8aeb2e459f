/*
 * Passes wifi on/off changes from the system broadcast to one shared callback. init stores the
 * activity, gets the WifiManager through the application context and registers a receiver for
 * WIFI_STATE_CHANGED_ACTION. The receiver logs every state. For disabled, enabled and unknown, it
 * posts a runnable to the GL thread that calls onCancel, onSuccess(null) or onError on the
 * callback, if one is set. registerLuaListener sets that callback from the UI thread, and init
 * must run before getWifiEnabled.
 */
package com.misarel.AndroidClover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WifiStatus {

	/**
	 * Written on the UI thread by registerLuaListener and read on the GL thread by the receiver's
	 * runnables.
	 */
	private static InvokeCallback _callBack;
	private static WifiManager _wifiManager;
    private static WifiStatus wifiStatus;
    private static final String TAG = "WifiStatus";
    private Cocos2dxActivity ccsActivity;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static WifiStatus getInstance() {
        if (wifiStatus == null) {
            wifiStatus = new WifiStatus();
        }
        return wifiStatus;
    }

    public void init(Cocos2dxActivity activity) {
        ccsActivity = activity;
        
        _wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        
        // Each call to init registers a new receiver on the given activity.
        registerBroadcast();
    }

    /**
     * The callback is stored inside a UI-thread runnable, so a broadcast handled before that
     * runnable runs still sees the previous callback or null.
     */
    public static void registerLuaListener(final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WifiStatus._callBack = callback;
            }
        });
    }
    
    /**
     * Asks the manager each time rather than caching a value, and relies on init having set
     * _wifiManager first.
     */
    public static Boolean getWifiEnabled() {
    	Log.i("Clover", "getWifiEnabled:" + _wifiManager.isWifiEnabled());
    	return _wifiManager.isWifiEnabled();
    }
    
    private void registerBroadcast() {
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    	 
    	BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if ( intent.getAction() == WifiManager.WIFI_STATE_CHANGED_ACTION) {
	
	                // A broadcast without the extra counts as WIFI_STATE_UNKNOWN and so reaches
	                // the onError branch.
	                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
	                        WifiManager.WIFI_STATE_UNKNOWN);
	
	                switch (state) {
	                // Transitional states such as DISABLING and ENABLING are only logged, so the
	                // callback hears only end states.
	                case WifiManager.WIFI_STATE_DISABLING:
	                    Log.i("Clover", "WIFI_STATE_DISABLING");
	                    break;
	                case WifiManager.WIFI_STATE_DISABLED:
	                    Log.i("Clover", "WIFI_STATE_DISABLED");
	                    // The null check runs on the GL thread when the runnable executes, so it
	                    // sees whatever callback is set at that moment.
	                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
	                    	
	                        @Override
	                        public void run() {
	                            if (_callBack != null) {
	                            	_callBack.onCancel();
	                            }
	                        }
	                    });
	                    break;
	                case WifiManager.WIFI_STATE_ENABLING:
	                	Log.i("Clover", "WIFI_STATE_ENABLING");
	                    break;
	                case WifiManager.WIFI_STATE_ENABLED:
	                	Log.i("Clover", "WIFI_STATE_ENABLED");
	                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
	                    	
	                        @Override
	                        public void run() {
	                            if (_callBack != null) {
	                            	_callBack.onSuccess(null);
	                            }
	                        }
	                    });
	                    break;
	                case WifiManager.WIFI_STATE_UNKNOWN:
	                	Log.i("Clover", "WIFI_STATE_UNKNOWN");
	                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
	                    	
	                        @Override
	                        public void run() {
	                            if (_callBack != null) {
	                            	// This is the only error this class reports, with code 1 and
	                            	// message "unknown".
	                            	_callBack.onError(1, "unknown");
	                            }
	                        }
	                    });
	                    break;
	                }
	            }
			}
		};
		
		// The receiver is tied to the activity passed to init, not to the application context.
		ccsActivity.registerReceiver(wifiReceiver, intentFilter);
    }
    
    
}
