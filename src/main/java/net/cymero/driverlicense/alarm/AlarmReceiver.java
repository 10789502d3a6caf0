/*
 * Posts a daily study-reminder notification whenever one of two alarms fires, then re-arms that
 * same alarm for the same time tomorrow, so each fire schedules the next. The two alarm sets are
 * told apart only by the intent action, and each has its own request code (1 or 2), its own hour
 * and minute from AppPrefs, and its own notification channel. Scheduling uses an exact alarm
 * when it is allowed, and a 15-minute window when it is not or when the exact call throws
 * SecurityException. If anything in the main path throws, a reduced fallback repeats the
 * notify-and-reschedule steps without the expanded text style. On Android 13+ without notification
 * permission the receiver returns before rescheduling, so that set's chain stops.
 */
package net.cymero.driverlicense.alarm;

import compat.NotificationBuilders;
import compat.NotificationCompatInit;

import util.AppPrefs;
import app.core.NotificationChannelHelper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.MultiHomeActivity;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;

/**
 * Holds no fields, so every broadcast builds its own PendingIntents and reads the settings fresh,
 * and nothing carries over from one broadcast to the next.
 */
public class AlarmReceiver extends BroadcastReceiver {
    
    // 隨機選取一句提醒訊息（標題與內容需對應同一索引）
    private String[] pickRandomMessage(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.study_alarm_titles);
        String[] messages = context.getResources().getStringArray(R.array.study_alarm_messages);
        // Using the shorter length keeps idx valid in both arrays if their sizes differ; with 5
        // titles and 4 messages, size is 4 and the fifth title is never chosen.
        int size = Math.min(titles.length, messages.length);
        // Empty arrays fall back to the single fixed title and message instead of calling
        // nextInt(0), which would throw IllegalArgumentException.
        if (size <= 0) {
            return new String[]{
                context.getString(R.string.study_reminder_title),
                context.getString(R.string.study_reminder_message)
            };
        }
        // Gives 0 to size-1, and both arrays are read at this same index so each title stays
        // paired with its message.
        int idx = new Random().nextInt(size);
        // Callers read element 0 as the title and element 1 as the message.
        return new String[]{ titles[idx], messages[idx] };
    }
    
    /**
     * 設定明天的第一組鬧鐘
     * 注意：這個方法會在每次鬧鐘觸發後被調用，確保每天都能收到通知
     */
    private void scheduleTomorrowAlarm(Context context, int hour, int minute) {
        // Called after a first-set broadcast is handled, by onReceive or by the fallback; within
        // this receiver, this is where the next first-set fire gets set.
        Log.d("AlarmReceiver", "=== 開始設定明天的鬧鐘 ===");
        
        // 創建鬧鐘 Intent，使用與第一組鬧鐘相同的 Action
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // onReceive treats any action other than "android.intent.action.alarm2" as the first set,
        // so this action routes the next fire back here.
        alarmIntent.setAction("android.intent.action.alarm");
        
        // 使用與第一組鬧鐘相同的 requestCode (1)
        int flags;
        // Android 12+ requires every PendingIntent to declare its mutability, hence FLAG_IMMUTABLE
        // on that branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = 0;
        }
        
        // The same component, action and request code 1 make this PendingIntent match one created
        // earlier with those values, so AlarmManager replaces the pending first-set alarm instead
        // of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context, 1, alarmIntent, flags
        );
        
        // 計算明天的觸發時間（明天同一時間）
        Calendar calendar = Calendar.getInstance();
        // The day is added before the clock fields are set, so the result is always tomorrow, even
        // if the chosen time has not yet passed today; fired at 20:00 on the 10th with hour 21 and
        // minute 30, it gives 21:30:00.000 on the 11th, and the 31st rolls over to the 1st of the
        // next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1); // 明天
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        // Epoch milliseconds in wall-clock time, which is what RTC_WAKEUP expects; the alarm also
        // wakes the device.
        long triggerTime = calendar.getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        try {
            // Android 12+ 檢查精確鬧鐘權限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Without exact-alarm access, the exact set calls throw SecurityException, so that
                // case is sent to setWindow here instead.
                if (alarmManager.canScheduleExactAlarms()) {
                    // 有精確鬧鐘權限，使用精確鬧鐘
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 使用 setExactAndAllowWhileIdle，即使在待機模式也會觸發
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                        );
                        Log.d("AlarmReceiver", "使用 setExactAndAllowWhileIdle 設定明天精確鬧鐘");
                    } else {
                        alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                        );
                        Log.d("AlarmReceiver", "使用 setExact 設定明天精確鬧鐘");
                    }
                } else {
                    // 沒有精確鬧鐘權限，使用非精確鬧鐘（setWindow）
                    Log.w("AlarmReceiver", "沒有精確鬧鐘權限，使用非精確鬧鐘");
                    // The third argument is the window length: 15 * 60 * 1000 = 900000 ms, so the
                    // alarm may fire anywhere from triggerTime up to 15 minutes after it.
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 
                        15 * 60 * 1000, pendingIntent); // 允許 ±15 分鐘的誤差
                    Log.d("AlarmReceiver", "使用 setWindow 設定明天非精確鬧鐘 (±15分鐘)");
                }
            } else {
                // Android 12 以下，直接使用精確鬧鐘
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 使用 setExactAndAllowWhileIdle，即使在待機模式也會觸發
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                    );
                    Log.d("AlarmReceiver", "使用 setExactAndAllowWhileIdle 設定明天鬧鐘");
                } else {
                    alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                    );
                    Log.d("AlarmReceiver", "使用 setExact 設定明天鬧鐘");
                }
            }
        } catch (SecurityException e) {
            // Reached when an exact call throws SecurityException; the same time is retried as a
            // window, and if that also fails it is only logged, leaving no alarm for tomorrow.
            Log.e("AlarmReceiver", "❌ 設定明天精確鬧鐘時發生權限錯誤: " + e.getMessage());
            // 如果還是失敗，至少嘗試使用非精確鬧鐘
            try {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 
                    15 * 60 * 1000, pendingIntent);
                Log.d("AlarmReceiver", "降級使用 setWindow 設定明天非精確鬧鐘 (±15分鐘)");
            } catch (Exception ex) {
                Log.e("AlarmReceiver", "❌ 設定明天非精確鬧鐘也失敗: " + ex.getMessage());
            }
        }
        
        // SimpleDateFormat uses the default time zone, the same one Calendar used, so the logged
        // time matches the hour and minute that were asked for.
        Log.d("AlarmReceiver", "明天鬧鐘設定完成，目標時間: " + 
              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(triggerTime)));
        Log.d("AlarmReceiver", "=== 明天鬧鐘設定完成 ===");
    }
    
    /**
     * 設定明天的第二組鬧鐘
     */
    private void scheduleTomorrowSecondAlarm(Context context, int hour, int minute) {
        // Mirrors scheduleTomorrowAlarm; only the action and the request code differ, so the two
        // sets' PendingIntents never match and never replace each other.
        Log.d("AlarmReceiver", "=== 開始設定明天的第二組鬧鐘 ===");
        
        // 創建第二組鬧鐘 Intent，使用與第二組鬧鐘相同的 Action
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // This is the exact action onReceive compares against to set isSecondAlarm.
        alarmIntent.setAction("android.intent.action.alarm2");
        
        // 使用與第二組鬧鐘相同的 requestCode (2)
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = 0;
        }
        
        // Request code 2, paired with the alarm2 action, identifies the second set's pending
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context, 2, alarmIntent, flags
        );
        
        // 計算明天的觸發時間（明天同一時間）
        Calendar calendar = Calendar.getInstance();
        // Same date math as the first set: always tomorrow, at the given hour and minute, with
        // seconds and milliseconds zeroed.
        calendar.add(Calendar.DAY_OF_MONTH, 1); // 明天
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        long triggerTime = calendar.getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        try {
            // Android 12+ 檢查精確鬧鐘權限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    // 有精確鬧鐘權限，使用精確鬧鐘
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 使用 setExactAndAllowWhileIdle，即使在待機模式也會觸發
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                        );
                        Log.d("AlarmReceiver", "第二組鬧鐘使用 setExactAndAllowWhileIdle 設定明天精確鬧鐘");
                    } else {
                        alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                        );
                        Log.d("AlarmReceiver", "第二組鬧鐘使用 setExact 設定明天精確鬧鐘");
                    }
                } else {
                    // 沒有精確鬧鐘權限，使用非精確鬧鐘（setWindow）
                    Log.w("AlarmReceiver", "第二組鬧鐘沒有精確鬧鐘權限，使用非精確鬧鐘");
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 
                        15 * 60 * 1000, pendingIntent); // 允許 ±15 分鐘的誤差
                    Log.d("AlarmReceiver", "第二組鬧鐘使用 setWindow 設定明天非精確鬧鐘 (±15分鐘)");
                }
            } else {
                // Android 12 以下，直接使用精確鬧鐘
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 使用 setExactAndAllowWhileIdle，即使在待機模式也會觸發
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                    );
                    Log.d("AlarmReceiver", "第二組鬧鐘使用 setExactAndAllowWhileIdle 設定明天鬧鐘");
                } else {
                    alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
                    );
                    Log.d("AlarmReceiver", "第二組鬧鐘使用 setExact 設定明天鬧鐘");
                }
            }
        } catch (SecurityException e) {
            // Same recovery as the first set: one windowed retry, and a second failure is only
            // logged.
            Log.e("AlarmReceiver", "第二組鬧鐘設定明天精確鬧鐘時發生權限錯誤: " + e.getMessage());
            // 如果還是失敗，至少嘗試使用非精確鬧鐘
            try {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, 
                    15 * 60 * 1000, pendingIntent);
                Log.d("AlarmReceiver", "第二組鬧鐘降級使用 setWindow 設定明天非精確鬧鐘 (±15分鐘)");
            } catch (Exception ex) {
                Log.e("AlarmReceiver", "第二組鬧鐘設定明天非精確鬧鐘也失敗: " + ex.getMessage());
            }
        }
        
        Log.d("AlarmReceiver", "第二組明天鬧鐘設定完成，目標時間: " + 
              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(triggerTime)));
        Log.d("AlarmReceiver", "=== 第二組明天鬧鐘設定完成 ===");
    }

    /**
     * Puts one law true/false question of the current mode, drawn at random, under
     * "alarm_question": a tap on the notification opens the home, which shows it with its answer
     * and analysis in AlarmQuestionDialog.
     */
    private void putAlarmQuestion(Context context, Intent launchIntent) {
        QuestionItem question = MainApplication.getDataHelper()
                .getRandomQuestion(AppPrefs.isScooterMode(context) ? "law_tft" : "car_law_tft");
        if (question != null) {
            launchIntent.putExtra("alarm_question", question);
        }
    }

    /**
     * 發送學習提醒通知（降級版本，當主要邏輯失敗時使用）
     */
    private void sendStudyReminderFallback(Context context, boolean isSecondAlarm) {
        // The whole body is inside try, so a failure here is logged and swallowed and never
        // escapes onReceive.
        try {
            String[] pair = pickRandomMessage(context);
            String title = pair[0];
            String message = pair[1];
            Intent launchIntent = new Intent(context, MultiHomeActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                               Intent.FLAG_ACTIVITY_CLEAR_TOP);
            putAlarmQuestion(context, launchIntent);
            
            int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            
            // Request code 0 is shared by both sets and by the main path; with
            // FLAG_UPDATE_CURRENT, the newest launch intent replaces the extras of the existing
            // one.
            PendingIntent launchPendingIntent = PendingIntent.getActivity(
                context, 0, launchIntent, flags
            );
            
            // Below Android O nothing is posted, but the rescheduling below still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper notificationHelper = new NotificationChannelHelper(context);
                NotificationCompatInit.ensureInitialized();
                // The channel comes from getChannelId(isSecondAlarm), so each set posts to its own
                // channel.
                Notification.Builder builder = NotificationBuilders.newBuilder(
                    context, NotificationChannelHelper.getChannelId(isSecondAlarm)
                );
                
                builder.setContentTitle(title)
                       .setContentText(message)
                       .setSmallIcon(R.drawable.study_alarm_icon)
                       .setContentIntent(launchPendingIntent)
                       .setAutoCancel(true);
                // 降級版本不設定 BigTextStyle
                Notification notification = builder.build();
                
                // The cast keeps the low 32 bits of the current milliseconds, which can be
                // negative; the ID differs on each fire, so earlier reminders are not replaced.
                notificationHelper.getNotificationManager().notify(
                    (int) System.currentTimeMillis(), notification
                );
                Log.d("AlarmReceiver", "✅ 學習提醒通知已發送 (來自" + 
                      (isSecondAlarm ? "第二組" : "第一組") + "鬧鐘)");
            }
            
            // 安排明天的鬧鐘（與主要流程一致）
            if (isSecondAlarm) {
                // Rescheduling depends on isAlarmEnabled; when reminders are disabled, no alarm
                // is set for tomorrow and this set's daily chain ends after this fire.
                if (AppPrefs.isAlarmEnabled(context)) {
                    int hour = AppPrefs.getNotifyHour2(context);
                    int minute = AppPrefs.getNotifyMinute2(context);
                    scheduleTomorrowSecondAlarm(context, hour, minute);
                    // %02d pads each field, so hour 7 and minute 5 log as "07:05".
                    Log.d("AlarmReceiver", "✅ 已設定明天的第二組鬧鐘: " + String.format("%02d:%02d", hour, minute));
                }
            } else {
                if (AppPrefs.isAlarmEnabled(context)) {
                    int hour = AppPrefs.getNotifyHour(context);
                    int minute = AppPrefs.getNotifyMinute(context);
                    scheduleTomorrowAlarm(context, hour, minute);
                    Log.d("AlarmReceiver", "✅ 已設定明天的第一組鬧鐘: " + String.format("%02d:%02d", hour, minute));
                }
            }
            
        } catch (Exception e) {
            Log.e("AlarmReceiver", "❌ 發送學習提醒通知失敗: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    
    /**
     * Runs for each alarm broadcast: picks the set from the action, checks notification
     * permission, posts the reminder and a Toast, then re-arms the same set for tomorrow.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action can be null; putting the constant first in equals avoids a
        // NullPointerException and treats null as the first set.
        String action = intent.getAction();
        boolean isSecondAlarm = "android.intent.action.alarm2".equals(action);
        
        Log.d("AlarmReceiver", "=============Alarm received!=======================");
        Log.d("AlarmReceiver", "收到廣播，Action: " + action + ", 是第二組鬧鐘: " + isSecondAlarm);
        Log.d("AlarmReceiver", "當前時間: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        
        // 檢查通知權限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission from Android 13; the return below also
            // skips rescheduling, so no alarm is set for tomorrow.
            boolean hasNotificationPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            Log.d("AlarmReceiver", "通知權限狀態: " + hasNotificationPermission);
            
            if (!hasNotificationPermission) {
                Log.e("AlarmReceiver", "❌ 通知權限未授予，無法顯示通知");
                return;
            }
        }
        
        // 確保處理流程不會因為錯誤而中斷
        try {
            // Picked inside the try, so a resource failure here also leads to the fallback.
            String[] pair = pickRandomMessage(context);
            String title = pair[0];
            String message = pair[1];
            
            // 創建啟動 MultiHomeActivity 的 Intent
            Intent launchIntent = new Intent(context, MultiHomeActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                               Intent.FLAG_ACTIVITY_CLEAR_TOP);
            putAlarmQuestion(context, launchIntent);
            
            // 創建 PendingIntent
            int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            
            // Shares request code 0 with the fallback, so both paths update the same launch
            // PendingIntent.
            PendingIntent launchPendingIntent = PendingIntent.getActivity(
                context, 0, launchIntent, flags
            );
            
            // 發送學習提醒通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper notificationHelper = new NotificationChannelHelper(context);
                NotificationCompatInit.ensureInitialized();
                Notification.Builder builder = NotificationBuilders.newBuilder(
                    context, NotificationChannelHelper.getChannelId(isSecondAlarm)
                );
                
                // BigTextStyle lets a long message expand in the shade; the fallback leaves it
                // out.
                builder.setContentTitle(title)
                       .setContentText(message)
                       .setSmallIcon(R.drawable.study_alarm_icon)
                       .setContentIntent(launchPendingIntent)
                       .setAutoCancel(true)
                       .setStyle(new Notification.BigTextStyle().bigText(message));
                Notification notification = builder.build();
                
                // 使用當前時間作為通知 ID
                notificationHelper.getNotificationManager().notify(
                    (int) System.currentTimeMillis(), notification
                );
                Log.d("AlarmReceiver", "✅ 學習提醒通知已發送 (來自" + 
                      (isSecondAlarm ? "第二組" : "第一組") + "鬧鐘)");
            }
            
            // 同時顯示 Toast（作為備用，但可能在背景時不顯示）
            try {
                // Shown on every API level, so below O this Toast is the reminder's only visible
                // output.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Toast 可能在背景時失敗
                Log.d("AlarmReceiver", "Toast 顯示失敗（正常，App 可能在背景）");
            }
            
            // 每天設定明天同一時間的鬧鐘，實現持續提醒（使用 Alarm）
            if (isSecondAlarm) {
                // Same gate as in the fallback: tomorrow's alarm is set only while reminders are
                // enabled, and with this set's own hour and minute.
                if (AppPrefs.isAlarmEnabled(context)) {
                    int hour = AppPrefs.getNotifyHour2(context);
                    int minute = AppPrefs.getNotifyMinute2(context);
                    scheduleTomorrowSecondAlarm(context, hour, minute);
                    Log.d("AlarmReceiver", "✅ 已設定明天的第二組鬧鐘: " + String.format("%02d:%02d", hour, minute));
                }
            } else {
                if (AppPrefs.isAlarmEnabled(context)) {
                    int hour = AppPrefs.getNotifyHour(context);
                    int minute = AppPrefs.getNotifyMinute(context);
                    scheduleTomorrowAlarm(context, hour, minute);
                    Log.d("AlarmReceiver", "✅ 已設定明天的第一組鬧鐘: " + String.format("%02d:%02d", hour, minute));
                }
            }
            
        } catch (Exception e) {
            // 如果主要流程失敗，至少嘗試發送基本通知
            Log.e("AlarmReceiver", "❌ AlarmReceiver 處理失敗: " + e.getMessage());
            // The fallback runs the whole notify-and-reschedule sequence again, so a failure after
            // the notification was posted leads to a second notification with a new ID.
            e.printStackTrace();
            
            // 降級方案：使用最簡單的邏輯發送通知
            sendStudyReminderFallback(context, isSecondAlarm);
        }
    }
}
