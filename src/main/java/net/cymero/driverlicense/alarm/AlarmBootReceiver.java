/*
 * Re-registers up to two daily clock alarms after the device finishes booting, using the hour and
 * minute saved in AppPrefs. onReceive filters for the boot broadcast and passes each stored time
 * to setAlarmTime or setSecondAlarmTime. Each of those builds a broadcast PendingIntent aimed at
 * AlarmReceiver, cancels any earlier registration for it, works out the next occurrence of that
 * wall-clock time and registers one wake-up alarm. Exact scheduling is preferred; when the
 * exact-alarm permission is missing or refused, both methods drop to a 15-minute window. The two
 * alarms use different actions and request codes, so neither overwrites the other.
 */
package net.cymero.driverlicense.alarm;

import util.AppPrefs;

import logging.DebugLog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class AlarmBootReceiver extends BroadcastReceiver {

    // 設定鬧鐘時間
    private void setAlarmTime(Context context, int iClockHour, int iClockMin) {
        Log.d("AlarmBootReceiver", "=== AlarmBootReceiver setAlarmTime 開始 ===");
        Log.d("AlarmBootReceiver", "設定鬧鐘時間: " + String.format("%02d:%02d", iClockHour, iClockMin));

        //初始化鬧鐘
        DebugLog.log("setAlarmTime " + iClockHour + ":" + iClockMin);

        // The explicit AlarmReceiver component, the "android.intent.action.alarm" action and
        // request code 1 together identify this PendingIntent, so any other code that updates or
        // cancels the first alarm must use the same values.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm");
        
        //修改 PendingIntent 標誌以支援 Android S
        PendingIntent sender;
        // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is needed
        // there; FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its
        // extras, while older versions pass 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            Log.d("AlarmBootReceiver", "使用 Android S+ 的 PendingIntent 設定");
        } else {
            sender = PendingIntent.getBroadcast(context, 1, intent, 0);
            Log.d("AlarmBootReceiver", "使用舊版 PendingIntent 設定");
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first removes any alarm still registered with it,
        // so the set call below replaces the old alarm instead of adding a second one.
        alarmManager.cancel(sender);
        Log.d("AlarmBootReceiver", "已取消之前的鬧鐘設定");

        // The current time is captured once and reused for both the comparison and the logs, so
        // they see the same instant.
        long systemTime = System.currentTimeMillis();
        Log.d("AlarmBootReceiver", "系統時間計算:");
        Log.d("AlarmBootReceiver", "  systemTime (當前系統時間): " + systemTime + " ms");
        Log.d("AlarmBootReceiver", "  當前時間: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(systemTime)));

        // 建立設定的鬧鐘時間
        Calendar calendar = Calendar.getInstance();
        // Calendar starts at the current instant, so only hour and minute are replaced and seconds
        // and milliseconds are zeroed, giving today's date at the target time; the default lenient
        // Calendar would roll values outside 0-23 or 0-59 into another time.
        calendar.set(Calendar.HOUR_OF_DAY, iClockHour);
        calendar.set(Calendar.MINUTE, iClockMin);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long setTime = calendar.getTimeInMillis();
        
        Log.d("AlarmBootReceiver", "設定的鬧鐘時間: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(setTime)));

        //當前時間大于设置的时间就改为明天的时间
        if (systemTime > setTime) {
            DebugLog.log("当前时间大于设置的时间 選擇的時間為:" + iClockHour + ":" + iClockMin);
            Log.d("AlarmBootReceiver", "當前時間大於設定時間，將鬧鐘設定為明天同一時間");
            calendar.add(Calendar.DATE, 1);
            setTime = calendar.getTimeInMillis();
            Log.d("AlarmBootReceiver", "調整後的鬧鐘時間: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(setTime)));
        } else {
            Log.d("AlarmBootReceiver", "設定時間在今天，鬧鐘將在今天觸發");
        }

        DebugLog.log("mInitialSetting.iClockAlarm == 1,start setAlarm");
        
        //Android S+ 鬧鐘設定優化
        Log.d("AlarmBootReceiver", "開始註冊鬧鐘:");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android S+ 需要檢查 SCHEDULE_EXACT_ALARM 權限
            try {
                // canScheduleExactAlarms reports whether exact alarms are allowed on S and above;
                // when it returns false, setWindow lets the system fire anywhere in a 900,000 ms
                // (15 minute) window that starts at setTime.
                if (alarmManager.canScheduleExactAlarms()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Android 6.0+ 使用 setExactAndAllowWhileIdle
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, sender);
                        Log.d("AlarmBootReceiver", "使用 setExactAndAllowWhileIdle 設定精確鬧鐘");
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime, sender);
                        Log.d("AlarmBootReceiver", "使用 setExact 設定精確鬧鐘");
                    }
                } else {
                    // 如果沒有精確鬧鐘權限，使用非精確鬧鐘
                    Log.w("AlarmBootReceiver", "沒有精確鬧鐘權限，使用非精確鬧鐘");
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, setTime, 15 * 60 * 1000, sender); // ±15分鐘
                    Log.d("AlarmBootReceiver", "使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
                }
            } catch (SecurityException e) {
                // Android S+ 可能拋出 SecurityException
                Log.e("AlarmBootReceiver", "❌ 設定精確鬧鐘時發生權限錯誤: " + e.getMessage());
                // If the exact call still throws SecurityException, the same window fallback is
                // tried; a failure there is only logged, so the method returns normally with no
                // alarm registered.
                try {
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, setTime, 15 * 60 * 1000, sender);
                    Log.d("AlarmBootReceiver", "降級使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
                } catch (Exception ex) {
                    Log.e("AlarmBootReceiver", "❌ 設定非精確鬧鐘也失敗: " + ex.getMessage());
                }
            }
        } else {
            // Android R 及以下使用原有邏輯
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below S no permission check is made first; the exact call is attempted, and a
                // SecurityException leads to the same 15-minute window fallback.
                try {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, sender);
                    Log.d("AlarmBootReceiver", "使用 setExactAndAllowWhileIdle 設定精確鬧鐘");
                } catch (SecurityException e) {
                    Log.e("AlarmBootReceiver", "❌ 設定精確鬧鐘時發生權限錯誤: " + e.getMessage());
                    try {
                        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, setTime, 15 * 60 * 1000, sender);
                        Log.d("AlarmBootReceiver", "降級使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
                    } catch (Exception ex) {
                        Log.e("AlarmBootReceiver", "❌ 設定非精確鬧鐘也失敗: " + ex.getMessage());
                    }
                }
            } else {
                try {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime, sender);
                    Log.d("AlarmBootReceiver", "使用 setExact 設定精確鬧鐘");
                } catch (SecurityException e) {
                    Log.e("AlarmBootReceiver", "❌ 設定精確鬧鐘時發生權限錯誤: " + e.getMessage());
                    try {
                        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, setTime, 15 * 60 * 1000, sender);
                        Log.d("AlarmBootReceiver", "降級使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
                    } catch (Exception ex) {
                        Log.e("AlarmBootReceiver", "❌ 設定非精確鬧鐘也失敗: " + ex.getMessage());
                    }
                }
            }
        }

        // These debug entries record the target clock time and the epoch milliseconds of both the
        // chosen trigger and the moment of calculation.
        DebugLog.log("alarmManager.setRepeating:" + iClockHour + ":" + iClockMin);
        DebugLog.log("alarmManager selectTime:" + setTime);
        DebugLog.log("alarmManager systemTime:" + systemTime);
        
        Log.d("AlarmBootReceiver", "=== 開機鬧鐘設定完成 ===");
        Log.d("AlarmBootReceiver", "設定結果摘要:");
        Log.d("AlarmBootReceiver", "  目標時間: " + String.format("%02d:%02d", iClockHour, iClockMin));
        Log.d("AlarmBootReceiver", "  首次觸發: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(setTime)));
        Log.d("AlarmBootReceiver", "  設定方式: 單次精確鬧鐘（由 AlarmReceiver 處理每日重複）");
        Log.d("AlarmBootReceiver", "========================");
    }

    /**
     * Follows the same scheduling steps as setAlarmTime for the second stored time, but uses the
     * "android.intent.action.alarm2" action and request code 2, so it neither cancels nor replaces
     * the first alarm.
     */
    private void setSecondAlarmTime(Context context, int iClockHour, int iClockMin) {
        Log.d("AlarmBootReceiver", "=== AlarmBootReceiver setAlarmTime2 開始 ===");
        Log.d("AlarmBootReceiver", "設定第二組鬧鐘時間: " + String.format("%02d:%02d", iClockHour, iClockMin));

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("android.intent.action.alarm2");
        
        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sender = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            sender = PendingIntent.getBroadcast(context, 2, intent, 0);
        }
        
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // As with the first alarm, cancelling before setting means repeated boots never leave more
        // than one registration for this PendingIntent.
        alarmManager.cancel(sender);

        long systemTime = System.currentTimeMillis();

        // 建立設定的鬧鐘時間
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, iClockHour);
        calendar.set(Calendar.MINUTE, iClockMin);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long setTime = calendar.getTimeInMillis();

        // Applies the same roll-forward rule as the first alarm: a time that has already passed
        // today moves to the same clock time tomorrow.
        if (systemTime > setTime) {
            Log.d("AlarmBootReceiver", "第二組鬧鐘：當前時間大於設定時間，將鬧鐘設定為明天同一時間");
            calendar.add(Calendar.DATE, 1);
            setTime = calendar.getTimeInMillis();
        }
        
        // Android S+ 優化第二組鬧鐘設定
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Falls back to setWindow both when exact alarms are not allowed and when the exact
            // call throws SecurityException; a second failure is logged and leaves the second
            // alarm unregistered.
            try {
                if (alarmManager.canScheduleExactAlarms()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, sender);
                        Log.d("AlarmBootReceiver", "第二組鬧鐘使用 setExactAndAllowWhileIdle 設定精確鬧鐘");
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime, sender);
                    }
                } else {
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, setTime, 15 * 60 * 1000, sender);
                    Log.d("AlarmBootReceiver", "第二組鬧鐘使用 setWindow 設定非精確鬧鐘 (±15分鐘)");
                }
            } catch (SecurityException e) {
                Log.e("AlarmBootReceiver", "第二組鬧鐘設定精確鬧鐘時發生權限錯誤: " + e.getMessage());
                try {
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, setTime, 15 * 60 * 1000, sender);
                } catch (Exception ex) {
                    Log.e("AlarmBootReceiver", "第二組鬧鐘設定非精確鬧鐘也失敗: " + ex.getMessage());
                }
            }
        } else {
            // Below S the exact call is tried directly, and the window fallback runs only on
            // SecurityException.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, sender);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime, sender);
                }
            } catch (SecurityException e) {
                Log.e("AlarmBootReceiver", "第二組鬧鐘設定精確鬧鐘時發生權限錯誤: " + e.getMessage());
                try {
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, setTime, 15 * 60 * 1000, sender);
                } catch (Exception ex) {
                    Log.e("AlarmBootReceiver", "第二組鬧鐘設定非精確鬧鐘也失敗: " + ex.getMessage());
                }
            }
        }
        
        Log.d("AlarmBootReceiver", "=== 第二組開機鬧鐘設定完成 ===");
        Log.d("AlarmBootReceiver", "  目標時間: " + String.format("%02d:%02d", iClockHour, iClockMin));
        Log.d("AlarmBootReceiver", "  首次觸發: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(setTime)));
    }
    
    /**
     * Acts only on the boot-completed broadcast; any other action, including a missing one, is
     * logged and otherwise ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmBootReceiver", "=============AlarmBootReceiver received!=======================");
        Log.d("AlarmBootReceiver", "收到廣播，Action: " + intent.getAction());
        Log.d("AlarmBootReceiver", "當前時間: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        //Debug
        DebugLog.log("=============AlarmBootReceiver received!=======================");

        // Checking for null first stops a broadcast without an action from throwing when equals is
        // called.
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Log.d("AlarmBootReceiver", "處理開機完成廣播");
            //Debug
            DebugLog.log("=============AlarmBootReceiver android.intent.action.BOOT_COMPLETED======");
            // Any exception from reading preferences or scheduling is caught and logged here, so
            // the receiver returns normally; because both alarms share this block, an exception
            // while handling the first one also skips the second.
            try {
                // 開機完成後重新設定鬧鐘
                // 第一組鬧鐘
                if (AppPrefs.isAlarmEnabled(context)) {
                    int iClockHour = AppPrefs.getNotifyHour(context);
                    int iClockMin = AppPrefs.getNotifyMinute(context);
                    Log.d("AlarmBootReceiver", "開機後重新設定第一組鬧鐘: " + String.format("%02d:%02d", iClockHour, iClockMin));
                    setAlarmTime(context, iClockHour, iClockMin);
                } else {
                    Log.d("AlarmBootReceiver", "第一組鬧鐘功能已關閉，不設定鬧鐘");
                }
                
                // 第二組鬧鐘
                if (AppPrefs.isAlarmEnabled(context)) {
                    // The second alarm reads its time from its own getters but is scheduled
                    // through a separate method with its own PendingIntent.
                    int iClockHour = AppPrefs.getNotifyHour2(context);
                    int iClockMin = AppPrefs.getNotifyMinute2(context);
                    Log.d("AlarmBootReceiver", "開機後重新設定第二組鬧鐘: " + String.format("%02d:%02d", iClockHour, iClockMin));
                    setSecondAlarmTime(context, iClockHour, iClockMin);
                } else {
                    Log.d("AlarmBootReceiver", "第二組鬧鐘功能已關閉，不設定鬧鐘");
                }
            } catch (Exception e) {
                Log.e("AlarmBootReceiver", "❌ AlarmBootReceiver 處理失敗: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
