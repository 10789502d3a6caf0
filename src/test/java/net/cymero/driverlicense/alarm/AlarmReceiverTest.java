/*
 * Drives AlarmReceiver with the first and second reminder actions, both by direct call and through
 * a real fired alarm, and checks what it posts and reschedules. Each reminder posts one
 * notification on its own channel and re-arms only its own PendingIntent for the same time
 * tomorrow. A tap on the notification opens the home screen with a bank question, which appears in
 * a dialog. Without the notification permission nothing is posted or re-armed; with reminders
 * switched off the notification still goes out but no alarm is set.
 */
package net.cymero.driverlicense.alarm;

import static net.cymero.driverlicense.alarm.AlarmTestSupport.FIRST;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.SECOND;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.alarmFor;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.alarms;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.at;
import static net.cymero.driverlicense.alarm.AlarmTestSupport.settingsPendingIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.MultiHomeActivity;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.dialog.AlarmQuestionDialog;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Application context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder times as Settings stores them.
        AppPrefs.setAlarmEnabled(context, true);
        AppPrefs.setNotifyHour(context, 7);
        AppPrefs.setNotifyMinute(context, 30);
        AppPrefs.setNotifyHour2(context, 21);
        AppPrefs.setNotifyMinute2(context, 45);
    }

    private void receive(String action) {
        // Calling onReceive directly skips manifest delivery; idling afterwards makes sure work
        // the receiver posts to the main looper has run before the asserts.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAlarmReachesTheReceiverWhichReArmsTheSameAlarm() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent first = settingsPendingIntent(context, false);
        PendingIntent second = settingsPendingIntent(context, true);
        // Both alarms are set with a 15-minute window (15 * 60 * 1000 = 900000 ms) under the same
        // PendingIntents the support class builds, so the receiver's re-arm must replace the first
        // rather than add a third.
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, at(7, 30, false), 15 * 60 * 1000, first);
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, at(21, 45, false), 15 * 60 * 1000, second);

        // fireAlarm sends the stored PendingIntent as the system would; the idle after it lets the
        // broadcast be handled.
        alarms(context).fireAlarm(alarmFor(context, first));
        shadowOf(Looper.getMainLooper()).idle();

        // Delivered through the manifest to AlarmReceiver: one reminder, and Settings' first alarm
        // replaced by tomorrow's, the second left as it was.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // alarmFor fails on two alarms for one PendingIntent, so a count of two plus the lookups
        // below proves the first alarm was replaced in place.
        assertEquals(2, alarms(context).getScheduledAlarms().size());
        assertEquals(at(7, 30, true), alarmFor(context, first).getTriggerAtMs());
        assertEquals(at(21, 45, false), alarmFor(context, second).getTriggerAtMs());
    }

    @Test
    public void firstAlarmPostsAPairedReminderThatOpensTheHomeAndReArmsTomorrow() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // FIRST is the first reminder's action, so the receiver should handle it as reminder one.
        receive(FIRST);

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The title is one entry of study_alarm_titles, so the test finds its index and requires
        // the message at that same index in both the notification text and the latest toast.
        List<String> titles = Arrays.asList(context.getResources().getStringArray(R.array.study_alarm_titles));
        String[] messages = context.getResources().getStringArray(R.array.study_alarm_messages);
        int index = titles.indexOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(index >= 0);
        assertEquals(messages[index], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(messages[index], ShadowToast.getTextOfLatestToast());

        // The channel must be registered with the notification manager, not only named on the
        // notification.
        assertEquals("driverlicense_id", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("driverlicense_id"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MultiHomeActivity.class.getName(), tap.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the tap intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());

        ShadowAlarmManager.ScheduledAlarm next = alarmFor(context, settingsPendingIntent(context, false));
        assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
        assertEquals(at(7, 30, true), next.getTriggerAtMs());
        // Only one alarm remains: handling the first reminder arms nothing for the second.
        assertEquals(1, alarms(context).getScheduledAlarms().size());

        // the tap carries a law true/false question from the bank, which the home shows with its answer and analysis
        QuestionItem question = tap.getParcelableExtra("alarm_question");
        assertEquals("law_tft", question.getType());
        // Looking the id up through the app's data helper checks that the carried question is the
        // bank's row with that id.
        assertEquals(question.getQuestion(), MainApplication.getDataHelper().getQuestionById(question.getId()).getQuestion());
        // Building the home activity with the tap intent and idling lets it show the question
        // dialog.
        Robolectric.buildActivity(MultiHomeActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = null;
        // The loop keeps the last AlarmQuestionDialog among all dialogs shown so far, skipping
        // other dialog types.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown = dialog instanceof AlarmQuestionDialog ? dialog : shown;
        }
        assertTrue(shown.isShowing());
        assertEquals(question.getQuestion(), ((TextView) shown.findViewById(R.id.question_tv)).getText().toString());
        assertEquals("答案：" + question.getAnswer(), ((TextView) shown.findViewById(R.id.answer_tv)).getText().toString());
        assertEquals(question.getAnalysis(), ((TextView) shown.findViewById(R.id.analysis_tv)).getText().toString());
        // Clicking the title image closes the dialog.
        shown.findViewById(R.id.title_iv).performClick();
        assertFalse(shown.isShowing());

    }

    @Test
    public void secondAlarmUsesItsOwnChannelAndTime() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        receive(SECOND);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("driverlicense_id2", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("driverlicense_id2"));
        assertEquals(at(21, 45, true), alarmFor(context, settingsPendingIntent(context, true)).getTriggerAtMs());
        // A missing alarm for the first PendingIntent confirms the second reminder re-arms only
        // itself.
        assertNull(alarmFor(context, settingsPendingIntent(context, false)));
    }

    @Test
    public void withoutNotificationPermissionNothingIsPostedOrReArmed() {
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);

        receive(FIRST);

        // Denied permission also stops the re-arm, so no alarm is set even though reminders are
        // enabled in setUp.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
    }

    @Test
    public void remindersSwitchedOffStillNotifyButDoNotReArm() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppPrefs.setAlarmEnabled(context, false);

        receive(FIRST);

        // The switch governs only re-arming: the reminder that fired is still posted, but no next
        // alarm is set.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
    }
}
