/*
 * Checks that DatabaseInitWorker, run through WorkManager with no question bank on disk, succeeds
 * and leaves a database that opens, holds questions and reports version 18. The test removes the
 * file, enqueues a one-time request, then polls the work state in real time until it finishes. The
 * FreshQuestionBank rule runs before the test, so helpers from an earlier test do not hold the
 * file open.
 */
package net.cymero.driverlicense.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.cymero.driverlicense.testing.FreshQuestionBank;

@RunWith(RobolectricTestRunner.class)
public class DatabaseInitWorkerTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    @Test
    public void workerCopiesTheQuestionBankFromTheAssetAndSucceeds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dbFile = context.getDatabasePath("questions_final_58.db");
        // A missing file passes, and an existing file must be deleted, so the worker has to make a
        // new copy; a failed delete stops the test here rather than letting a leftover file pass.
        assertTrue(!dbFile.exists() || dbFile.delete());

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DatabaseInitWorker.class).build();
        WorkManager.getInstance(context).enqueue(request);
        assertEquals(WorkInfo.State.SUCCEEDED, awaitFinished(context, request.getId()));

        assertTrue(dbFile.exists());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT count(*) FROM questions", null)) {
            cursor.moveToFirst();
            assertTrue(cursor.getInt(0) > 0);
            // getVersion reads SQLite's user_version header, so this checks the number written
            // into the copied file, not only that the file opens.
            assertEquals(18, db.getVersion());
        }
    }

    /**
     * Polls every 20 ms for up to 20 s of wall time and returns the first finished state, which
     * may be SUCCEEDED, FAILED or CANCELLED, so the caller still has to assert SUCCEEDED. Idling
     * the main looper on each pass runs anything WorkManager posted to the main thread; get()
     * blocks on the returned future.
     */
    private static WorkInfo.State awaitFinished(Context context, UUID id) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(id).get();
            if (info != null && info.getState().isFinished()) {
                return info.getState();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("worker did not finish");
    }
}
