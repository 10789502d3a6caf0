/*
 * Writes AppLog messages to logcat at debug level.
 */
package logging;

import android.util.Log;

public class LogcatAdapter {

    private static final String TAG = "DriverLicense";

    public void log(String message) {
        Log.d(TAG, message);
    }
}
