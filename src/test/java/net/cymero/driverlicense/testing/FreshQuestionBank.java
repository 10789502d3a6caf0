package net.cymero.driverlicense.testing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import app.questions.QuestionDatabaseHelper;
import app.recovery.DatabaseCrashRecovery;
import net.cymero.driverlicense.app.MainApplication;

/**
 * The question bank helpers are process-wide singletons, while Robolectric gives every test a new
 * application and data folder: drop the previous test's instances so each test starts from the
 * shipped database. The restart guard of DatabaseCrashRecovery is process-wide too: a restart in an
 * earlier test may have left it set, so it is cleared as well.
 */
public class FreshQuestionBank extends ExternalResource {

    @Override
    protected void before() throws Exception {
        Field instance = QuestionDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        QuestionDatabaseHelper previous = (QuestionDatabaseHelper) instance.get(null);
        if (previous != null) {
            previous.close();
        }
        instance.set(null, null);
        MainApplication.dataManager = null;
        Field restarting = DatabaseCrashRecovery.class.getDeclaredField("restarting");
        restarting.setAccessible(true);
        ((AtomicBoolean) restarting.get(null)).set(false);
    }

    /** The first column of the first row that sql reads from this test's question bank. */
    public static int count(String sql) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("questions_final_58.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
