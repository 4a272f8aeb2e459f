/*
 * Checks NotificationUtil. addLocalNotification turns an offset in seconds into an RTC alarm for
 * AlarmManagerReceiver, keyed by a "typeId:timeStamp" URI, so rescheduling the same URI replaces
 * the body and cancelLocalNotification removes the alarm. When the game was opened from a
 * notification, onLuaStartup reports a msg_click with the launch extras on the main looper, and
 * only once. startFrom resets singletons before each launch so that launch state is not carried
 * between starts.
 */
package com.misarel.AndroidClover.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.R;
import com.misarel.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    /** The game schedules and cancels a notification; a notification launch is reported once Lua runs. */
    @Test
    public void schedulesCancelsAndReportsTheNotificationThatOpenedTheGame() {
        // The extras a notification tap puts on the launch intent.
        MainActivity activity = startFrom(new Intent().putExtra("notiFlag", true).putExtra("typeId", 5)
                .putExtra("timeStamp", "1700000000").putExtra("notiType", "harvest")
                .putExtra("labelIdx", "2").putExtra("notiSrc", "local"));
        // Taken before scheduling, so the trigger time can be bounded from both sides.
        long before = System.currentTimeMillis();

        NotificationUtil.addLocalNotification(60, "Crops are ready", "key", "5:1700000000", "harvest", "2", "local");

        ScheduledAlarm alarm = alarms(activity).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The trigger lies between before + 60 s and now + 60 s, since time passes while
        // scheduling.
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(activity, AlarmManagerReceiver.class), intent.getComponent());
        assertEquals("5:1700000000", intent.getDataString());
        assertEquals(activity.getString(R.string.app_name), intent.getStringExtra(AlarmManagerReceiver.TITLE_KEY));
        assertEquals("Crops are ready", intent.getStringExtra(AlarmManagerReceiver.BODY_KEY));
        // A positive notification id is assigned.
        assertTrue(intent.getIntExtra(AlarmManagerReceiver.ID_KEY, 0) > 0);
        assertEquals("harvest", intent.getStringExtra("notiType"));
        assertEquals("2", intent.getStringExtra("labelIdx"));
        assertEquals("local", intent.getStringExtra("notiSrc"));
        // scheduling the same uri again before it fires brings the new body
        NotificationUtil.addLocalNotification(60, "Eggs are ready", "key", "5:1700000000", "harvest", "2", "local");
        assertEquals("Eggs are ready", shadowOf(alarms(activity).peekNextScheduledAlarm().operation).getSavedIntent()
                .getStringExtra(AlarmManagerReceiver.BODY_KEY));

        // Cancelling by the same URI removes the only alarm.
        NotificationUtil.cancelLocalNotification("5:1700000000");
        assertTrue(alarms(activity).getScheduledAlarms().isEmpty());

        NotificationUtil.onLuaStartup();
        // The report is posted to the main looper, so it only shows in the log after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("dc msg_click {\"typeId\":5,\"timeStamp\":\"1700000000\",\"notiType\":\"harvest\","
                + "\"labelIdx\":\"2\",\"notiSrc\":\"local\"}"), clicks());
    }

    @Test
    public void offsetsBeyondTheIntRangeOfMillisecondsStayInTheFuture() {
        MainActivity activity = startFrom(new Intent());
        // 3,000,000 s is 3,000,000,000 ms, above the int maximum of 2,147,483,647; the bound below
        // allows one second between scheduling and checking.
        NotificationUtil.addLocalNotification(3_000_000, "later", "key", "1:1", "t", "0", "s");
        assertTrue(alarms(activity).peekNextScheduledAlarm().getTriggerAtMs()
                >= System.currentTimeMillis() + 2_999_000_000L);
    }

    @Test
    public void zeroOffsetSchedulesNothing() {
        MainActivity activity = startFrom(new Intent());
        NotificationUtil.addLocalNotification(0, "now", "key", "1:1", "t", "0", "s");
        // An offset of 0 schedules nothing.
        assertNull(alarms(activity).peekNextScheduledAlarm());
    }

    @Test
    public void notificationLaunchIsReportedOnceAndPlainLaunchNever() {
        startFrom(new Intent().putExtra("notiFlag", true).putExtra("typeId", 3));
        NotificationUtil.onLuaStartup();
        // A second onLuaStartup for the same launch reports nothing more.
        NotificationUtil.onLuaStartup();
        startFrom(new Intent());
        // A plain launch has no notiFlag, so nothing is reported for it; the single click comes
        // from the first launch.
        NotificationUtil.onLuaStartup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks().size());
    }

    private static MainActivity startFrom(Intent intent) {
        // Clears singletons so that each start sees only its own launch intent.
        TestApp.resetSingletons();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static List<String> clicks() {
        // Keeps only the click reports logged under the "SdkClient" tag.
        return ShadowLog.getLogsForTag("SdkClient").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("dc msg_click")).collect(Collectors.toList());
    }
}
