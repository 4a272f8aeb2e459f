/*
 * Holds startup settings that are parsed from the app_cfg object of the config.json asset into
 * static fields and read afterwards through static getters. init(Context) reads the asset as UTF-8
 * text and passes it to init(String), which parses it with org.json. A key missing from app_cfg
 * leaves false for booleans and an empty string for strings. Until an init succeeds, the fields
 * keep Java defaults of false and null. Callers such as MainAppWrapper must run init before
 * reading any getter.
 */
package com.misarel.AndroidClover;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StartupConfig {
	private static boolean LocalDevelopMode;
	private static boolean DisplayFps;
	private static String ResolutionPolicy;
	private static boolean ExternalLibLoaderEnabled;
	private static boolean LogServiceEnabled;
	private static String LogUploadUrl;
	private static boolean CIServiceEnabled;
	private static String CIServiceUrl;
	private static String DcUrl;
	private static String DcUniqueKey;
	private static String StaticSettingsUrl;
	private static String DynamicHost;
	private static boolean LuaDebugEnable;
	private static String LuaDebugIdeIp;
	private static String LuaDebugMode;
	private static String GspAppId;
	private static String GspSecretKey;
	private static String QzoneAppId;
	private static String FacebookAppId;
	private static String PlatformName;
	
	private static String AppNameType;
	
	private static boolean IsPrePackage;
	
	
    /**
     * Throws JSONException when the text is not a JSON object or has no app_cfg object. Both
     * throwing calls come before the first assignment, so a failed parse leaves every field as it
     * was.
     */
    public static void init(String config) throws JSONException {
        JSONObject root = new JSONObject(config);
        JSONObject app_cfg = root.getJSONObject("app_cfg");
        
        // optBoolean yields false for a missing key and also accepts the strings "true" and
        // "false".
        LocalDevelopMode = app_cfg.optBoolean("LocalDevelopMode");
        DisplayFps = app_cfg.optBoolean("DisplayFps");
        // optString yields "" rather than null for a missing key, so after a successful init none
        // of these string fields is null.
        ResolutionPolicy = app_cfg.optString("ResolutionPolicy");
        ExternalLibLoaderEnabled = app_cfg.optBoolean("ExternalLibLoaderEnabled");
        LogServiceEnabled = app_cfg.optBoolean("LogServiceEnabled");
        LogUploadUrl = app_cfg.optString("LogUploadUrl");
        CIServiceEnabled = app_cfg.optBoolean("CIServiceEnabled");
        CIServiceUrl = app_cfg.optString("CIServiceUrl");
        DcUrl = app_cfg.optString("DcUrl");
        DcUniqueKey = app_cfg.optString("DcUniqueKey");
        StaticSettingsUrl = app_cfg.optString("StaticSettingsUrl");
        LuaDebugEnable = app_cfg.optBoolean("LuaDebugEnable");
        LuaDebugIdeIp = app_cfg.optString("LuaDebugIdeIp");
        LuaDebugMode = app_cfg.optString("LuaDebugMode");
        GspAppId = app_cfg.optString("GspAppId");
        GspSecretKey = app_cfg.optString("GspSecretKey");
        QzoneAppId = app_cfg.optString("QzoneAppId");
        FacebookAppId = app_cfg.optString("FacebookAppId");
        PlatformName = app_cfg.optString("PlatformName");
        AppNameType = app_cfg.optString("AppNameType");
        DynamicHost = app_cfg.optString("DynamicHost");
        IsPrePackage = app_cfg.optBoolean("IsPrePackage");
    }

    /**
     * Parse errors are printed and swallowed, so the caller cannot tell whether the settings were
     * loaded. An empty string from a failed asset read is not valid JSON, so that case also leaves
     * the fields unchanged.
     */
    public static void init(Context ctx) {
        String cfg = getStringFromAssets(ctx, "config.json");
        try {
        	init(cfg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the asset's bytes decoded as UTF-8, or "" if opening or reading throws. The buffer
     * size comes from available(), and the bytes are taken in a single read.
     */
    private static String getStringFromAssets(Context ctx, String fileName){
        String result = "";
        try {
            InputStream in = ctx.getAssets().open(fileName);
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
            in.close();
        } catch(Exception e) { 
            e.printStackTrace(); 
        }

        return result;
    }
    
    /**
     * MainAppWrapper uses this flag to turn logging on or off.
     */
    public static boolean isLocalDevelopMode() {
    	return LocalDevelopMode;
    }
    
    public static boolean isDisplayFps() {
    	return DisplayFps;
    }
    
    /**
     * Returns "" when the key is absent after init, and null before any successful init; every
     * string getter here behaves the same way.
     */
    public static String getResolutionPolicy() {
    	return ResolutionPolicy;
    }

    public static boolean isExternalLibLoaderEnabled() {
    	return ExternalLibLoaderEnabled;
    }
    
    public static boolean isLogServiceEnabled() {
    	return LogServiceEnabled;
    }
    
    public static String getLogUploadUrl() {
    	return LogUploadUrl;
    }
    
    public static boolean isCIServiceEnabled() {
    	return CIServiceEnabled;
    }
    
    public static String getCIServiceUrl() {
    	return CIServiceUrl;
    }

    public static String getDcUrl() {
        return DcUrl;
    }

    public static String getDcUniqueKey(){
    	return DcUniqueKey;
    }
    
    public static String getStaticSettingsUrl() {
    	return StaticSettingsUrl;
    }
    
    public static String getDynamicHost() {
    	return DynamicHost;
    }

    public static boolean isLuaDebugEnable() {
        return LuaDebugEnable;
    }

    public static String getLuaDebugIdeIp() {
        return LuaDebugIdeIp;
    }

    public static String getLuaDebugMode() {
        return LuaDebugMode;
    }
    
    public static String getGspAppId() {
    	return GspAppId;
    }

    public static String getGspSecretKey() {
        return GspSecretKey;
    }

    public static String getQzoneAppId() {
        return QzoneAppId;
    }

    public static String getFacebookAppId() {
        return FacebookAppId;
    }

    /**
     * MainAppWrapper maps this name to a PlatformType, which then selects which platform helpers
     * get registered.
     */
    public static String getPlatformName() {
        return PlatformName;
    }

    public static String getAppNameType() {
        return AppNameType;
    }
    
    /**
     * Returns false unless app_cfg sets IsPrePackage to true.
     */
    public static boolean isPrePackage() {
    	return IsPrePackage;
    }
}
