/*
 * Runs the app's startup work for the Application object it wraps, but only in the main process.
 * The constructor looks up the current process name by pid and treats the process as main when
 * that name equals the package name or cannot be found. attachBaseContext does the real work in a
 * fixed order: crash handler, meta info, startup config from config.json, then platform type and
 * log switch from that config, then registration of the social platform helpers, and finally
 * notification of the platform proxy. Between steps, logTime logs how many milliseconds each step
 * took.
 */
package com.misarel.AndroidClover;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.misarel.AndroidClover.aps.SocialPlatformHelperProxy;
import com.misarel.android.ApplicationHelper;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.utils.LogUtils;
import com.misarel.hellolua.aps.APSManager;

import java.util.List;

public class MainAppWrapper {
	Application app = null;
	/**
	 * Time when the previous step ended; logTime measures from it and then moves it forward.
	 */
	private long startTime = 0;
	private boolean isMainProc = true;
	
	public MainAppWrapper(Application app) {
		this.app = app;
        // only the main process (or an unknown one) runs the startup work
        String procName = getProcessName(app, android.os.Process.myPid());

        isMainProc = procName == null || app.getPackageName().equals(procName);
	}
	
	/**
	 * Scans the running processes for one with the given pid and returns its name. Returns null
	 * when the list is null or no entry matches, and the constructor treats null as the main
	 * process.
	 */
	public static String getProcessName(Context context, int pid) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
	    if(runningApps == null) {
	        return null;
	    }
	    for (RunningAppProcessInfo procInfo : runningApps) {
	    	if(procInfo.pid == pid) {
	    		return procInfo.processName;
	    	}
	    }
	    return null;
	}
	
	/**
	 * Logs only the time of the step just finished. For example, with startTime 1000 and an end
	 * time of 1040, it prints 40 and then sets startTime to 1040.
	 */
	private void logTime(String msg) {
		long endTime = System.currentTimeMillis();
        LogUtils.i("Clover", "MainApplication " + msg + " " + (endTime - startTime));
        startTime = endTime;
	}

	public void attachBaseContext(Context base) {
		if(isMainProc) {
			LogUtils.i("Clover", "MainApplication attachBaseContext begin");
	        startTime = System.currentTimeMillis();
	        
	        ApplicationHelper.initJavaCrashHandler(app);
	        logTime("initJavaCrashHandler...");
	        
	        MetaInfo.init(app);
	        logTime("MetaInfo init...");

	        // when the APK changed, re-extract config.json before reading it
	        if (ApplicationHelper.isApkUUidChanged(app)) {
	            // If extraction fails, StartupConfig.init is skipped, so its getters keep Java
	            // defaults (false or null) for the rest of startup.
	            if (ApplicationHelper.extractAssetsToFile(app, "config.json")) {
	                StartupConfig.init(app);
	                logTime("init StartupConfig");
	            }
	        } else {
	            StartupConfig.init(app);
	            logTime("init StartupConfig");
	        }
	        
	        // Runs after the config step, so the platform name and develop-mode flag come from the
	        // loaded config, or are null and false when it was skipped.
	        MainActivityHolder.setPlatformType(PlatformType.platformTypeOf(StartupConfig.getPlatformName()));
	        LogUtils.setLogEnable(StartupConfig.isLocalDevelopMode());
	        
	        // 注册平台SDK
	        initSocialPlatformFactory();
	        
	        SocialPlatformHelperProxy.getInstance().onAppAttachBaseContext(app, base);
	        logTime("SocialPlatformHelperProxy:onAppAttachBaseContext init...");
		}
	}
	
	public void onCreate() {
		if(isMainProc) {
			LogUtils.i("Clover", "MainApplication onCreate begin");
		}
	}
	
	/**
	 * Unlike the other two hooks, this one is not limited to the main process.
	 */
	public void onTerminate() {
		SocialPlatformHelperProxy.getInstance().onApplicationTerminate(app);
	}
	
	/**
	 * Registers helpers by fully qualified class name. The if/else chain adds at most one
	 * store-specific helper, chosen by the first check that matches, so order matters where the
	 * checks could overlap.
	 */
	private void initSocialPlatformFactory() {
        if (PlatformType.isBaiduPlatform()) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.clover.baidu.BaiduSocialPlatformHelper");
        } else if (PlatformType.isQQPlatform()) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.tencent.YingYongBaoPlatformHelper");
        } else if (MainActivityHolder.PLATFORM == PlatformType.QIHOO360) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.qihoo.QihooSocialPlatformHelper");
        } else if (MainActivityHolder.PLATFORM == PlatformType.WANDOUJIA) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.wandoujia.WandoujiaSocialPlatform");
        } else if (MainActivityHolder.PLATFORM == PlatformType.VIVO) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.lib.vivo.VivoPlatformHelper");
        } else if (MainActivityHolder.PLATFORM == PlatformType.HUAWEI) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.clover.huawei.HuaWeiPlatformHelper");
        } else if (MainActivityHolder.PLATFORM == PlatformType.MI) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.mi.MiSocialPlatformHelper");
        } else if (MainActivityHolder.PLATFORM == PlatformType.OPPO) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.lib.oppo.OppoPlatformHelper");
        } else if (MainActivityHolder.PLATFORM == PlatformType.TENCENT) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.lib.msdk.MsdkPlatformHelper");
        }

        // Every platform except TENCENT also gets these two helpers. TENCENT instead gets its own
        // helper from the chain above.
        if (MainActivityHolder.PLATFORM != PlatformType.TENCENT) {
            // support QQ & WeChat app
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.tencent.TencentPlatformHelper");
            APSManager.getInstance().registerPlatformHelper("com.misarel.clover.wechat.WeChatSocialPlatform");
        }
	}
}
