/*
 * Rebuilds notification alarms after the device restarts, since AlarmManager alarms do not survive
 * a reboot. On BOOT_COMPLETED it decodes an AMF file from the app's data directory and parses its
 * text as a JSON array. For each enabled entry that is not yet due, it schedules an RTC alarm
 * aimed at AlarmManagerReceiver. The alarm carries the title, body and id extras plus a
 * typeId:timeStamp data URI, which that receiver splits apart again.
 */
package com.misarel.AndroidClover.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.misarel.AndroidClover.R;

import java.io.File;
import java.io.FileInputStream;

import jp.develop.common.util.AmfUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimalBootAlarmBroadCast extends BroadcastReceiver {
    /**
     * Gives each scheduled alarm a fresh notification id starting at 1. Being static, it restarts
     * from 0 whenever the process starts again.
     */
    public static int notifyIdCounter = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            String rootDir = context.getApplicationInfo().dataDir;
            String path = rootDir + "/data/notification.ds";
            File file = new File(path);

            // One try covers the whole file, so a missing file, bad JSON or an entry lacking a key
            // stops all remaining entries from being scheduled.
            try {
                FileInputStream fis = new FileInputStream(file);
                Object content = AmfUtil.decode(fis);
                fis.close();
                int id;
                String contentValueStr = content.toString();
                Log.i("BootAlarmBroadCast", contentValueStr);

                JSONArray jsonArray = new JSONArray(contentValueStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsObj = jsonArray.getJSONObject(i);
                    long timeStamp = jsObj.getLong("timeStamp");
                    String body = jsObj.getString("body");
                    int typeId = jsObj.getInt("typeId");

                    boolean isOpen = jsObj.getBoolean("isOpen");
                    if (isOpen)
                    {
                        id = ++notifyIdCounter;
                        String timeStampCombine = typeId + ":" + timeStamp;
                        Intent alarmIntent = new Intent(context, AlarmManagerReceiver.class);
                        alarmIntent.putExtra(AlarmManagerReceiver.TITLE_KEY, context.getResources().getString(R.string.app_name));
                        alarmIntent.putExtra(AlarmManagerReceiver.BODY_KEY, body);
                        alarmIntent.putExtra(AlarmManagerReceiver.ID_KEY, id);
                        // notiType, labelIdx and notiSrc are not set here, so the receiver reads
                        // them as null.
                        alarmIntent.setData(Uri.parse(timeStampCombine));

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // Request code 0 is shared, but the data URI is part of intent matching.
                        // Entries with a different typeId or timeStamp therefore get separate
                        // pending intents, while an exact repeat replaces the earlier alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

                        long current = System.currentTimeMillis();
                        // The stored time stamp is in seconds, so 1234 becomes 1234000 ms. A
                        // trigger equal to the current time is still scheduled.
                        long triggerMillis = timeStamp * 1000;

                        // if time stamp passed,don't send the notification.
                        if(triggerMillis >= current) {
                            // RTC alarms do not wake the device; a sleeping device receives the
                            // broadcast when it next wakes.
                            alarmManager.set(AlarmManager.RTC, triggerMillis, pendingIntent);
                            Log.i("BootAlarmBroadCast","alarm is setted after boot=========" + triggerMillis);
                        }
                        else
                        {
                            Log.i("BootAlarmBroadCast","time has passed =========" + triggerMillis);
                        }
                    }
                    else {
                        Log.i("BootAlarmBroadCast", "alarm is not allow to activate =========" + timeStamp);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                Log.e("BootAlarmBroadCast",e.getMessage());
            }
        }

    }
}
