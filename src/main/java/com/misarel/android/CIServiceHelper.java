/*
 * init only stores the context and the class name. Nothing starts until startService, which builds
 * an explicit intent for that class inside the context's own package, and each call sends a new
 * start request.
 */
package com.misarel.android;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's CI service, named by its class.
 */
public class CIServiceHelper {
    private final Context context;
    private final String serviceName;

    private CIServiceHelper(Context context, String serviceName) {
        this.context = context;
        this.serviceName = serviceName;
    }

    public static CIServiceHelper init(Context context, String serviceName) {
        return new CIServiceHelper(context, serviceName);
    }

    public void startService() {
        context.startService(new Intent().setClassName(context, serviceName));
    }
}
