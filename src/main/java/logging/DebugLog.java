/*
 * Debug messages from the screens, fragments and alarms, written straight to logcat.
 */
package logging;

import android.util.Log;

public final class DebugLog {

    private static final String TAG = "DriverLicense";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
