/*
 * Stand-in for the ad SDK's BaseAdServer (sdk.internal, not part of this project): runs the
 * request a subclass builds - adds the app key and an md5 sign, asks for gzip, performs it with
 * URLClient and parses the body - and builds the client-info parts of the request.
 */
package sdk.internal.remote.ad.server.base;

import android.content.Context;
import android.os.Build;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.HttpRequest;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.HttpResponse;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.KeyValuePair;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.URLClient;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.util.Md5Utils;
import com.zeus.gmc.sdk.mobileads.columbus.util.gaid.GaidHelper;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class BaseAdServer<T> {
    protected final String url;
    private Context appContext;

    protected BaseAdServer(String url) {
        this.url = url;
    }

    protected abstract HttpRequest buildHttpRequest();

    /** The answer, or null when the body is not one. */
    protected abstract T parseResponse(String json);

    protected abstract String getTag();

    public ServerResult<T> executeRequest(Context context, String appKey, String appSecret) {
        appContext = context;
        HttpRequest request = buildHttpRequest();
        request.addParam("appKey", appKey);
        StringBuilder signed = new StringBuilder();
        for (KeyValuePair param : request.getPostQuery()) {
            signed.append(param.getName()).append('=').append(param.getValue()).append('&');
        }
        request.addParam("sign", Md5Utils.md5Hex(signed.append(appSecret).toString()));
        request.addHeader("Accept-Encoding", "gzip");
        HttpResponse response = new URLClient().performRequest(request);
        if (response == null) {
            MLog.e(getTag(), "no answer from " + url);
            return new ServerResult<>(null, new AdError(ServerResult.NO_ANSWER, "no answer from the ad server"));
        }
        try (InputStream in = response.getContent()) {
            T parsed = parseResponse(IOUtils.toString(in, StandardCharsets.UTF_8));
            if (parsed != null) {
                return new ServerResult<>(parsed, null);
            }
        } catch (Exception e) {
            MLog.e(getTag(), "answer not read", e);
        }
        return new ServerResult<>(null, new AdError(ServerResult.BAD_ANSWER, "the ad server's answer does not parse"));
    }

    protected JSONObject buildDeviceInfo() throws Exception {
        return new JSONObject().put("os", "android").put("osVersion", Build.VERSION.RELEASE)
                .put("model", Build.MODEL).put("locale", Locale.getDefault().toString());
    }

    protected JSONObject buildUserInfo(Context context) throws Exception {
        return new JSONObject().put("gdprConsent", AdGlobalSdk.getGDPRConsent())
                .put("limitAdTracking", GaidHelper.getInstance().isLimitAdTrackingEnabled());
    }

    protected JSONObject buildAppInfo() throws Exception {
        return new JSONObject().put("packageName", appContext.getPackageName()).put("versionName",
                appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName);
    }

    protected JSONObject buildAppsVersionInfo() throws Exception {
        return new JSONObject().put("sdkInt", Build.VERSION.SDK_INT);
    }

    protected JSONObject buildAdSdkInfo() throws Exception {
        return new JSONObject().put("version", AdGlobalSdk.SDK_VERSION);
    }
}
