/*
 * Drives the settings screen: onCreate binds the views, then initSettingsViews reads each stored
 * preference into its row and attaches the handlers that write changes back through AppPrefs. Two
 * daily reminder slots follow the same path. A time picker saves an hour and minute into the
 * fields notifyHour/notifyMinute or notifyHour2/notifyMinute2 and into preferences.
 * scheduleFirstAlarm or scheduleSecondAlarm then turn those values into one-shot AlarmManager
 * broadcasts to AlarmReceiver, under request codes 1 and 2. The permission switch, the request
 * with code 10 and the app-settings launcher keep the switches in step with the system grant, and
 * onResume re-syncs them and re-arms both alarms. The mode row clears quiz data through
 * DataHelper, stores the chosen modes and restarts the whole process.
 */
package net.cymero.driverlicense.acts;

import util.AppPrefs;
import utils.DensityUtil;

import dialog.OptionDialog;
import logging.DebugLog;
import messages.MessageUtil;
import app.questions.DataHelper;
import app.recovery.DatabaseCrashRecovery;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.alarm.AlarmReceiver;
import net.cymero.driverlicense.app.MainApplication;

/**
 * Views are injected by ButterKnife from the numeric IDs in the annotations, so no bound field may
 * be touched before ButterKnife.bind runs in onCreate.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Application context, used for preferences, resources and toasts.
     */
    Context appContext;
    /**
     * The activity itself, used where a dialog or builder needs a window context; onCreate sets it
     * before any view setup reads it.
     */
    Context activityContext;
    @BindView(R.id.answerSwitchRlyt)
    RelativeLayout answerSwitchRlyt;
    @BindView(R.id.answerSwitchRoundRlyt)
    RelativeLayout answerSwitchRoundRlyt;
    @BindView(R.id.answerSwitchTv)
    TextView answerSwitchTv;
    @BindView(R.id.answerSwitchBtn)
    Switch answerSwitchBtn;
    @BindView(R.id.cangeFontSizeRlyt)
    RelativeLayout cangeFontSizeRlyt;
    @BindView(R.id.cangeFontSizeRoundRlyt)
    RelativeLayout cangeFontSizeRoundRlyt;
    @BindView(R.id.cangeFontSizeTv)
    TextView cangeFontSizeTv;
    @BindView(R.id.changeModeRlyt)
    RelativeLayout changeModeRlyt;
    @BindView(R.id.changeModeRoundRlyt)
    RelativeLayout changeModeRoundRlyt;
    @BindView(R.id.changeModeTv)
    TextView changeModeTv;
    @BindView(R.id.changeModeIv)
    ImageView changeModeIv;
    @BindView(R.id.backIv)
    ImageView backIv;
    @BindView(R.id.darkModeCurrentTv)
    TextView darkModeCurrentTv;
    /**
     * Builder of the first time picker, replaced on every tap of that row; the second picker keeps
     * its builder in a local variable instead.
     */
    Dialog.Builder currentDialogBuilder = null;
    @BindView(R.id.darkModeRlyt)
    RelativeLayout darkModeRlyt;
    @BindView(R.id.exactAlarmEnableBtn)
    Switch exactAlarmEnableBtn;
    @BindView(R.id.exactAlarmEnableRoundRlyt)
    RelativeLayout exactAlarmEnableRoundRlyt;
    /**
     * Counts taps on the font-size card toward the six-tap reset; it lives only in this instance,
     * so a recreated activity starts again from zero.
     */
    private int tapCount = 0;
    @BindView(R.id.fontSizeDemo)
    TextView fontSizeDemoTv;
    @BindView(R.id.mainRlyt)
    RelativeLayout mainRlyt;
    boolean enabledFlag = true;
    /**
     * Defaults for the first reminder slot; initSettingsViews overwrites both from AppPrefs before
     * any handler can read them.
     */
    int notifyHour = 20;
    int notifyMinute = 10;
    /**
     * Defaults for the second slot, likewise replaced from AppPrefs during initSettingsViews.
     */
    int notifyHour2 = 12;
    int notifyMinute2 = 0;
    /**
     * Assigned from the fragment's dialog in the positive handler, so it holds the last confirmed
     * picker and stays null until one is confirmed.
     */
    private TimePickerDialog notifyTimePickerDialog;
    private TimePickerDialog notifyTime2PickerDialog;
    /**
     * Launcher for the system app-details screen; activity-result launchers must be registered
     * before the activity is started, which is why initSettingsViews, run from onCreate, creates
     * it.
     */
    private ActivityResultLauncher<Intent> settingsLauncher;

    @BindView(R.id.mockQuestionModeRlyt)
    RelativeLayout mockQuestionModeRlyt;

    @BindView(R.id.mockQuestionModeTitleTv)
    TextView mockQuestionModeTitleTv;

    @BindView(R.id.mockQuestionModeSummaryTv)
    TextView mockQuestionModeSummaryTv;
    @BindView(R.id.notificationEnableBtn)
    Switch notificationEnableBtn;
    @BindView(R.id.notificationEnableRlyt)
    RelativeLayout notificationEnableRlyt;
    @BindView(R.id.notificationEnableRoundRlyt)
    RelativeLayout notificationEnableRoundRlyt;
    @BindView(R.id.notificationEnableTv)
    TextView notificationEnableTv;
    @BindView(R.id.notifyPermissionEnableBtn)
    Switch notifyPermissionEnableBtn;
    @BindView(R.id.notifyPermissionEnableRlyt)
    RelativeLayout notifyPermissionEnableRlyt;
    @BindView(R.id.notifyPermissionEnableRoundRlyt)
    RelativeLayout notifyPermissionEnableRoundRlyt;
    @BindView(R.id.notifyShowTime2Tv)
    TextView notifyShowTime2Tv;
    @BindView(R.id.notifyShowTimeTv)
    TextView notifyShowTimeTv;
    @BindView(R.id.notifyTime2Rlyt)
    RelativeLayout notifyTime2Rlyt;
    @BindView(R.id.notifyTime2RoundRlyt)
    RelativeLayout notifyTime2RoundRlyt;
    @BindView(R.id.notifyTime2Tv)
    TextView notifyTime2Tv;
    @BindView(R.id.notifyTimeRlyt)
    RelativeLayout notifyTimeRlyt;
    @BindView(R.id.notifyTimeRoundRlyt)
    RelativeLayout notifyTimeRoundRlyt;
    @BindView(R.id.notifyTimeTv)
    TextView notifyTimeTv;
    @BindView(R.id.privacyPageRlyt)
    RelativeLayout privacyPageRlyt;
    @BindView(R.id.privacyPageRoundRlyt)
    RelativeLayout privacyPageRoundRlyt;

    @BindView(R.id.fontToggleSlider)
    Slider slider;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Asks for confirmation before a data reset. Only the second button acts, passing the two
     * flags chosen in the option dialog on to resetAppData; the first button's handler is empty,
     * and setCancelable(false) keeps the dialog from being dismissed by back or outside taps.
     */
    private void showClearDataDialog(final boolean isChangeMode, final boolean isDarkMode) {
        new AwesomeInfoDialog(activityContext)
                .setTitle(2131820745)
                .setMessage(2131820927)
                .setColoredCircle(2131099795)
                .setDialogIconAndColor(2131231484, 2131100518)
                .setCancelable(false)
                .setNegativeButtonTextColor(2131099790)
                .setNegativeButtonbackgroundColor(2131099910)
                .setNegativeButtonText(getString(2131820926))
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {

                    }
                })
                .setPositiveButtonText(getString(2131820928))
                .setPositiveButtonTextColor(2131099790)
                .setPositiveButtonbackgroundColor(2131099731)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        resetAppData(isChangeMode, isDarkMode);
                    }
                })
                .show();
    }

    /**
     * The database is cleared first so that a failed clear leaves the stored modes untouched;
     * clearDatabase has already handed the failure to DatabaseCrashRecovery in that case.
     */
    private void resetAppData(boolean isChangeMode, boolean isDarkMode) {
        if (!clearDatabase()) return;
        AppPrefs.setFirstOptionMode(activityContext, isChangeMode);
        AppPrefs.setSecondOptionMode(activityContext, isDarkMode);
        // Only a true first flag marks the first option as confirmed; a false one leaves that
        // confirmation flag as it was.
        if (isChangeMode) {
            AppPrefs.setFirstOptionConfirmed(activityContext, true);
        }
        // The icon and the home-screen refresh flag are set before restartApp, which ends the
        // process and returns only when no launch intent exists.
        updateChangeModeIcon();
        MultiHomeActivity.needsRefresh = true;
        restartApp();
    }

    /**
     * Builds the same PendingIntent as scheduleFirstAlarm (same receiver, action and request code
     * 1), because AlarmManager.cancel matches on those; any difference would leave the scheduled
     * alarm in place.
     */
    private void cancelFirstAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm");
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; older releases take 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Mirror of cancelFirstAlarm for the second slot: the action alarm2 and request code 2 must
     * match scheduleSecondAlarm exactly for the cancel to find that alarm.
     */
    private void cancelSecondAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm2");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 2, intent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Log.d("SettingsActivity", "第二組鬧鐘已取消");
    }
    /**
     * 清除資料庫中的測驗與記錄資料
     */
    private boolean clearDatabase() {
        // Returns true only after all four deletions ran. A null helper calls
        // DatabaseCrashRecovery.restartApp, and any exception calls scheduleRestart. Both of those
        // paths return false, so resetAppData stops before changing preferences.
        try {
            DataHelper dataHelper = MainApplication.getDataHelper();
            if (dataHelper == null) {
                DatabaseCrashRecovery.restartApp(this, "DataHelper is null");
                return false;
            }
            dataHelper.open();
            // The inner finally closes the database whether the deletions finish or throw, and it
            // runs before the outer catch sees the exception; return true also passes through it.
            try {
                dataHelper.deleteMockInfoAndTests();
                dataHelper.clearWrongAnswers();
                dataHelper.clearFavorites();
                dataHelper.resetMockCompletion();
                return true;
            } finally {
                dataHelper.closeDatabase();
            }
        } catch (Exception e) {
            DatabaseCrashRecovery.scheduleRestart(
                    this,
                    "clearDataBase failed",
                    e
            );
            return false;
        }
    }

    /**
     * Offers the two mock-exam question modes. The stored mode counts as random only when it
     * equals "random" exactly; the button for that case gets color 2131099762 and the other button
     * gets 2131099910.
     */
    private void showQuestionModeDialog() {
        boolean isRandom = "random".equals(AppPrefs.getQuestionMode(appContext));
        // 目前選中的模式按鈕以不同顏色標示
        int firstButtonColor = isRandom ? 2131099762 : 2131099910;
        int secondButtonColor = isRandom ? 2131099910 : 2131099762;

        new AwesomeInfoDialog(this)
                .setTitle(getString(2131820809))
                .setMessage("請選擇模擬考的出題方式：")
                .setColoredCircle(2131099762)
                .setDialogIconAndColor(2131231484, 2131100518)
                .setCancelable(true)
                .setNegativeButtonText(getString(2131820807))
                .setNegativeButtonTextColor(2131099790)
                .setNegativeButtonbackgroundColor(firstButtonColor)
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        // Each button writes its mode string and refreshes the row summary at
                        // once, so the row shows the new mode without reopening the screen.
                        AppPrefs.setMockQuestionMode(appContext, "random");
                        updateMockModeSummary();

                        MessageUtil.makeText(
                                appContext,
                                "已設定為隨機題目模式",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                })
                .setPositiveButtonText(getString(2131820810))
                .setPositiveButtonTextColor(2131099790)
                .setPositiveButtonbackgroundColor(secondButtonColor)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        AppPrefs.setMockQuestionMode(appContext, "unanswered_first");
                        updateMockModeSummary();

                        MessageUtil.makeText(
                                appContext,
                                "已設定為未作答題目優先模式",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                })
                .show();
    }

    /**
     * Gives any view a filled rectangle background with all four corners rounded to 25 dp,
     * converted to pixels for the given context.
     */
    public static void setRoundedBackground(Context context, View view, int backgroundColor, int borderColor) {
        // 設定圓角半徑
        int radiusInDp = 25; // 這是dp單位
        float radiusInPx = DensityUtil.dpToPx(radiusInDp, context); // 使用工具類將dp轉換為px
        // 邊框的寬度
        int strokeWidth = 0;

        // 創建圓角矩形形狀
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes an x and a y radius for each corner in the order top-left,
        // top-right, bottom-right, bottom-left, so eight equal values round every corner alike.
        shape.setCornerRadii(new float[]{radiusInPx, radiusInPx, radiusInPx, radiusInPx, radiusInPx,
                radiusInPx, radiusInPx, radiusInPx});
        shape.setColor(backgroundColor); // 設定背景顏色
        shape.setStroke(strokeWidth, borderColor); // 設定邊框寬度和顏色
        view.setBackground(shape);
    }

    /**
     * Styles the mock-mode card, shows the stored mode, and opens the mode dialog on tap; the
     * round card is looked up by id here rather than through a bound field.
     */
    private void initQuestionModeRow() {
        setRoundedBackground(appContext, findViewById(R.id.mockQuestionModeRoundRlyt),
                ContextCompat.getColor(appContext, 2131099762),
                ContextCompat.getColor(appContext, 2131100518));

        updateMockModeSummary();

        mockQuestionModeRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionModeDialog();
            }
        });
    }
    /**
     * Runs once from onCreate after binding. Most rows read their stored preference into the
     * widget before the listener that writes it back is attached, so showing the initial values
     * does not run those listeners.
     */
    private void initSettingsViews() {
        toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131099790));
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setRoundedBackground(appContext, notifyPermissionEnableRoundRlyt,
                ContextCompat.getColor(appContext, 2131099757),
                ContextCompat.getColor(appContext, 2131100518));
        setRoundedBackground(appContext, notificationEnableRoundRlyt,
                ContextCompat.getColor(appContext, 2131099757),
                ContextCompat.getColor(appContext, 2131100518));
        setRoundedBackground(appContext, exactAlarmEnableRoundRlyt,
                ContextCompat.getColor(appContext, 2131099757),
                ContextCompat.getColor(appContext, 2131100518));
        setRoundedBackground(appContext, notifyTimeRoundRlyt,
                ContextCompat.getColor(appContext, 2131099758),
                ContextCompat.getColor(appContext, 2131100518));
        setRoundedBackground(appContext, notifyTime2RoundRlyt,
                ContextCompat.getColor(appContext, 2131099758),
                ContextCompat.getColor(appContext, 2131100518));
        setRoundedBackground(appContext, answerSwitchRoundRlyt,
                ContextCompat.getColor(appContext, 2131099724),
                ContextCompat.getColor(appContext, 2131100518));
        setRoundedBackground(appContext, cangeFontSizeRoundRlyt,
                ContextCompat.getColor(appContext, 2131099735),
                ContextCompat.getColor(appContext, 2131100518));
        setRoundedBackground(appContext, privacyPageRoundRlyt,
                ContextCompat.getColor(appContext, 2131099735),
                ContextCompat.getColor(appContext, 2131100518));
        // The switch shows the inverse of the practice screens' show-answer flag: answers shown
        // leave it unchecked. The listener below writes !twoBtn back, which keeps that inversion.
        boolean betterBtnFlag = AppPrefs.isAnswerShown(MainApplication.getAppContext());
        if (betterBtnFlag) {
            answerSwitchBtn.setChecked(false);
        } else {
            answerSwitchBtn.setChecked(true);
        }
        // The permission row is shown only from API 33, where POST_NOTIFICATIONS is a runtime
        // permission; below that, hasNotificationPermission always reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            notifyPermissionEnableRlyt.setVisibility(View.GONE);
        } else {
            notifyPermissionEnableRlyt.setVisibility(View.VISIBLE);
        }
        // Both switches are synced before their listeners are attached, so this first sync does
        // not run the toggle handlers.
        syncNotifyPermissionSwitch();
        syncNotificationSwitch();
        // The lambda routes the return from the settings screen to onSettingsResult, which
        // re-reads the real permission state.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSettingsResult(result));
        notifyPermissionEnableBtn.setOnCheckedChangeListener((sSwitch, b) -> onNotifyPermissionToggled(sSwitch, b));

        notificationEnableBtn.setOnCheckedChangeListener((sSwitch, b) -> onNotificationEnableToggled(sSwitch, b));
        // These fields supply the picker's start value and the times armed when the notification
        // switch is turned on.
        notifyHour = AppPrefs.getNotifyHour(MainApplication.getAppContext());
        notifyMinute = AppPrefs.getNotifyMinute(MainApplication.getAppContext());
        Log.d("SettingsActivity", "=== 初始化鬧鐘時間 ===");
        Log.d("SettingsActivity", "讀取的時間: " + String.format("%02d:%02d", notifyHour, notifyMinute));
        Log.d("SettingsActivity", "鬧鐘是否啟用: " + AppPrefs.isAlarmEnabled(MainApplication.getAppContext()));
        Log.d("SettingsActivity", "==================");
        // Each part is zero-padded to two digits, so hour 8 and minute 5 display as 08:05.
        String start = (String.format("%02d", notifyHour)) + ":" + (String.format("%02d", notifyMinute));
        notifyShowTimeTv.setText(start);

        // 初始化第二組鬧鐘時間
        notifyHour2 = AppPrefs.getNotifyHour2(MainApplication.getAppContext());
        notifyMinute2 = AppPrefs.getNotifyMinute2(MainApplication.getAppContext());
        String start2 = (String.format("%02d", notifyHour2)) + ":" + (String.format("%02d", notifyMinute2));
        notifyShowTime2Tv.setText(start2);
        notifyTimeRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current field values, so it always starts from the last
                // confirmed time.
                currentDialogBuilder = new TimePickerDialog.Builder(notifyHour, notifyMinute) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        notifyTimePickerDialog = ((TimePickerDialog) fragment.getDialog());
                        Log.d("SettingsActivity", "onPositiveActionClicked pickerDialog.getHour(): "
                                + notifyTimePickerDialog.getHour());
                        Log.d("SettingsActivity", "onPositiveActionClicked pickerDialog.getMinute(): "
                                + notifyTimePickerDialog.getMinute());
                        // The picked time goes into the fields and into AppPrefs before the
                        // display and toast are updated; onResume later reads these preferences to
                        // re-arm the alarm.
                        notifyHour = notifyTimePickerDialog.getHour();
                        notifyMinute = notifyTimePickerDialog.getMinute();
                        AppPrefs.setNotifyHour(MainApplication.getAppContext(), notifyHour);
                        AppPrefs.setNotifyMinute(MainApplication.getAppContext(), notifyMinute);
                        Log.d("SettingsActivity", "=== 最後設定的鬧鐘時間 ===");
                        Log.d("SettingsActivity", "設定時間: " + String.format("%02d:%02d", notifyHour, notifyMinute));
                        Log.d("SettingsActivity", "儲存到 SharedPreferences - Hour: " + AppPrefs.getNotifyHour(MainApplication.getAppContext()));
                        Log.d("SettingsActivity", "儲存到 SharedPreferences - Minute: " + AppPrefs.getNotifyMinute(MainApplication.getAppContext()));
                        Log.d("SettingsActivity", "鬧鐘是否啟用: " + AppPrefs.isAlarmEnabled(MainApplication.getAppContext()));
                        Log.d("SettingsActivity", "========================");
                        String start = (String.format("%02d", notifyTimePickerDialog.getHour())) + ":" + (String.format("%02d", notifyTimePickerDialog.getMinute()));
                        notifyShowTimeTv.setText(start);
                        // The pattern a hh:mm gives a 12-hour time preceded by the AM/PM marker,
                        // so 20:10 is shown as 08:10 with the PM marker.
                        MessageUtil.makeText(appContext, "設置時間為 " + notifyTimePickerDialog.getFormattedTime(new SimpleDateFormat("a hh:mm")), Toast.LENGTH_SHORT).show();
                        super.onPositiveActionClicked(fragment);
                        // A new time is scheduled only while reminders are on; otherwise it waits
                        // in the fields and preferences until the notification switch is turned
                        // on.
                        if (AppPrefs.isAlarmEnabled(MainApplication.getAppContext())) {
                            scheduleFirstAlarm(notifyHour, notifyMinute);
                        }
                    }
                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                currentDialogBuilder.positiveAction("確定")
                        .negativeAction("取消");

                // The builder is wrapped in the library's DialogFragment and shown with a null
                // tag.
                DialogFragment fragment = DialogFragment.newInstance(currentDialogBuilder);

                fragment.show(getSupportFragmentManager(), null);
            }
        });
        // 第二組鬧鐘時間設定事件
        notifyTime2Rlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the first picker, but it reads and writes the second slot's fields
                // and preferences.
                Dialog.Builder builder2 = new TimePickerDialog.Builder(notifyHour2, notifyMinute2) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        notifyTime2PickerDialog = ((TimePickerDialog) fragment.getDialog());
                        Log.d("SettingsActivity", "onPositiveActionClicked pickerDialog2.getHour(): "
                                + notifyTime2PickerDialog.getHour());
                        Log.d("SettingsActivity", "onPositiveActionClicked pickerDialog2.getMinute(): "
                                + notifyTime2PickerDialog.getMinute());
                        notifyHour2 = notifyTime2PickerDialog.getHour();
                        notifyMinute2 = notifyTime2PickerDialog.getMinute();
                        AppPrefs.setNotifyHour2(MainApplication.getAppContext(), notifyHour2);
                        AppPrefs.setNotifyMinute2(MainApplication.getAppContext(), notifyMinute2);
                        Log.d("SettingsActivity", "=== 第二組鬧鐘設定時間 ===");
                        Log.d("SettingsActivity", "設定時間: " + String.format("%02d:%02d", notifyHour2, notifyMinute2));
                        String start2 = (String.format("%02d", notifyTime2PickerDialog.getHour())) + ":" + (String.format("%02d", notifyTime2PickerDialog.getMinute()));
                        notifyShowTime2Tv.setText(start2);
                        MessageUtil.makeText(appContext, "第二組鬧鐘設置時間為 " + notifyTime2PickerDialog.getFormattedTime(new SimpleDateFormat("a hh:mm")), Toast.LENGTH_SHORT).show();
                        super.onPositiveActionClicked(fragment);
                        // As with the first slot, the alarm is re-armed only while reminders are
                        // enabled.
                        if (AppPrefs.isAlarmEnabled(MainApplication.getAppContext())) {
                            scheduleSecondAlarm(notifyHour2, notifyMinute2);
                        }
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                builder2.positiveAction("確定")
                        .negativeAction("取消");

                DialogFragment fragment2 = DialogFragment.newInstance(builder2);

                fragment2.show(getSupportFragmentManager(), null);
            }
        });
        answerSwitchBtn.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean twoBtn) {
                AppPrefs.setAnswerShown(appContext, !twoBtn);
                String message, message2;
                Resources resource = appContext.getResources();
                message = resource.getString(2131820587);
                message2 = resource.getString(2131820586);
                // The shared message style is set before the toast, so both messages use the same
                // text and tint colors.
                MessageUtil.MessageStyleBuilder.getInstance()
                        .setBackgroundColor(ContextCompat.getColor(appContext, 2131099790))
                        .setTextColor(ContextCompat.getColor(appContext, 2131099762))
                        .apply();
                if (twoBtn) {
                    MessageUtil.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    MessageUtil.makeText(appContext, message2, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The slider and the preview size are set from the stored font size before the listener is
        // attached, so opening the screen writes nothing back.
        slider.setValue(AppPrefs.getTextSize(appContext),true);
        fontSizeDemoTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(appContext));
        slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Every position change, including intermediate ones while dragging, resizes the
                // preview in sp and saves the value at once.
                fontSizeDemoTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, newValue);
                AppPrefs.setFontSize(appContext, newValue);
            }
        });
        cangeFontSizeRoundRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Six taps, with no time limit between them, set both option modes to false and
                // reset the counter. Taps one to five only count, tap six shows the long toast,
                // and the next tap starts a new count from one.
                tapCount++;
                if (tapCount >= 6) {
                    tapCount = 0;
                    AppPrefs.setFirstOptionMode(appContext, false); // 恢復舊制汽車模式
                    AppPrefs.setSecondOptionMode(appContext, false);
                    Toast.makeText(appContext, "[TEST] 已設定為舊制汽車模式，重啟 App 可測試升級 dialog", Toast.LENGTH_LONG).show();
                }
            }
        });
        updateChangeModeIcon();
        changeModeRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View.OnClickListener positiveListener = makeClickListener(true, false);
                View.OnClickListener negativeListener = makeClickListener(false, true);
                // The dialog's first listener leads to a reset with the first flag true and the
                // second false, and its third listener to the reverse; each first asks for
                // confirmation in showClearDataDialog.
                final android.app.Dialog dialog = new OptionDialog(activityContext, true, positiveListener, null, negativeListener);
                // A transparent window background leaves only the shape of the dialog's own layout
                // visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog is shown only while the activity is not finishing, so a tap that
                // races with finish() shows nothing.
                if (!((Activity) activityContext).isFinishing())
                    dialog.show();
            }
        });

        initQuestionModeRow();

        refreshDarkModeLabel();
        darkModeRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // modeText and modeValue are parallel arrays: the index picked in the list selects
                // the night-mode constant at the same position.
                String[] modeText = new String[]{
                        getString(2131820638),
                        getString(2131820637),
                        getString(2131820639)
                };
                int[] modeValue = new int[]{
                        AppCompatDelegate.MODE_NIGHT_NO,
                        AppCompatDelegate.MODE_NIGHT_YES,
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                };
                int current = AppPrefs.getNightMode(activityContext);
                // Any stored value not found in modeValue falls back to index 2, the follow-system
                // entry; a stored MODE_NIGHT_YES, for example, preselects index 1.
                int selectedIndex = 2;
                for (int i = 0; i < modeValue.length; i++) {
                    if (modeValue[i] == current) {
                        selectedIndex = i;
                        break;
                    }
                }
                new AlertDialog.Builder(activityContext)
                        .setTitle(getString(2131820929))
                        .setSingleChoiceItems(modeText, selectedIndex, (dialog, which) -> {
                            // The choice is saved, applied app-wide through AppCompatDelegate, and
                            // the activity is recreated, so this screen redraws in the new theme
                            // and refreshDarkModeLabel shows the new label.
                            AppPrefs.setNightMode(activityContext, modeValue[which]);
                            AppCompatDelegate.setDefaultNightMode(modeValue[which]);
                            dialog.dismiss();
                            recreate();
                        })
                        .show();
            }
        });

        privacyPageRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy page in an external viewer through an ACTION_VIEW intent.
                Intent i;
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://app-maker.example/dl_private.html"));
                startActivity(i);
            }
        });

    }
    /**
     * Below API 33 notifications need no runtime grant, so true is returned; from 33 the actual
     * POST_NOTIFICATIONS state is returned.
     */
    private boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs on return from the app-details screen. The result carries no permission data, so the
     * switch is re-read from the system.
     */
    private void onSettingsResult(@NonNull ActivityResult result) {
        syncNotifyPermissionSwitch();
    }

    /**
     * Turning the switch on asks for POST_NOTIFICATIONS on API 33+ when it is not granted, and
     * onRequestPermissionsResult handles the answer to request code 10. If the grant already
     * exists, or on older releases, it only records the preference. Turning it off only records
     * false and leaves the system grant unchanged.
     */
    private void onNotifyPermissionToggled(@NonNull Switch sSwitch, boolean b) {
        if (b) {
            // 使用者打開 → 確保有權限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            10);
                } else {
                    AppPrefs.setNotifyPermissionEnabled(appContext, true);
                    Log.d("SettingsActivity", "設定通知權限: true");
                    Log.d("SettingsActivity", "讀取通知權限: " + AppPrefs.isNotifyPermissionEnabled(appContext));
                    Log.d("SettingsActivity", "讀取鬧鐘權限: " + AppPrefs.isAlarmEnabled(appContext));

                }
            } else {
                AppPrefs.setNotifyPermissionEnabled(appContext, true);
                Log.d("SettingsActivity", "設定通知權限: true");
                Log.d("SettingsActivity", "讀取通知權限: " + AppPrefs.isNotifyPermissionEnabled(appContext));
                Log.d("SettingsActivity", "讀取鬧鐘權限: " + AppPrefs.isAlarmEnabled(appContext));
            }
        } else {
            AppPrefs.setNotifyPermissionEnabled(appContext, false);
            Log.d("SettingsActivity", "設定通知權限: false");
            Log.d("SettingsActivity", "讀取通知權限: " + AppPrefs.isNotifyPermissionEnabled(appContext));
            Log.d("SettingsActivity", "讀取鬧鐘權限: " + AppPrefs.isAlarmEnabled(appContext));
        }
    }

    /**
     * Stores the new state in both the notification and the alarm flags before the permission
     * check; the alarm flag is the one read by onResume, the pickers and syncNotificationSwitch.
     */
    private void onNotificationEnableToggled(@NonNull Switch sSwitch, boolean b) {
        AppPrefs.setAlarmEnabled(appContext, b);

        AppPrefs.setAlarmEnabled(appContext, b);

        String message, message2;
        Resources resource = appContext.getResources();
        message = resource.getString(2131820578);
        message2 = resource.getString(2131820577);
        MessageUtil.MessageStyleBuilder.getInstance()
                .setBackgroundColor(ContextCompat.getColor(appContext, 2131099790))
                .setTextColor(ContextCompat.getColor(appContext, 2131099762))
                .apply();

        if (b) {
            // 開啟通知功能
            if (hasNotificationPermission()) {
                MessageUtil.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                scheduleFirstAlarm(notifyHour, notifyMinute);
                scheduleSecondAlarm(notifyHour2, notifyMinute2);
                Log.d("SettingsActivity", "學習鬧鐘已啟用: 第一組 " + String.format("%02d:%02d", notifyHour, notifyMinute) + ", 第二組 " + String.format("%02d:%02d", notifyHour2, notifyMinute2));
            } else {
                MessageUtil.makeText(appContext, "請先啟用通知權限", Toast.LENGTH_SHORT).show();
                notificationEnableBtn.setChecked(false);
            }
        } else {
            // 關閉通知功能
            MessageUtil.makeText(appContext, message2, Toast.LENGTH_SHORT).show();
            // Turning off cancels both slots through PendingIntents that match the ones used to
            // schedule them.
            cancelFirstAlarm();
            cancelSecondAlarm();
            Log.d("SettingsActivity", "學習鬧鐘已關閉");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 is the request code sent from onNotifyPermissionToggled; other codes get only the
        // superclass handling.
        if (requestCode == 10) {
            // An empty grantResults array, as when the request is interrupted, falls into the
            // denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 權限已授予
                AppPrefs.setNotifyPermissionEnabled(appContext, true);
                MessageUtil.makeText(appContext, "onRequestPermissionsResult通知權限已授予", Toast.LENGTH_SHORT).show();
                notifyPermissionEnableBtn.setChecked(true);
                Log.d("SettingsActivity", "權限請求結果 - 設定通知權限: true");
                Log.d("SettingsActivity", "權限請求結果 - 讀取通知權限: " + AppPrefs.isNotifyPermissionEnabled(appContext));
                Log.d("SettingsActivity", "權限請求結果 - 讀取鬧鐘權限: " + AppPrefs.isAlarmEnabled(appContext));
            } else {
                // 權限被拒絕，打開設定頁面
                AppPrefs.setNotifyPermissionEnabled(appContext, false);
                MessageUtil.makeText(appContext, "onRequestPermissionsResult通知權限被拒絕", Toast.LENGTH_SHORT).show();
                notifyPermissionEnableBtn.setChecked(false);
                Log.d("SettingsActivity", "權限請求結果 - 設定通知權限: false");
                Log.d("SettingsActivity", "權限請求結果 - 讀取通知權限: " + AppPrefs.isNotifyPermissionEnabled(appContext));
                Log.d("SettingsActivity", "權限請求結果 - 讀取鬧鐘權限: " + AppPrefs.isAlarmEnabled(appContext));
                // After a denial, the app-details page is opened through settingsLauncher, so
                // coming back runs onSettingsResult and re-syncs the switch with the real grant.
                Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettings.setData(android.net.Uri.parse("package:" + getPackageName()));
                settingsLauncher.launch(appSettings);
            }
        }
    }
    /**
     * Captures the two flags for one option-dialog button and forwards them unchanged to
     * showClearDataDialog when the button is clicked.
     */
    private View.OnClickListener makeClickListener(final boolean pickuMode, final boolean lightMode) {
        // 創建一個新的匿名 View.OnClickListener 實例
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDataDialog(pickuMode, lightMode);
            }
        };
        return listener;
    }

    /**
     * 重新啟動app
     */
    private void restartApp() {
        // 獲取啟動意圖
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // When no launch intent exists, the method returns without restarting, and the preferences
        // already written stay in place until the next start.
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task and removes the
            // old activities from it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            // 結束當前活動
            finish();
            // 終止當前進程
            android.os.Process.killProcess(android.os.Process.myPid());
            // 退出虛擬機
            System.exit(0);
        }
    }


    /**
     * Maps the stored night mode to its label; any value other than YES or NO, follow-system
     * included, gets the third label.
     */
    private void refreshDarkModeLabel() {
        int current = AppPrefs.getNightMode(activityContext);
        String label;
        if (current == AppCompatDelegate.MODE_NIGHT_YES) {
            label = getString(2131820637);
        } else if (current == AppCompatDelegate.MODE_NIGHT_NO) {
            label = getString(2131820638);
        } else {
            label = getString(2131820639);
        }
        darkModeCurrentTv.setText(label);
    }

    /**
     * Any stored mode other than "unanswered_first", an unset one included, shows the random-mode
     * label.
     */
    private void updateMockModeSummary() {
        String mode = AppPrefs.getQuestionMode(appContext);
        String text = "unanswered_first".equals(mode)
                ? getString(2131820810)
                : getString(2131820807);

        mockQuestionModeSummaryTv.setText(text);
    }


    /**
     * Two preferences pick one of four icons: isScooterMode chooses the pair, and the variant flag
     * checked inside each branch chooses the image within it.
     */
    private void updateChangeModeIcon() {
        if (AppPrefs.isScooterMode(activityContext)) {
            if (AppPrefs.isNewScooterExam(activityContext)) {
                changeModeIv.setImageResource(2131232075);
            } else {
                changeModeIv.setImageResource(2131232074);
            }
        } else {
            if (AppPrefs.isNewCarExam(activityContext)) {
                changeModeIv.setImageResource(2131230832);
            } else {
                changeModeIv.setImageResource(2131230831);
            }
        }
    }


    /**
     * 排程第一組鬧鐘
     * @param hour 小時 (0-23)
     * @param minute 分鐘 (0-59)
     */
    private void scheduleFirstAlarm(int hour, int minute) {
        // Schedules a single trigger at the next occurrence of hour:minute; nothing in this method
        // repeats it.
        DebugLog.log("setAlarmTime " + hour + ":" + minute);
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
        }
        // Cancelling the matching PendingIntent first keeps at most one alarm pending for this
        // slot, however often the method runs.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent); // 清除自己的任務
        Calendar calendar = Calendar.getInstance();
        // The calendar starts at the current moment and is moved to today's hour:minute, with
        // seconds and milliseconds zeroed.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 如果設定的時間已經過了，就設定為明天
        long triggerTime = calendar.getTimeInMillis();
        // The comparison is strict, so only a time already past rolls to tomorrow. At 21:30, a
        // setting of 20:10 fires tomorrow at 20:10 and a setting of 22:00 fires today;
        // Calendar.add handles month and year ends.
        if (System.currentTimeMillis() > triggerTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            triggerTime = calendar.getTimeInMillis();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 exact alarms depend on a grant the user can withhold, so the exact
                // call is used only when canScheduleExactAlarms returns true;
                // setExactAndAllowWhileIdle can fire in Doze as well.
                if (alarmManager.canScheduleExactAlarms()) {
                    // 使用者已授予精確鬧鐘權限，使用精確鬧鐘
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                        Log.d("SettingsActivity", "使用 setExactAndAllowWhileIdle 設定精確鬧鐘");
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                        Log.d("SettingsActivity", "使用 setExact 設定精確鬧鐘");
                    }
                } else {
                    // 使用者未授予精確鬧鐘權限，使用非精確鬧鐘
                    Log.w("SettingsActivity", "沒有精確鬧鐘權限，使用非精確鬧鐘");
                    // 15 * 60 * 1000 = 900000 ms. setWindow lets the system deliver the alarm at
                    // any time from triggerTime to that length after it, for example 20:10 to
                    // 20:25.
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 15 * 60 * 1000, pendingIntent); // 15分鐘窗口
                    Log.d("SettingsActivity", "使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
                }
            } else {
                // Android 11 及以下版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                    Log.d("SettingsActivity", "使用 setExactAndAllowWhileIdle 設定鬧鐘");
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                    Log.d("SettingsActivity", "使用 setExact 設定鬧鐘");
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from an exact call falls back to the same 900000 ms window. If
            // that also fails, the error is only logged, and because the cancel above already ran,
            // this slot has no pending alarm.
            Log.e("SettingsActivity", "❌ 設定精確鬧鐘時發生權限錯誤: " + e.getMessage());
            // 使用 setWindow 作為後備方案
            try {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 15 * 60 * 1000, pendingIntent); // 15分鐘窗口
                Log.d("SettingsActivity", "降級使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
            } catch (Exception e2) {
                Log.e("SettingsActivity", "❌ 設定非精確鬧鐘也失敗: " + e2.getMessage());
            }
        }
        // The logged time is the final trigger, after any roll to tomorrow.
        Log.d("SettingsActivity", "鬧鐘設定完成，目標時間: " +
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(triggerTime)));
    }

    /**
     * 排程第二組鬧鐘
     * @param hour 小時 (0-23)
     * @param minute 分鐘 (0-59)
     */
    private void scheduleSecondAlarm(int hour, int minute) {
        // Same steps as scheduleFirstAlarm for the second slot; the action alarm2 and request code
        // 2 keep the two alarms apart, so arming one never replaces the other.
        DebugLog.log("setAlarmTime2 " + hour + ":" + minute);
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm2");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 2, intent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent); // 清除自己的任務
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // 如果設定的時間已經過了，就設定為明天
        long triggerTime = calendar.getTimeInMillis();
        // Same rule as the first slot: only a time strictly in the past moves to tomorrow.
        if (System.currentTimeMillis() > triggerTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            triggerTime = calendar.getTimeInMillis();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The exact-alarm check and the window fallback follow the first slot exactly.
                if (alarmManager.canScheduleExactAlarms()) {
                    // 使用者已授予精確鬧鐘權限，使用精確鬧鐘
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                        Log.d("SettingsActivity", "第二組鬧鐘使用 setExactAndAllowWhileIdle 設定精確鬧鐘");
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                        Log.d("SettingsActivity", "第二組鬧鐘使用 setExact 設定精確鬧鐘");
                    }
                } else {
                    // 使用者未授予精確鬧鐘權限，使用非精確鬧鐘
                    Log.w("SettingsActivity", "第二組鬧鐘沒有精確鬧鐘權限，使用非精確鬧鐘");
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 15 * 60 * 1000, pendingIntent); // 15分鐘窗口
                    Log.d("SettingsActivity", "第二組鬧鐘使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
                }
            } else {
                // Android 11 及以下版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                    Log.d("SettingsActivity", "第二組鬧鐘使用 setExactAndAllowWhileIdle 設定鬧鐘");
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                    Log.d("SettingsActivity", "第二組鬧鐘使用 setExact 設定鬧鐘");
                }
            }
        } catch (SecurityException e) {
            // A second failure here leaves the second slot without a pending alarm, as with the
            // first slot.
            Log.e("SettingsActivity", "第二組鬧鐘設定精確鬧鐘時發生權限錯誤: " + e.getMessage());
            // 使用 setWindow 作為後備方案
            try {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 15 * 60 * 1000, pendingIntent); // 15分鐘窗口
                Log.d("SettingsActivity", "第二組鬧鐘降級使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
            } catch (Exception e2) {
                Log.e("SettingsActivity", "第二組鬧鐘設定非精確鬧鐘也失敗: " + e2.getMessage());
            }
        }

        Log.d("SettingsActivity", "第二組鬧鐘設定完成，目標時間: " +
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(triggerTime)));
    }

    /**
     * 同步通知總開關，反映已儲存的鬧鐘啟用狀態
     */
    private void syncNotificationSwitch() {
        // Reads the alarm flag, which onNotificationEnableToggled writes together with the
        // notification flag.
        if (AppPrefs.isAlarmEnabled(MainApplication.getAppContext())) {
            notificationEnableBtn.setChecked(true);
        } else {
            notificationEnableBtn.setChecked(false);
        }
    }

    private void syncNotifyPermissionSwitch() {
        // The switch follows the system grant rather than the stored preference, so a permission
        // revoked in system settings shows as off.
        if (hasNotificationPermission()) {
            notifyPermissionEnableBtn.setChecked(true);   // 有權限就是 ON
        } else {
            notifyPermissionEnableBtn.setChecked(false);  // 沒有權限就是 OFF
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate keeps the FragmentManager from
        // rebuilding dialog fragments, such as an open time picker, from an earlier instance.
        if (savedInstanceState != null) savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);
        setContentView(2131558442);
        // Binding has to follow setContentView and come before initSettingsViews, which uses every
        // bound field.
        ButterKnife.bind(this);
        // Both contexts are set before initSettingsViews, because its handlers and helpers read
        // them.
        appContext = getApplicationContext();
        activityContext = this;
        MainApplication app = (MainApplication) getApplication();
        initSettingsViews();

        try {
            // If reading the package info throws, the label shows the fixed text v1.0.0; a missing
            // versionTv is skipped in both paths.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView versionTv = findViewById(R.id.versionTv);
            if (versionTv != null) {
                versionTv.setText("v" + versionName);
            }
        } catch (Exception e) {
            TextView versionTv = findViewById(R.id.versionTv);
            if (versionTv != null) {
                versionTv.setText("v1.0.0");
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including from the app-details page: the switches
        // are re-read and both alarms re-armed from the stored times.
        super.onResume();
        // 同步開關狀態
        syncNotifyPermissionSwitch();
        syncNotificationSwitch();

        // 當從設定頁面回來時，重新設定鬧鐘
        if (AppPrefs.isAlarmEnabled(appContext)) {
            // The times come from AppPrefs rather than the fields; since scheduling cancels the
            // matching alarm first, repeated resumes replace the pending alarms rather than add
            // new ones.
            int hour = AppPrefs.getNotifyHour(appContext);
            int minute = AppPrefs.getNotifyMinute(appContext);
            scheduleFirstAlarm(hour, minute);
            Log.d("SettingsActivity", "從設定返回，重新設定第一組鬧鐘: " + String.format("%02d:%02d", hour, minute));
        }
        if (AppPrefs.isAlarmEnabled(appContext)) {
            int hour2 = AppPrefs.getNotifyHour2(appContext);
            int minute2 = AppPrefs.getNotifyMinute2(appContext);
            scheduleSecondAlarm(hour2, minute2);
            Log.d("SettingsActivity", "從設定返回，重新設定第二組鬧鐘: " + String.format("%02d:%02d", hour2, minute2));
        }
    }
}
