/*
 * The set-up step the alarm code runs before it builds a notification.
 */
package compat;

public final class NotificationCompatInit {

    private NotificationCompatInit() {
    }

    /**
     * NotificationBuilders uses the platform Notification.Builder, which needs no set-up, and the
     * channels are created by NotificationChannelHelper; so there is nothing left to initialise.
     */
    public static void ensureInitialized() {
    }
}
