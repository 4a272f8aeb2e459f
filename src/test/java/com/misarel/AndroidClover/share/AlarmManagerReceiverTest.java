/*
 * Checks AlarmManagerReceiver, which turns a scheduled alarm into a posted notification on the
 * "default" channel. The notification's content intent reopens MainActivity with extras parsed
 * from a "typeId:timeStamp" data URI. Alarms come either from NotificationUtil's real schedule or
 * from intents built by alarm(). Arrival reports are read back from the "SdkClient" log. The
 * receiver's static s_manager is cleared before each test, so a test starts without a manager held
 * over from an earlier one.
 */
package com.misarel.AndroidClover.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.R;
import com.misarel.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerReceiverTest {

    @Before
    public void forgetManagerOfEarlierTests() {
        // The static outlives a single test in the same JVM, so without this a test could see a
        // manager set up by another.
        TestApp.setStatic(AlarmManagerReceiver.class, "s_manager", null);
    }

    /** The alarm of a scheduled notification posts it and reports its arrival. */
    @Test
    public void alarmPostsTheNotificationAndReportsItsArrival() throws Exception {
        MainActivity activity = TestApp.startMainActivity().get();
        // Schedules the notification 60 seconds ahead with URI "5:1700000000", i.e. typeId 5 and
        // timeStamp "1700000000", as the extras below show.
        NotificationUtil.addLocalNotification(60, "Crops are ready", "key", "5:1700000000", "harvest", "2", "local");
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // Takes the PendingIntent of the next scheduled alarm and delivers its saved intent as a
        // broadcast, as the system does when the alarm fires.
        SystemBroadcast.deliver(activity, shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created with high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("default").getImportance());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("default", notification.getChannelId());
        assertEquals(R.drawable.icon_notice, notification.getSmallIcon().getResId());
        // The title comes from app_name and the text from the scheduled body.
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Crops are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(activity, MainActivity.class), open.getComponent());
        assertTrue(open.getBooleanExtra("notiFlag", false));
        // The URI "5:1700000000" splits at the colon into typeId 5 and timeStamp "1700000000".
        assertEquals(5, open.getIntExtra("typeId", 0));
        assertEquals("1700000000", open.getStringExtra("timeStamp"));
        assertEquals("harvest", open.getStringExtra("notiType"));
        assertEquals("2", open.getStringExtra("labelIdx"));
        assertEquals("local", open.getStringExtra("notiSrc"));

        List<String> arrivals = arrivals();
        assertEquals(1, arrivals.size());
        // The log line is "dc msg_arrival " followed by JSON; the prefix is removed before
        // parsing.
        JSONObject info = new JSONObject(arrivals.get(0).substring("dc msg_arrival ".length()));
        assertEquals("noti", info.getString("category"));
        assertEquals("noti_enter", info.getString("sub_category"));
        assertEquals("notification", info.getString("type"));
        assertEquals("notification_1", info.getString("src"));
        // A leading 0, the timeStamp and the typeId, joined by dashes.
        assertEquals("0-1700000000-5", info.getString("viral_id"));
        assertEquals("harvest", info.getString("notiType"));
        assertEquals("2", info.getString("labelIdx"));
        assertEquals("local", info.getString("notiSrc"));
    }

    @Test
    public void uriWithoutTimeStampOpensWithTypeOnlyAndUnparsableUriAsPlainLaunch() {
        MainActivity activity = TestApp.startMainActivity().get();
        AlarmManagerReceiver receiver = new AlarmManagerReceiver();
        // The URI "7" has no colon, so only the typeId is set.
        receiver.onReceive(activity, alarm(activity, "7", 1));
        // In "x:1" the type part is not a number, so the notification opens the game as a plain
        // launch. Ids 1 and 2 differ, so both notifications remain.
        receiver.onReceive(activity, alarm(activity, "x:1", 2));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent typeOnly = shadowOf(manager.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        Intent plain = shadowOf(manager.getActiveNotifications()[1].getNotification().contentIntent).getSavedIntent();
        assertTrue(typeOnly.getBooleanExtra("notiFlag", false));
        assertEquals(7, typeOnly.getIntExtra("typeId", 0));
        // Without a timeStamp part, no timeStamp extra is added.
        assertNull(typeOnly.getStringExtra("timeStamp"));
        assertFalse(plain.hasExtra("notiFlag"));
        // Unlike the scheduled alarm of the first test, neither alarm here leads to a msg_arrival
        // report.
        assertTrue(arrivals().isEmpty());
    }

    @Test
    public void alarmInAProcessWhereMainActivityNeverRanIsShown() throws Exception {
        // Uses the application context with no MainActivity started, while s_manager is still null
        // from the @Before step.
        Context context = RuntimeEnvironment.getApplication();
        // No looper idle follows; the notification checked below is already posted when deliver
        // returns.
        SystemBroadcast.deliver(context, alarm(context, "5:100", 1));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("default").getImportance());
        // The ID_KEY extra, 1, becomes the notification id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("default", notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(context, MainActivity.class), open.getComponent());
        assertEquals(5, open.getIntExtra("typeId", 0));
        assertEquals("100", open.getStringExtra("timeStamp"));
    }

    /**
     * Builds an alarm intent as the receiver expects it: data URI, body and notification id, with
     * no title extra.
     */
    private static Intent alarm(Context context, String uri, int id) {
        return new Intent(context, AlarmManagerReceiver.class).setData(Uri.parse(uri))
                .putExtra(AlarmManagerReceiver.BODY_KEY, "body").putExtra(AlarmManagerReceiver.ID_KEY, id);
    }

    private static List<String> arrivals() {
        // Keeps only the arrival reports logged under the "SdkClient" tag.
        return ShadowLog.getLogsForTag("SdkClient").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("dc msg_arrival")).collect(Collectors.toList());
    }
}
