/*
 * Tests the settings screen. Each test opens it, then works the font slider, the question-mode and
 * dark-mode dialogs, the reminder and permission switches, the time pickers, the exam-mode change
 * that wipes user data and restarts, and the privacy link. It checks AppPrefs, toasts, started
 * intents and the alarms held by ShadowAlarmManager. alarms() turns the scheduled alarms into
 * sorted strings after checking that each targets AlarmReceiver, uses RTC_WAKEUP and fires within
 * the next 24 hours. The mode-change test installs a SecurityManager so System.exit surfaces as an
 * exception instead of ending the test JVM.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.questions.DataHelper;
import dialog.OptionDialog;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.alarm.AlarmReceiver;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import net.cymero.driverlicense.testing.Ui;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The seeded user data and the reset checks depend on the question bank this rule supplies to
     * each test.
     */
    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // idle() runs the tasks posted during start-up before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's toasts show it in their own TextView). */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, String label) {
        // Ui.withText finds the view showing the label. The looper is idled so work posted by the
        // click has run when the tap returns.
        Ui.withText(dialog.getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pending alarms: "request code action hh:mm" of each, in trigger order. */
    private List<String> alarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        List<String> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Each alarm must target AlarmReceiver, wake the device and fire strictly after now
            // but no more than 24 hours ahead, that is, the next occurrence of a daily time.
            assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 24L * 60 * 60 * 1000);
            // Each entry reads as request code, action and zero-padded time, for example "1
            // android.intent.action.alarm 07:05".
            out.add(shadowOf(alarm.operation).getRequestCode() + " " + intent.getAction() + " "
                    + String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
        // Natural string order puts the entries in order of their leading request code, 1 then 2.
        out.sort(null);
        return out;
    }

    @Test
    public void theFontSliderResizesThePreviewAndStoresTheSize() {
        SettingsActivity settings = open();
        TextView demo = settings.findViewById(R.id.fontSizeDemo);
        // sp is the pixel size of one scaled pixel on this display, so a 19 sp default is 19 * sp
        // pixels of text.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, app.getResources().getDisplayMetrics());
        assertEquals(19 * sp, demo.getTextSize(), 0.01);

        ((Slider) settings.findViewById(R.id.fontToggleSlider)).setValue(24, false);
        assertEquals(24 * sp, demo.getTextSize(), 0.01);
        assertEquals(24, AppPrefs.getTextSize(app));
    }

    @Test
    public void theMockQuestionModeDialogStoresTheChosenMode() {
        SettingsActivity settings = open();
        assertEquals("隨機出題", text(settings, R.id.mockQuestionModeSummaryTv));

        settings.findViewById(R.id.mockQuestionModeRlyt).performClick();
        tap(latestDialog(), "未作答題目優先");
        // The dialog's labels map to stored keys, "unanswered_first" or "random", and the summary
        // follows the choice.
        assertEquals("unanswered_first", AppPrefs.getQuestionMode(app));
        assertEquals("未作答題目優先", text(settings, R.id.mockQuestionModeSummaryTv));

        settings.findViewById(R.id.mockQuestionModeRlyt).performClick();
        tap(latestDialog(), "隨機出題");
        assertEquals("random", AppPrefs.getQuestionMode(app));
        assertEquals("隨機出題", text(settings, R.id.mockQuestionModeSummaryTv));
    }

    @Test
    public void theDarkModeChoiceIsStoredAndApplied() {
        // Light mode is stored first so the screen opens showing the light label.
        AppPrefs.setNightMode(app, AppCompatDelegate.MODE_NIGHT_NO);
        SettingsActivity settings = open();
        assertEquals("淺色", text(settings, R.id.darkModeCurrentTv));
        try {
            settings.findViewById(R.id.darkModeRlyt).performClick();
            AlertDialog choice = (AlertDialog) latestDialog();
            assertNotNull(Ui.withText(choice.getWindow().getDecorView(), "深色模式"));
            // Clicking list position 1, the second item, stores MODE_NIGHT_YES, applies it as the
            // process-wide default and closes the dialog.
            choice.getListView().performItemClick(null, 1, 1);

            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppPrefs.getNightMode(app));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            assertFalse(choice.isShowing());
            // the screen then recreates itself in the new theme; Robolectric cannot run the two
            // recreations that AppCompat and the screen post, so the looper is not run here
        } finally {
            // The default night mode is static for the process, so it is reset even when an assert
            // fails.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void theReminderSwitchArmsAndCancelsBothDailyAlarms() {
        // With the permission granted and default preferences, reminders are on at 20:10 and
        // 12:00. That gives two alarms with request codes 1 and 2 and different actions.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsActivity settings = open();
        assertEquals("20:10", text(settings, R.id.notifyShowTimeTv));
        assertEquals("12:00", text(settings, R.id.notifyShowTime2Tv));
        Switch reminders = settings.findViewById(R.id.notificationEnableBtn);
        assertTrue(reminders.isChecked());
        assertEquals(List.of("1 android.intent.action.alarm 20:10", "2 android.intent.action.alarm2 12:00"), alarms());

        // Switching off cancels both alarms and stores disabled. Switching on stores enabled and
        // re-arms both at the stored times.
        reminders.setChecked(false);
        assertFalse(AppPrefs.isAlarmEnabled(app));
        assertEquals("已關閉每日學習提醒", toastText());
        assertTrue(alarms().isEmpty());

        reminders.setChecked(true);
        assertTrue(AppPrefs.isAlarmEnabled(app));
        assertEquals("已開啟每日學習提醒", toastText());
        assertEquals(List.of("1 android.intent.action.alarm 20:10", "2 android.intent.action.alarm2 12:00"), alarms());
    }

    @Test
    public void remindersNeedTheNotificationPermission() {
        AppPrefs.setAlarmEnabled(app, false);
        SettingsActivity settings = open();
        Switch reminders = settings.findViewById(R.id.notificationEnableBtn);
        // Without the permission, turning the switch on is refused, and the switch is set off
        // again.
        reminders.setChecked(true);

        List<String> toasts = new ArrayList<>();
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            toasts.add(((TextView) toast.getView()).getText().toString());
        }
        // the switch turns itself off again, which reports the reminders off
        assertEquals(List.of("請先啟用通知權限", "已關閉每日學習提醒"), toasts);
        assertFalse(reminders.isChecked());
        assertFalse(AppPrefs.isAlarmEnabled(app));
        assertTrue(alarms().isEmpty());
    }

    private static TimePickerDialog openPicker(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        // The picker is shown as a DialogFragment, and idling commits that transaction. The newest
        // fragment in the manager is the picker.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = settings.getSupportFragmentManager().getFragments();
        return (TimePickerDialog) ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    @Test
    public void theTwoReminderTimesAreStoredShownAndArmed() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsActivity settings = open();

        TimePickerDialog first = openPicker(settings, R.id.notifyTimeRlyt);
        assertEquals(20, first.getHour());
        // Setting 7:05 and confirming stores hour and minute, shows "07:05" zero-padded and
        // re-arms alarm 1. The second picker does the same for alarm 2.
        first.hour(7).minute(5);
        tap(first, "確定");
        assertEquals(7, AppPrefs.getNotifyHour(app));
        assertEquals(5, AppPrefs.getNotifyMinute(app));
        assertEquals("07:05", text(settings, R.id.notifyShowTimeTv));

        TimePickerDialog second = openPicker(settings, R.id.notifyTime2Rlyt);
        assertEquals(12, second.getHour());
        second.hour(21).minute(30);
        tap(second, "確定");
        assertEquals(21, AppPrefs.getNotifyHour2(app));
        assertEquals(30, AppPrefs.getNotifyMinute2(app));
        assertEquals("21:30", text(settings, R.id.notifyShowTime2Tv));

        // Both alarms carry the new times, each the next daily occurrence.
        assertEquals(List.of("1 android.intent.action.alarm 07:05", "2 android.intent.action.alarm2 21:30"), alarms());
    }

    @Test
    public void theNotificationPermissionSwitchAsksAndOpensTheAppSettingsWhenRefused() {
        SettingsActivity settings = open();
        Switch permission = settings.findViewById(R.id.notifyPermissionEnableBtn);
        assertFalse(permission.isChecked());

        permission.setChecked(true);
        // Turning the permission switch on requests POST_NOTIFICATIONS with request code 10.
        assertEquals(10, shadowOf(settings).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        // A denied result turns the switch back off, stores false and opens this app's details
        // page in the system settings, started for a result.
        settings.onRequestPermissionsResult(10, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(permission.isChecked());
        assertFalse(AppPrefs.isNotifyPermissionEnabled(app));
        Intent details = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:net.cymero.driverlicense", details.getDataString());

        // The permission is granted in the shadow before the granted result is delivered, so both
        // agree, and the switch and preference turn on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        settings.onRequestPermissionsResult(10, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isChecked());
        assertTrue(AppPrefs.isNotifyPermissionEnabled(app));
    }

    private static void seedUserData(DataHelper data) {
        // Every scooter mock question is saved with item type 1 and no user answer, and the first
        // one is also marked as a favourite. The three non-empty asserts make the later emptiness
        // checks meaningful.
        List<QuestionItem> exam = data.getScooterMockTestList();
        ArrayList<MultiQuestionItem> answers = new ArrayList<>();
        for (QuestionItem question : exam) {
            answers.add(new MultiQuestionItem(1, question));
        }
        data.saveMockTestResult(answers, true);
        data.setFavorite(exam.get(0).getId(), true);
        assertFalse(data.getMockInfoList().isEmpty());
        assertFalse(data.getWrongAnswerQuestionList().isEmpty());
        assertFalse(data.getFavoriteQuestionList().isEmpty());
    }

    @Test
    public void changingTheModeAsksClearsTheUserDataStoresTheModeAndRestarts() {
        DataHelper data = MainApplication.getDataHelper();
        seedUserData(data);
        SettingsActivity settings = open();
        // While in the scooter mode, the mode row shows ic_mode_scooter_old.
        assertEquals(R.drawable.ic_mode_scooter_old, shadowOf(((android.widget.ImageView) settings.findViewById(R.id.changeModeIv)).getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.changeModeRlyt).performClick();
        Dialog choice = latestDialog();
        assertTrue(choice instanceof OptionDialog);
        // Choosing a mode that differs from the current one opens a confirmation dialog offering
        // to clear the records.
        tap(choice, "汽車（新制）");
        Dialog confirm = latestDialog();
        assertNotNull(Ui.withText(confirm.getWindow().getDecorView(), "清除紀錄"));

        // the restart ends the process with System.exit: keep the test JVM alive
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException
        // carrying the status. fail() catches the case where the confirm path never exits, and
        // finally restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tap(confirm, "確定");
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }

        // The helper is read again through MainApplication before the stored data is checked.
        data = MainApplication.getDataHelper();
        assertTrue(data.getMockInfoList().isEmpty());
        assertTrue(data.getWrongAnswerQuestionList().isEmpty());
        assertTrue(data.getFavoriteQuestionList().isEmpty());
        assertFalse(AppPrefs.isScooterMode(app));
        assertTrue(AppPrefs.isNewCarExam(app));
        // Confirming empties all three lists, stores the car mode with the new exam, flags the
        // home screen for refresh, and relaunches the splash screen as a new cleared task. It then
        // finishes and kills the process.
        assertTrue(MultiHomeActivity.needsRefresh);
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(settings.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // needsRefresh is static, so it is reset to keep later tests in the same JVM unaffected.
        MultiHomeActivity.needsRefresh = false;
    }

    @Test
    public void decliningTheResetKeepsDataAndMode() {
        DataHelper data = MainApplication.getDataHelper();
        seedUserData(data);
        SettingsActivity settings = open();

        settings.findViewById(R.id.changeModeRlyt).performClick();
        // Picking another mode and then cancelling keeps the history and favourites, stays in the
        // scooter mode without storing the new exam, and leaves the screen open.
        tap(latestDialog(), "機車（新制）");
        tap(latestDialog(), "取消");

        data = MainApplication.getDataHelper();
        assertFalse(data.getMockInfoList().isEmpty());
        assertFalse(data.getFavoriteQuestionList().isEmpty());
        assertTrue(AppPrefs.isScooterMode(app));
        assertFalse(AppPrefs.isNewScooterExam(app));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void thePrivacyPageAndTheVersion() {
        SettingsActivity settings = open();
        // The version row shows the version name with a leading "v".
        assertEquals("v1.0.0", text(settings, R.id.versionTv));

        // The privacy row opens the privacy page with an ACTION_VIEW intent.
        settings.findViewById(R.id.privacyPageRlyt).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://app-maker.example/dl_private.html", privacy.getDataString());
    }
}
