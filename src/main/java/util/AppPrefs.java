/*
 * AppPrefs: the app's preference helper. Static getters and setters, each taking the Context the
 * caller has. Values that app.core.SettingsStore already stores (show answer, font size, ad flags,
 * reminder time and switch, scooter/car mode) are read and written through SettingsStore, so each
 * value is stored once. The other values are kept in the SharedPreferences file "app_prefs".
 * Setters use commit(), like SettingsStore: the mode change in SettingsActivity kills the process
 * right after writing.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

import app.core.SettingsStore;
import net.cymero.driverlicense.R;

public final class AppPrefs {

    private AppPrefs() {
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    // ---- Values stored by SettingsStore ----

    /** Show the correct answer on the practice screens (SettingsStore IS_SHOW_ANSWER, default true). */
    public static boolean isAnswerShown(Context context) {
        return SettingsStore.getShowAnswer(context);
    }

    public static void setAnswerShown(Context context, boolean shown) {
        SettingsStore.setShowAnswer(context, shown);
    }

    /** Question text size in sp (SettingsStore FONT_SIZE, default 19). */
    public static int getTextSize(Context context) {
        return SettingsStore.getFontSize(context);
    }

    public static void setFontSize(Context context, int size) {
        SettingsStore.setFontSize(context, size);
    }

    /** Ads removed by purchase (SettingsStore IS_REMOVE_AD_FOREVER, default false). */
    public static boolean isAdFree(Context context) {
        return SettingsStore.getRemoveAdForever(context);
    }

    /** Bottom banner allowed by remote config "bottom_ad_enable" (SettingsStore, default true). */
    public static boolean isAdEnabled(Context context) {
        return SettingsStore.getBottomAdEnabled(context);
    }

    /** Interstitial allowed by remote config "interstitial_ads_enable" (SettingsStore, default true). */
    public static boolean isInterstitialAdEnabled(Context context) {
        return SettingsStore.getShowAnswerWrongAdEnabled(context);
    }

    /** Interstitial shows with chance 1 in this number ("interstitial_ad_random_number", default 2). */
    public static int getInterstitialFrequency(Context context) {
        return SettingsStore.getAnswerAdRandomNumber(context);
    }

    /** Daily reminders on (SettingsStore IS_ALARM_ENABLE, default true). */
    public static boolean isAlarmEnabled(Context context) {
        return SettingsStore.getAlarmEnabled(context);
    }

    public static void setAlarmEnabled(Context context, boolean enabled) {
        SettingsStore.setAlarmEnabled(context, enabled);
    }

    /** First reminder time (SettingsStore ALARM_HOUR / ALARM_MINUTE, default 20:10). */
    public static int getNotifyHour(Context context) {
        return SettingsStore.getAlarmHour(context);
    }

    public static int getNotifyMinute(Context context) {
        return SettingsStore.getAlarmMinute(context);
    }

    public static void setNotifyHour(Context context, int hour) {
        SettingsStore.setAlarmHour(context, hour);
    }

    public static void setNotifyMinute(Context context, int minute) {
        SettingsStore.setAlarmMinute(context, minute);
    }

    /** Scooter mode, false means car mode (SettingsStore MODE, default true). */
    public static boolean isScooterMode(Context context) {
        return SettingsStore.getMode(context);
    }

    /** Settings' mode change: true picks scooter, false car. */
    public static void setFirstOptionMode(Context context, boolean scooter) {
        SettingsStore.setMode(context, scooter);
    }

    // ---- Values stored in "app_prefs" ----

    /** New scooter exam and catalog instead of the old one (default false). */
    public static boolean isNewScooterExam(Context context) {
        return getPrefs(context).getBoolean("new_scooter_exam", false);
    }

    /** Written true when the user picks the (new) scooter exam in Settings. */
    public static void setFirstOptionConfirmed(Context context, boolean newScooterExam) {
        getPrefs(context).edit().putBoolean("new_scooter_exam", newScooterExam).commit();
    }

    /** New car exam (50 questions) instead of the old one (40 questions) (default false). */
    public static boolean isNewCarExam(Context context) {
        return getPrefs(context).getBoolean("new_car_exam", false);
    }

    public static void setSecondOptionMode(Context context, boolean newCarExam) {
        getPrefs(context).edit().putBoolean("new_car_exam", newCarExam).commit();
    }

    /** Mock exam question mode: "random" (default) or "unanswered_first". */
    public static String getQuestionMode(Context context) {
        return getPrefs(context).getString("mock_question_mode", "random");
    }

    public static void setMockQuestionMode(Context context, String mode) {
        getPrefs(context).edit().putString("mock_question_mode", mode).commit();
    }

    /** MockTestActivity: true draws a random mock exam, false the ordered list (default true). */
    public static boolean getQuestionOrderFlag(Context context) {
        return getPrefs(context).getBoolean("question_order_flag", true);
    }

    /** MockTestActivity: ordered list is the failure log (default false). */
    public static boolean isFailureLogMode(Context context) {
        return getPrefs(context).getBoolean("failure_log_mode", false);
    }

    /** Second reminder time (default 12:00). */
    public static int getNotifyHour2(Context context) {
        return getPrefs(context).getInt("notify_hour2", 12);
    }

    public static int getNotifyMinute2(Context context) {
        return getPrefs(context).getInt("notify_minute2", 0);
    }

    public static void setNotifyHour2(Context context, int hour) {
        getPrefs(context).edit().putInt("notify_hour2", hour).commit();
    }

    public static void setNotifyMinute2(Context context, int minute) {
        getPrefs(context).edit().putInt("notify_minute2", minute).commit();
    }

    /** Notification-permission switch as last recorded by Settings (default false). */
    public static boolean isNotifyPermissionEnabled(Context context) {
        return getPrefs(context).getBoolean("notify_permission_enabled", false);
    }

    public static void setNotifyPermissionEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("notify_permission_enabled", enabled).commit();
    }

    /**
     * Splash shows the notification prompt: from Android 13 on, until it has been answered. The
     * stored "notify_prompt" (default true) is set false through setNotifyPromptShown(ctx, false).
     */
    public static boolean needsNotifyPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && getPrefs(context).getBoolean("notify_prompt", true);
    }

    public static void setNotifyPromptShown(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("notify_prompt", value).commit();
    }

    public static boolean isPrivacyAgreed(Context context) {
        return getPrefs(context).getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        getPrefs(context).edit().putBoolean("privacy_agreed", agreed).commit();
    }

    public static boolean isPrivacyRefused(Context context) {
        return getPrefs(context).getBoolean("privacy_refused", false);
    }

    public static void setPrivacyRefused(Context context, boolean refused) {
        getPrefs(context).edit().putBoolean("privacy_refused", refused).commit();
    }

    /** Consent once given; kept when privacy is later refused. */
    public static void setConsentGiven(Context context, boolean given) {
        getPrefs(context).edit().putBoolean("consent_given", given).commit();
    }

    /** Night mode as an AppCompatDelegate.MODE_NIGHT_* value (default follow system). */
    public static int getNightMode(Context context) {
        return getPrefs(context).getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static void setNightMode(Context context, int mode) {
        getPrefs(context).edit().putInt("night_mode", mode).commit();
    }

    /** Mock result screen: show the answers (default true). */
    public static boolean isShowAnswers(Context context) {
        return getPrefs(context).getBoolean("result_show_answers", true);
    }

    public static void setShowAnswers(Context context, boolean show) {
        getPrefs(context).edit().putBoolean("result_show_answers", show).commit();
    }

    /** Mock result screen: list only the wrong answers (default false). */
    public static boolean isWrongOnly(Context context) {
        return getPrefs(context).getBoolean("result_wrong_only", false);
    }

    public static void setWrongOnly(Context context, boolean wrongOnly) {
        getPrefs(context).edit().putBoolean("result_wrong_only", wrongOnly).commit();
    }

    /** Mock result screen: offer the cat sticker dialog after an exam (default true). */
    public static boolean isCatStickerDialogEnabled(Context context) {
        return getPrefs(context).getBoolean("cat_sticker_dialog_enabled", true);
    }

    // ---- Not stored ----

    /** The night theme shows: night mode YES, or follow-system while the system is dark. */
    public static boolean isNightMode(Context context) {
        int mode = getNightMode(context);
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The device language is English. */
    public static boolean isEnglish(Context context) {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    /** Contact address opened from the home screen. */
    public static String getContactUri(Context context) {
        return "mailto:feedback@mail.example";
    }

    /**
     * Base URL of the sign "PK" web game (string pk_game_url: a game server on this machine);
     * PkGameActivity appends "?map=...".
     */
    public static String getPkGameUrl(Context context) {
        return context.getString(R.string.pk_game_url);
    }
}
