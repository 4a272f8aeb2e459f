/*
 * Schedules and cancels local notifications as AlarmManager alarms that broadcast to
 * AlarmManagerReceiver, with the notification identified by the intent's data URI. It also
 * forwards a startup hook to the activity in kMainActivity. That static must be set before
 * cancelLocalNotification or addLocalNotification is called, because both dereference it without
 * checking.
 */
package com.misarel.AndroidClover.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.R;

public class NotificationUtil {
    /**
     * The activity that onLuaStartup forwards to and that the alarm methods use as their Context;
     * onLuaStartup does nothing while it is null.
     */
    public static MainActivity kMainActivity = null;
    
    public static String kSerializableKey = "com.misarel.hellolua.MainActivity.NotificationMsg";
    // 当前系统流水id，保证不重复
    public static int notifyIdCounter = 0;

    public static void onLuaStartup() {
        if(kMainActivity != null) {
            kMainActivity.onLuaStartup();
        }
    }

    /**
     * Cancels the alarm scheduled by addLocalNotification with the same uri. A PendingIntent
     * matches on component and data but ignores extras, so the same URI and request code 0 are
     * enough to find it.
     */
    public static void cancelLocalNotification(String id) {
        Log.d("Clover", "cancelLocalNotification " + id);
        Intent intent = new Intent(kMainActivity, AlarmManagerReceiver.class);
        intent.setData(Uri.parse(id));

        AlarmManager alarmManager = (AlarmManager) kMainActivity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(kMainActivity, 0, intent, 0);
        try{
            alarmManager.cancel(pendingIntent);

        } catch (Exception exp) {
            Log.e("NotificationUtil","Alarm can not cancel. " + exp.toString());
        }
    }

    public static void addLocalNotification(int secondsOffset, String body, String key, String uri, String notiType, String labelIdx, String notiSrc) {
        Log.i("Clover", "addLocalNotification " + uri + " secondsOffset:" + secondsOffset + " body:" + body); 

        // Offsets of zero or less are ignored, so nothing is scheduled for the current moment or
        // the past.
        if(secondsOffset <= 0) {
            return;
        }

        // The 1000L literal makes the multiplication use long arithmetic. An int product would
        // overflow for offsets above about 2147483 seconds.
        long notificationTime = System.currentTimeMillis() + 1000L * secondsOffset;

        // Each call gets the next id starting from 1. The counter lives only in this static field,
        // so it starts again from 0 when the process restarts.
        notifyIdCounter = notifyIdCounter + 1;
        int notifyId = notifyIdCounter;

        Intent intent = new Intent(kMainActivity, AlarmManagerReceiver.class);

        // The notification title is always the app name resource; only the body and the extra
        // fields vary from call to call.
        intent.putExtra(AlarmManagerReceiver.TITLE_KEY, kMainActivity.getResources().getString(R.string.app_name));
        intent.putExtra(AlarmManagerReceiver.BODY_KEY, body);
        intent.putExtra(AlarmManagerReceiver.ID_KEY, notifyId);
        intent.putExtra("notiType",notiType);
        intent.putExtra("labelIdx",labelIdx);
        intent.putExtra("notiSrc",notiSrc);
        intent.setData(Uri.parse(uri));

        AlarmManager alarmManager = (AlarmManager) kMainActivity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(kMainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An alarm whose PendingIntent matches an earlier one, meaning the same uri, replaces that
        // alarm, and FLAG_UPDATE_CURRENT gives it this call's extras. RTC does not wake a sleeping
        // device; the alarm fires when it next wakes.
        alarmManager.set(AlarmManager.RTC, notificationTime, pendingIntent);
    }
}
