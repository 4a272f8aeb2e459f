/*
 * Turns a scheduled broadcast into a visible notification and reports that it arrived. onReceive
 * reads the title, body, id and label extras, and decodes a data URI of the form typeId:timeStamp.
 * It sends a msg_arrival event through HappySdk and posts a notification whose tap opens
 * MainActivity with those values attached. onReceive and InitReceiver share createChannel and
 * getManager, and getManager keeps one NotificationManager in a static field for the whole
 * process.
 */
package com.misarel.AndroidClover.share;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.R;
import com.misarel.AndroidClover.happySdk.HappySdk;
import com.misarel.android.utils.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AlarmManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Clover", "AlarmManagerReceiver onReceive");
        // The process may have started just for this broadcast, so the channel is made here too.
        createChannel(context);
        String title = intent.getStringExtra(TITLE_KEY);
        String body = intent.getStringExtra(BODY_KEY);
        String notiType = intent.getStringExtra("notiType");
        String labelIdx = intent.getStringExtra("labelIdx");
        String notiSrc = intent.getStringExtra("notiSrc");
        // A missing id falls back to 0. The same id is used as the PendingIntent request code and
        // as the notification id, so a later broadcast with the same id replaces the earlier
        // notification.
        int id = intent.getIntExtra(ID_KEY,0);
        String timeStamp = null;
        int typeId = 0;
        Uri uri = intent.getData();
        if (uri != null) {
            String uriString = uri.toString();
            // The URI is built as typeId:timeStamp, so "5:1234" splits into ["5","1234"], giving
            // typeId 5 and timeStamp "1234". If the first part is not a number, typeId stays 0,
            // timeStamp stays null and no event is sent. If there is no colon, typeId is set but
            // reading values[1] throws, so timeStamp stays null.
            String[] values = uriString.split(":");
            try {
                typeId = Integer.parseInt(values[0]);
                timeStamp = values[1];

                Map<String,String> infoMap = new HashMap<String,String>();
                infoMap.put("notiType",notiType);
                infoMap.put("labelIdx",labelIdx);
                infoMap.put("notiSrc",notiSrc);

                // Joins the game user id, time stamp and type. For a user "u7" with the values
                // above, this gives "u7-1234-5".
                String viralId = HappySdk.getInstance().getGameUserId() + "-" + timeStamp + "-" + typeId;
                Map<String, String> extraParamsMap = new HashMap<>();
                extraParamsMap.put("category", "noti");
                extraParamsMap.put("sub_category", "noti_enter");
                extraParamsMap.put("type", "notification");
                extraParamsMap.put("viral_id", viralId);
                extraParamsMap.put("src","notification_1");
                // The three info keys differ from the fixed keys, so putAll adds entries and
                // replaces none.
                extraParamsMap.putAll(infoMap);

                String strInfo = new JSONObject(extraParamsMap).toString();
                HappySdk.getInstance().dc("msg_arrival",strInfo);


                LogUtils.i("Clover", "MainActivity=onResume=sendReceiveNotiInfo==typeId:" + typeId
                        + "------timeStamp:" + timeStamp);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Extras are attached only when the URI yielded a type or time stamp; otherwise
        // MainActivity opens without the notiFlag marker.
        if(typeId!=0 || timeStamp!=null) {
            resultIntent.putExtra("notiFlag",true);
            resultIntent.putExtra("typeId", typeId);
            resultIntent.putExtra("timeStamp", timeStamp);
            resultIntent.putExtra("notiType",notiType);
            resultIntent.putExtra("labelIdx",labelIdx);
            resultIntent.putExtra("notiSrc",notiSrc);
        }
        // FLAG_UPDATE_CURRENT makes a reused request code carry the newest extras rather than
        // those of an older pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // From API 26 a notification must name a channel. That channel is created in createChannel.
        if (Build.VERSION.SDK_INT>=26) {
            builder = new Notification.Builder(context.getApplicationContext(),PUBLIC_CHANNEL);
            builder
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis());

        }else {
            builder = new Notification.Builder(context.getApplicationContext());
            builder
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis());
        }

        if (Build.VERSION.SDK_INT >= 22) {
            builder.setSmallIcon(R.drawable.icon_notice);
        } else {
            builder.setSmallIcon(R.drawable.icon);
        }
        Notification notification = builder.build();
        NotificationManager manager = getManager(context);
        manager.notify(id, notification);

    }

    private static NotificationManager s_manager;

    public static final String TITLE_KEY = "title_key";
    public static final String BODY_KEY = "body_key";
    public static final String ID_KEY = "id_key";

    /**
     * Creates the notification channel. Calling it again is allowed.
     */
    public static void InitReceiver(Activity activity) {
        createChannel(activity);
    }

    /**
     * Does nothing below API 26. Registering a channel id that already exists adds no second
     * channel, so this can run on every broadcast.
     */
    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT>=26) {
            String PUBLIC_CHANNEL_Name = "PrimaryChannel";

            NotificationChannel notificationChannel =
                    new NotificationChannel(PUBLIC_CHANNEL,
                            PUBLIC_CHANNEL_Name,
                            NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel
                    .setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager =
                    getManager(context);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Lazily caches the manager from the first context it is given.
     */
    private static NotificationManager getManager(Context context) {
        if (s_manager == null) {
            s_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return s_manager;
    }
    /**
     * Both the channel and each API 26+ notification refer to this id, and they must match or the
     * notification is not shown.
     */
    private static final String PUBLIC_CHANNEL = "default";
}
