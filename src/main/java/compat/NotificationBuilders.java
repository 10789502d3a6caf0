/*
 * Builders for the study-reminder notifications, posted on the channel the caller names.
 */
package compat;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    /**
     * A platform builder bound to channelId. Before Android O there are no channels, so the
     * builder is made without one.
     */
    public static Notification.Builder newBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }
}
