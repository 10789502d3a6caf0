/*
 * Wraps a Context to create the two notification channels that the reminder alarms post to, on
 * Android 8.0 and later, and hands out a lazily cached NotificationManager. Construction alone
 * creates both channels; below API 26 it does nothing, since channels do not exist there.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class NotificationChannelHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    public NotificationChannelHelper(Context context) {
        super(context);
        // super must run first, because channel creation calls getSystemService, which needs the
        // base context.
        createDriverLicenseChannel();
    }

    public void createDriverLicenseChannel() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This ID is written literally and must stay equal to getChannelId(false), or
                // notifications for the first set would target a channel that was never created.
                NotificationChannel channel = new NotificationChannel("driverlicense_id",
                        "driverlicense_alarm", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(Color.BLUE);
                // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
                // contents.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getNotificationManager().createNotificationChannel(channel);
                // The second reminder set posts to a channel of its own.
                NotificationChannel secondChannel = new NotificationChannel(getChannelId(true),
                        "driverlicense_alarm2", NotificationManager.IMPORTANCE_DEFAULT);
                secondChannel.enableLights(true);
                secondChannel.enableVibration(true);
                secondChannel.setLightColor(Color.BLUE);
                secondChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getNotificationManager().createNotificationChannel(secondChannel);
            }
        } catch (Exception exception) {
            // Any failure while creating a channel is only printed; since both share one try, a
            // failure on the first means the second is never attempted.
            exception.printStackTrace();
        }
    }

    /**
     * The channel an alarm set posts to: the first set on driverlicense_id, the second on
     * driverlicense_id2; the constructor creates both.
     */
    public static String getChannelId(boolean isSecond) {
        return isSecond ? "driverlicense_id2" : "driverlicense_id";
    }

    public NotificationManager getNotificationManager() {
        // The manager is fetched once and kept in the field for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
