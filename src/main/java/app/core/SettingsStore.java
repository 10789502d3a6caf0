/*
 * Keeps the app's user settings and ad flags in one private SharedPreferences file named
 * APP_SETTINGS, through static setter and getter pairs keyed by string constants. Each setter
 * opens an editor, writes one value and commits it synchronously. Each getter reads with a fixed
 * default for keys never written. Nothing is cached, so every call goes back to the preferences,
 * and any Context reaches the same file because it is looked up by name.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    /**
     * These are the defaults the boolean getters return when a key has never been written.
     * Changing one alters only what a fresh install sees, not values already stored.
     */
    private static boolean defaultFirstRunApp = true;
    private static boolean defaultMode = true;
    
    private static boolean defaultBottomAdEnabled = true;

    private static boolean defaultShowAnswer = true;

    private static boolean defaultExitAdEnabled = false;
    private static boolean defaultExitBigAdEnabled = true;
    private static boolean defaultShowAnswerWrongAdEnabled = true;
    private static boolean defaultAlarmEnabled = true;

    // 設顯示答案廣告的隨機數
    public static void setAnswerAdRandomNumber(Context context, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();

        // The key contains a full-width Ｗ. The setter and getter spell it identically and must
        // keep doing so, or the stored value is no longer found.
        editor.putInt("SHOW_ANSＷER_AD_RANDOM_NUMBER", value);
        // commit writes to disk before returning and reports success as a boolean, which every
        // setter here ignores.
        editor.commit();
    }

    // 設提醒是否開啟
    public static void setAlarmEnabled(Context context, Boolean enabled) {
        // enabled must not be null: putBoolean takes a primitive, so a null Boolean unboxes into a
        // NullPointerException. The same holds for every Boolean setter in this class.
        SharedPreferences.Editor editor = getPrefs(context).edit();

        editor.putBoolean("IS_ALARM_ENABLE", enabled);
        editor.commit();
    }

    // 設提醒時
    public static void setAlarmHour(Context context, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();

        editor.putInt("ALARM_HOUR", value);
        editor.commit();
    }

    // 設提醒分
    public static void setAlarmMinute(Context context, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();

        editor.putInt("ALARM_MINUTE", value);
        editor.commit();
    }

    // 設first run app
    public static void setFirstRunApp(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // The key is spelled IS_FISRT_RUN_APP here and in getFirstRunApp; renaming it in only one
        // place would lose the stored flag.
        editor.putBoolean("IS_FISRT_RUN_APP", enabled);
        editor.commit();
    }

    // 設字體大小
    public static void setFontSize(Context context, int size) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("FONT_SIZE", size);
        editor.commit();
    }

    // Ad is enabled
    public static void setBottomAdEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("IS_BOTTOM_AD_ENABLE", enabled);
        editor.commit();
    }

    public static void setExitAdEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("IS_EXIT_AD_ENABLE", enabled);
        editor.commit();
    }

    // 設exit大廣告出現
    public static void setExitBigAdEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("IS_EXIT_BIG_AD_ENABLE", enabled);
        editor.commit();
    }

    // 設是否顯示答案
    public static void setShowAnswer(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("IS_SHOW_ANSWER", enabled);
        editor.commit();
    }

    // 設是否顯示答案廣告
    public static void setShowAnswerWrongAdEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("IS_SHOW_ANSＷER_AD_ENABLE", enabled);
        editor.commit();
    }

    // 設是否移除廣告，不顯示廣告
    public static void setRemoveAdForever(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("IS_REMOVE_AD_FOREVER", enabled);
        editor.commit();
    }

    // 設是否為機車模式
    public static void setMode(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // true is the mode that ErrorReportDialog labels with the first of its two prefixes;
        // getMode returns true until this is set.
        editor.putBoolean("MODE", enabled);
        editor.commit();
    }

    // 取得提醒時
    public static int getAlarmHour(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // An alarm time never set reads as 20:10, from this default hour and the minute default of
        // 10 below.
        int alarmHour = prefs.getInt("ALARM_HOUR", 20);
        return alarmHour;
    }

    // 取得提醒分
    public static int getAlarmMinute(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int alarmMinute = prefs.getInt("ALARM_MINUTE", 10);
        return alarmMinute;
    }

    // 取得是否第一次執行app
    public static Boolean getFirstRunApp(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("IS_FISRT_RUN_APP", defaultFirstRunApp);
    }

    // 取得字體大小
    public static int getFontSize(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // A font size never stored reads as 19.
        int fontSize = prefs.getInt("FONT_SIZE", 19);
        return fontSize;
    }

    // Banner ad is enabled
    public static Boolean getBottomAdEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("IS_BOTTOM_AD_ENABLE", defaultBottomAdEnabled);
    }

    public static Boolean getExitAdEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("IS_EXIT_AD_ENABLE", defaultExitAdEnabled);
    }

    public static Boolean getExitBigAdEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("IS_EXIT_BIG_AD_ENABLE", defaultExitBigAdEnabled);
    }

    //取得是否顯示答案
    public static Boolean getShowAnswer(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("IS_SHOW_ANSWER", defaultShowAnswer);
    }

    public static Boolean getShowAnswerWrongAdEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("IS_SHOW_ANSＷER_AD_ENABLE", defaultShowAnswerWrongAdEnabled);
    }

    public static Boolean getMode(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("MODE", defaultMode);
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every accessor goes through this one file name, so all keys share a namespace and must
        // not collide.
        return context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
    }

    public static int getAnswerAdRandomNumber(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns the value stored by setAnswerAdRandomNumber, or 2 if none was stored.
        int randomNumber = prefs.getInt("SHOW_ANSＷER_AD_RANDOM_NUMBER", 2);
        return randomNumber;
    }

    // 取得提醒是否開啟
    public static Boolean getAlarmEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("IS_ALARM_ENABLE", defaultAlarmEnabled);
    }

    public static Boolean getRemoveAdForever(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Unlike the other flags, this default is written inline rather than taken from a field,
        // so ad removal stays off until it is set.
        return prefs.getBoolean("IS_REMOVE_AD_FOREVER", false);
    }
}
