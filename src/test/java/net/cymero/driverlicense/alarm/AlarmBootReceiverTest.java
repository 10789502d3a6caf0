/*
 * Checks that a completed-boot broadcast, sent to the app's own package, arms both daily reminders
 * at their next times only when reminders are enabled. It also checks that reminders switched off,
 * or a different boot action, arm nothing.
 */
package net.cymero.driverlicense.alarm;

import static net.cymero.driverlicense.alarm.AlarmTestSupport.alarmFor;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.alarms;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.at;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.settingsPendingIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmBootReceiverTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // 00:00 has passed at any moment after midnight, so the first reminder lands tomorrow;
        // 23:59 is normally still ahead, so the second lands today, and both branches of the
        // next-time choice are covered.
        AppPrefs.setNotifyHour(context, 0);
        AppPrefs.setNotifyMinute(context, 0);
        AppPrefs.setNotifyHour2(context, 23);
        AppPrefs.setNotifyMinute2(context, 59);
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        // Idling the main looper lets the queued broadcast reach the receiver before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootReArmsBothEnabledRemindersAtTheirNextTimes() {
        AppPrefs.setAlarmEnabled(context, true);

        broadcast(Intent.ACTION_BOOT_COMPLETED);

        assertEquals(2, alarms(context).getScheduledAlarms().size());
        assertEquals(at(0, 0, false), alarmFor(context, settingsPendingIntent(context, false)).getTriggerAtMs());
        assertEquals(at(23, 59, false), alarmFor(context, settingsPendingIntent(context, true)).getTriggerAtMs());
    }

    @Test
    public void remindersOffOrAnotherBroadcastArmNothing() {
        AppPrefs.setAlarmEnabled(context, false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());

        AppPrefs.setAlarmEnabled(context, true);
        // Called directly rather than broadcast, so only the action differs from the boot case:
        // with reminders enabled, this action still arms nothing.
        new AlarmBootReceiver().onReceive(context, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
    }
}
