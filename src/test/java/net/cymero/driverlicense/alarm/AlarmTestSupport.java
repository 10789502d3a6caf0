/*
 * Shared helpers for the alarm tests: they rebuild the reminder PendingIntents, read Robolectric's
 * shadow alarm manager, find the single alarm set for a PendingIntent and compute expected trigger
 * times, so tests compare exact milliseconds.
 */
package net.cymero.driverlicense.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

/** The reminder PendingIntents as Settings builds them, and the times they should fire at. */
final class AlarmTestSupport {

    static final String FIRST = "android.intent.action.alarm";
    static final String SECOND = "android.intent.action.alarm2";

    private AlarmTestSupport() {
    }

    /** Settings' scheduleFirstAlarm (code 1) / scheduleSecondAlarm (code 2) PendingIntent. */
    static PendingIntent settingsPendingIntent(Context context, boolean second) {
        // PendingIntents compare equal on request code and the intent's action and component, so
        // this one equals the one the app registers and can find its alarm through equals.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(second ? SECOND : FIRST);
        return PendingIntent.getBroadcast(context, second ? 2 : 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    static ShadowAlarmManager.ScheduledAlarm alarmFor(Context context, PendingIntent operation) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            // Returns null when nothing matches; a second match throws, so callers also detect a
            // duplicate instead of a replaced alarm.
            if (operation.equals(alarm.operation)) {
                if (found != null) {
                    throw new AssertionError("two alarms for one PendingIntent");
                }
                found = alarm;
            }
        }
        return found;
    }

    /** hour:minute today, or tomorrow when today's has passed (tomorrowOnly: always tomorrow). */
    static long at(int hour, int minute, boolean tomorrowOnly) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 08:00 with 07:30 asked, today's 07:30 is already past, so one day is added;
        // at 06:00 it stays today unless tomorrowOnly is set. Seconds and milliseconds are zeroed
        // so results equal a time set on the minute.
        if (tomorrowOnly || now > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
