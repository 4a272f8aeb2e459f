package com.misarel.AndroidClover.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Plays the system's part in delivering a broadcast to the receivers the manifest declares for
 * it, which Robolectric does not do for manifest receivers.
 */
final class SystemBroadcast {
    private SystemBroadcast() {
    }

    static void deliver(Context context, Intent intent) throws ReflectiveOperationException {
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(context.getApplicationContext(), intent);
        }
    }
}
