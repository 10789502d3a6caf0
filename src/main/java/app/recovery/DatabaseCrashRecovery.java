/*
 * Recovers from database errors by posting a toast on the main thread, then two seconds later
 * starting SplashActivity in a cleared task and finishing the caller. A static flag lets only the
 * first request through and drops later ones until a cooldown clears it; restartApp is
 * scheduleRestart with no throwable.
 */
package app.recovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

import net.cymero.driverlicense.acts.SplashActivity;

/**
 * Handles database errors by showing a short hint and returning to Splash.
 */
public abstract class DatabaseCrashRecovery {

    private static final String TAG = "DbCrashRecovery";
    private static final long RESTART_COOLDOWN_MS = 10_000L;
    /**
     * True from the first accepted request until the cooldown callback resets it.
     */
    private static final AtomicBoolean restarting = new AtomicBoolean(false);

    private static void showErrorToast(Activity activity) {
        try {
            Toast.makeText(
                    activity.getApplicationContext(),
                    "資料庫初始化失敗，應用程式將重新啟動",
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            Log.e(TAG, "Failed to show toast", e);
        }
    }

    private static void clearRestartFlag() {
        restarting.set(false);
    }

    private static void restartToSplash(Activity activity, Handler handler) {
        try {
            Intent intent = new Intent(activity, SplashActivity.class);
            // CLEAR_TASK with NEW_TASK removes the existing back stack, so Splash becomes the only
            // activity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start SplashActivity", e);
        }

        try {
            activity.finish();
        } catch (Exception e) {
            Log.e(TAG, "Failed to finish activity", e);
        }

        // The restart runs at 2 s and the flag stays set for 10 s more, so requests stay blocked
        // until about 12 s after the first.
        handler.postDelayed(DatabaseCrashRecovery::clearRestartFlag, RESTART_COOLDOWN_MS);
    }

    public static void restartApp(Activity activity, String reason) {
        scheduleRestart(activity, reason, null);
    }

    public static void scheduleRestart(Activity activity, String reason, Throwable t) {
        // Returns before touching the flag, so a null activity never blocks a later restart.
        if (activity == null) {
            return;
        }

        // Of two concurrent callers, only one sees false and proceeds.
        if (!restarting.compareAndSet(false, true)) {
            Log.w(TAG, "Restart already scheduled, ignore. reason=" + reason, t);
            return;
        }

        if (t != null) {
            Log.e(TAG, "Database error, restarting to Splash. reason=" + reason, t);
        } else {
            Log.e(TAG, "Database error, restarting to Splash. reason=" + reason);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showErrorToast(activity));
        handler.postDelayed(() -> restartToSplash(activity, handler), 2000L);
    }
}
