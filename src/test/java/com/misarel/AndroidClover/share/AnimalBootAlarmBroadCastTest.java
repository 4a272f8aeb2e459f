/*
 * Checks the boot path: a notification list in AMF3 form is written to data/notification.ds under
 * the app's data dir, then BOOT_COMPLETED is delivered and the alarms it schedules are read back.
 * Amf3 is a small writer for the markers, U29 integers, string references, doubles, dense arrays
 * and dynamic objects that entry() needs. Each entry is an object with timeStamp in seconds, body,
 * typeId and isOpen. boot() cancels leftover alarms first, so its result holds only what that boot
 * scheduled.
 */
package com.misarel.AndroidClover.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.misarel.AndroidClover.R;
import com.misarel.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimalBootAlarmBroadCastTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * In seconds, as the file stores them; alarms trigger in milliseconds, so (now + 3600) * 1000
     * is expected.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /** After boot, each open notification still ahead is scheduled again. */
    @Test
    public void bootReschedulesOpenNotificationsStillAhead() throws Exception {
        // A dense array of three entries: one open and ahead, one open but an hour past, and one
        // ahead but switched off.
        Amf3 amf = new Amf3().array(3);
        entry(amf, now + 3600, "Crops are ready", 3, true);
        entry(amf, now - 3600, "Too late", 4, true);
        entry(amf, now + 7200, "Switched off", 5, false);

        List<ScheduledAlarm> alarms = boot(amf);

        // Only the first entry qualifies: the second lies in the past and the third has isOpen
        // false.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC, alarms.get(0).getType());
        assertEquals((now + 3600) * 1000, alarms.get(0).getTriggerAtMs());
        Intent intent = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(new ComponentName(context, AlarmManagerReceiver.class), intent.getComponent());
        // With now = 1000 the URI would be "3:4600", i.e. typeId, a colon, then the timeStamp.
        assertEquals("3:" + (now + 3600), intent.getDataString());
        assertEquals("Crops are ready", intent.getStringExtra(AlarmManagerReceiver.BODY_KEY));
        assertEquals(context.getString(R.string.app_name), intent.getStringExtra(AlarmManagerReceiver.TITLE_KEY));

        // Cleared so the receiver acts as in a fresh process after boot.
        TestApp.setStatic(AlarmManagerReceiver.class, "s_manager", null);
        SystemBroadcast.deliver(context, intent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Crops are ready", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aBadEntryEndsTheListAndUndecodableDataSchedulesNothing() throws Exception {
        Amf3 amf = new Amf3().array(3);
        entry(amf, now + 3600, "first", 1, true);
        // An object with a body but no timeStamp; "body" was written in the first entry, so it
        // goes out as a string reference.
        amf.dynamicObject().str("body").string("no time").str("");
        entry(amf, now + 3600, "never", 2, true);
        // The first entry is scheduled and the third, though valid, is not, because reading stops
        // at the bad entry.
        assertEquals(1, boot(amf).size());

        // An array whose only element is a Date rather than an object leads to no alarms.
        assertTrue(boot(new Amf3().array(1).marker(0x08).u29(1).number(0)).isEmpty()); // a Date
    }

    private List<ScheduledAlarm> boot(Amf3 amf) throws Exception {
        // The file the boot receiver reads; its parent directory may not exist yet in a fresh
        // test.
        File file = new File(context.getApplicationInfo().dataDir, "data/notification.ds");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            amf.out.writeTo(out);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The second test boots twice, so the first boot's alarms are cancelled here to keep the
        // two results apart.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        SystemBroadcast.deliver(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /**
     * After the four members, the empty string ends the dynamic members; in later entries the
     * member names repeat and go out as references.
     */
    private static void entry(Amf3 amf, long timeStamp, String body, int typeId, boolean isOpen) {
        amf.dynamicObject().str("timeStamp").number(timeStamp).str("body").string(body)
                .str("typeId").integer(typeId).str("isOpen").marker(isOpen ? 0x03 : 0x02).str("");
    }

    /** Writes AMF3 values; strings repeated after their first use go by reference. */
    private static final class Amf3 {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * String reference table in first-use order; the empty string is never added, as AMF3 does
         * not reference it.
         */
        private final List<String> strings = new ArrayList<>();

        Amf3 marker(int marker) {
            out.write(marker);
            return this;
        }

        /** Values below 0x4000, all this test writes. */
        Amf3 u29(int value) {
            // Two-byte form: 300 writes 0x82 (300 >> 7 = 2, with the continuation bit set) and
            // then 0x2C (300 & 0x7F = 44).
            if (value >= 0x80) {
                out.write(value >> 7 | 0x80);
            }
            return marker(value & 0x7F);
        }

        Amf3 str(String value) {
            int index = strings.indexOf(value);
            if (index >= 0) {
                // A reference has its low bit clear: the string at index 1 is written as 0x02.
                return u29(index << 1);
            }
            if (!value.isEmpty()) {
                strings.add(value);
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            // An inline string has its low bit set and uses the UTF-8 byte length, so "body" gets
            // 4 << 1 | 1 = 9.
            u29(bytes.length << 1 | 1);
            out.write(bytes, 0, bytes.length);
            return this;
        }

        Amf3 string(String value) {
            return marker(0x06).str(value);
        }

        Amf3 integer(int value) {
            return marker(0x04).u29(value);
        }

        Amf3 number(double value) {
            marker(0x05);
            long bits = Double.doubleToLongBits(value);
            // The eight bytes of the IEEE double, highest first: 1.0 gives 3F F0 and then six zero
            // bytes.
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) (bits >> shift));
            }
            return this;
        }

        Amf3 array(int denseCount) {
            // The dense count is shifted with the inline bit, so 3 becomes 7; the empty string
            // ends the array's associative part.
            return marker(0x09).u29(denseCount << 1 | 1).str("");
        }

        Amf3 dynamicObject() {
            // Traits 0x0B mean an inline object with inline, dynamic traits and no sealed members,
            // and the empty string is its class name.
            return marker(0x0A).u29(0x0B).str("");
        }
    }
}
