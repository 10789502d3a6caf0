/*
 * Prepares the question bank in the background for SplashActivity: copies the database from the
 * assets when needed and opens it through the data layer. Succeeds when the bank is ready, fails
 * when it could not be prepared.
 */
package net.cymero.driverlicense.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import net.cymero.driverlicense.app.MainApplication;

public class DatabaseInitWorker extends Worker {

    private static final String TAG = "DatabaseInitWorker";

    public DatabaseInitWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            MainApplication.getDataHelper();
            return Result.success();
        } catch (Throwable t) {
            Log.e(TAG, "question bank could not be prepared", t);
            return Result.failure();
        }
    }
}
