/*
 * Keeps the app's bundled question database on disk and carries a user's favourites, wrong-answer
 * marks and mock-test history across rebuilds of that database. ensureDatabaseReady and
 * openDatabase make sure a valid file exists, by repairing missing tables or by moving a bad file
 * aside and copying the asset, and then open it read-only. onUpgrade copies user data into temp_*
 * tables, rebuilds the question tables from the asset, and restores the data by re-matching each
 * question on type and question_number. migrateLegacyDatabase reuses the same backup, restore and
 * merge steps to pull data from other questions_final_*.db files, guarded by a SharedPreferences
 * marker and the volatile fields.
 */
package app.questions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import net.cymero.driverlicense.app.MainApplication;

/**
 * Used as a process-wide singleton through getInstance. onUpgrade runs on whatever connection the
 * base SQLiteOpenHelper opens, while openDatabase keeps its own read-only connection in the
 * database field.
 */
public class QuestionDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Serialises ensureDatabaseReady and openDatabase across threads; it is static, so helpers
     * built from different contexts still share the one lock.
     */
    private static final Object LOCK = new Object();
    /**
     * Log tag for every message in this class; it is not final but nothing here reassigns it.
     */
    private static String TAG = "DataBaseHelper";
    /**
     * Fallback directory, used by getDatabaseFile only when context.getDatabasePath throws. The
     * constructor overwrites it from the app's dataDir, so the literal value only matters before
     * any instance exists, and because it is static the most recently built helper decides it.
     */
    private static String databaseDirPath = "/data/data/com.example.driverlicense/databases/";
    /**
     * Lazily created by getInstance and guarded by the class monitor, since getInstance is static
     * synchronized.
     */
    private static QuestionDatabaseHelper instance;

    /**
     * Read-only connection opened by openDatabase and closed by close(); it is separate from any
     * connection the base helper opens for onUpgrade.
     */
    private SQLiteDatabase database;
    /**
     * Used for assets, the cache directory, the database path and SharedPreferences. When the
     * helper is built through getInstance with an Activity, this holds the context from
     * MainApplication.getAppContext() instead.
     */
    private final Context context;
    /**
     * Set once ensureDatabaseReady has validated, repaired or copied the file. The fast path still
     * requires the file to exist, so a file deleted later forces the full checks again.
     */
    private volatile boolean databaseReady = false;
    /**
     * Process-local guard for migrateLegacyDatabase. It is set true before and after an attempt
     * and reset to false only when a migration transaction fails, so a failed run can be retried
     * in the same process while a finished or skipped one is not repeated.
     */
    private volatile boolean migrationInProgress = false;

    /**
     * Names both the bundled asset and the on-disk file, and is the value stored as the
     * migration-done marker. parseVersionFromName reads the number after questions_final_ (58
     * here) to rank sibling files, so changing this name also changes which other files count as
     * older versions.
     */
    private static final String DATABASE_NAME = "questions_final_58.db";

    /**
     * Each row is {display name, type_code, comma-separated question types}. syncMockTypes keys on
     * type_code (index 1), so changing a display name or a type list updates the existing
     * mock_types row, while a new code adds a new row. For example, car_mock maps to four question
     * types.
     */
    private static final String[][] MOCK_TYPE_DATA = {
        {"汽車模擬測驗", "car_mock", "car_law_mc,car_law_tft,car_signal_tft,car_signal_mc"},
        {"機車模擬測驗", "motor_mock", "signal_tft,signal_mc,scenario_mc,law_tft,law_mc,hp_mc"},
        {"新制機車模擬測驗", "new_motor_mock", "new_signal_mc,scenario_mc,new_law_mc,hp_mc"},
        {"新制汽車模擬測驗", "new_car_mock", "new_car_law_mc,new_car_signal_mc,new_car_signal_mc_plus,new_car_hp_mc"},
        {"職業小型車機械常識模擬測驗", "pro_small_car_mech_mock", "pro_small_car_mech_mc,pro_small_car_mech_tft"},
        {"職業大型車機械常識模擬測驗", "pro_large_car_mech_mock", "pro_large_car_mech_mc,pro_large_car_mech_tft"},
        {"計程車職業駕駛交通法規模擬測驗", "taxi_law_mock", "taxi_law_mc,taxi_law_tft"},
        {"計程車職業駕駛地理常識模擬測驗", "taxi_geo_mock", "taxi_geo_mc,taxi_geo_tft"}
    };

    /**
     * Tables a usable database must contain. isDatabaseValid fails on any missing name, and
     * repairSchema groups the missing ones to decide what to recreate. questions is the one table
     * that repair cannot rebuild in place.
     */
    private static final String[] REQUIRED_TABLE_NAMES = {
            "questions",
            "required_question_test",
            "new_required_question_test",
            "car_required_question_test",
            "new_car_required_question_test",
            "mock_types",
            "mock_completion",
            "mock_info",
            "mock_tests"
    };

    /**
     * Passes schema version 18 to the base helper, which compares it with the file's user_version
     * to decide whether onUpgrade runs.
     */
    public QuestionDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 18);
        // Recomputes the shared fallback directory from this app's dataDir, replacing the static
        // default.
        databaseDirPath = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
    }

    /**
     * 將當前資料庫的收藏、錯題與模擬記錄保存到臨時表
     */
    private boolean copyUserPrefsToTemp(SQLiteDatabase db) {
        // Returns true only when temp_question_prefs ends up holding at least one row. It returns
        // false when questions is missing, when nothing is flagged, or when any query throws;
        // errors are logged, not rethrown.
        boolean backupSuccess = false;
        try {
            // 檢查 questions 表是否存在
            Cursor tableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='questions'", null);
            // moveToFirst is true only when sqlite_master returned a row, that is, when the table
            // exists.
            boolean questionsTableExists = tableCheck.moveToFirst();
            tableCheck.close();

            if (!questionsTableExists) {
                Log.v(TAG, "當前資料庫中未找到 questions 表");
                return false;
            }

            // 檢查有多少題目設置為收藏、錯題或模擬記錄
            Cursor countCursor = db.rawQuery(
                "SELECT COUNT(*) FROM questions WHERE is_favorite = 1 OR is_wrong_answer = 1 OR is_mocked = 1",
                null
            );
            // COUNT(*) always yields exactly one row, so the result is read without checking
            // moveToFirst.
            countCursor.moveToFirst();
            int prefCount = countCursor.getInt(0);
            countCursor.close();

            Log.v(TAG, "當前資料庫中找到 " + prefCount + " 筆需要備份的收藏、錯題或模擬記錄");

            // If no question is flagged, the temp table is not created here and backupUserPrefs
            // goes on to try older files. CREATE TABLE ... AS copies the matching rows in one
            // statement, but with IF NOT EXISTS a leftover temp_question_prefs from an earlier run
            // is kept unchanged and nothing new is copied into it.
            if (prefCount > 0) {
                // 創建臨時表存儲收藏、錯題和模擬記錄
                db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs AS " +
                          "SELECT question_id, type, question_number, is_favorite, is_wrong_answer, is_mocked " +
                          "FROM questions " +
                          "WHERE is_favorite = 1 OR is_wrong_answer = 1 OR is_mocked = 1");

                // 驗證臨時表是否創建成功
                Cursor tempCheck = db.rawQuery("SELECT COUNT(*) FROM temp_question_prefs", null);
                // Counts everything in the temp table, including rows left from before, so success
                // means the table is non-empty rather than that this call inserted rows.
                if (tempCheck != null && tempCheck.moveToFirst()) {
                    int backedUp = tempCheck.getInt(0);
                    Log.v(TAG, "從當前資料庫已備份 " + backedUp + " 筆收藏、錯題或模擬記錄");
                    tempCheck.close();
                    backupSuccess = (backedUp > 0);
                }
            }
        } catch (Exception e) {
            Log.v(TAG, "從當前資料庫備份收藏、錯題與模擬記錄時發生錯誤: " + e.toString());
            e.printStackTrace();
        }

        return backupSuccess;
    }

    /**
     * Merge path of migrateLegacyDatabase for a database that already has user data. It pulls mock
     * history and flags from the newest older file into temp tables, then adds them to the live
     * tables without deleting anything, all in one transaction.
     */
    private void runMergeMigration(SQLiteDatabase db) {
        // Set before any work so that a re-entrant call to migrateLegacyDatabase returns early.
        migrationInProgress = true;
        boolean success = false;
        db.beginTransaction();
        try {
            // Fills temp_mock_info and temp_mock_tests from the older file. Its boolean result is
            // ignored because mergeMockData checks for the temp tables itself.
            restoreFromOldVersionData(db);
            backupPrefsFromOldVersion(db);
            mergeMockData(db);
            mergeUserPrefs(db);
            // Runs after the merge so that questions referenced by newly merged mock_tests rows
            // also get is_mocked = 1.
            updateMockedFlags(db);
            // Reached only if no step threw. The merge helpers log and swallow most of their own
            // errors, so the transaction usually commits even when part of the merge was skipped.
            db.setTransactionSuccessful();
            success = true;
            Log.v(TAG, "v122 合併遷移完成");
        } catch (Exception e) {
            Log.v(TAG, "v122 合併遷移失敗: " + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Success writes the completion marker, so later calls skip migration. Failure clears the
        // in-progress flag so the next call may try again.
        if (success) {
            markLegacyMigrationDone();
        } else {
            migrationInProgress = false;
        }
    }

    /**
     * Overwrites the database file with the bundled asset byte for byte. Callers must first close
     * connections and move or delete the old file and its journal files, as ensureDatabaseReady
     * does.
     */
    private void copyAssetDatabase() throws IOException {
        InputStream assetInputStream = context.getAssets().open(DATABASE_NAME);
        File targetFile = getDatabaseFile();
        OutputStream fileOutputStream = new FileOutputStream(targetFile);
        byte[] buffer = new byte[1024];
        int length;
        // Loops until read reports end of stream (-1), writing only the bytes actually read into
        // the buffer.
        while ((length = assetInputStream.read(buffer)) > 0) {
            fileOutputStream.write(buffer, 0, length);
        }
        // An IOException from opening, reading or writing propagates to the caller of
        // ensureDatabaseReady.
        fileOutputStream.flush();
        fileOutputStream.close();
        assetInputStream.close();
    }

    /**
     * 從 Java 常數同步模擬測驗類型到資料庫（先 UPDATE，沒有更新到再 INSERT OR IGNORE）
     */
    private void syncMockTypes(SQLiteDatabase db) {
        // Update-then-insert keeps existing type_id values stable, so mock_completion rows that
        // point at a type_id still match after a resync. For example, if car_mock is already
        // present the update returns 1 and no insert runs; for a code not yet in the table the
        // update returns 0 and the insert runs.
        try {
            for (String[] typeInfo : MOCK_TYPE_DATA) {
                // A fresh ContentValues is built per row. type_id is never put, so the update
                // leaves it alone and the insert lets AUTOINCREMENT choose it.
                ContentValues cv = new ContentValues();
                cv.put("type_name", typeInfo[0]);
                cv.put("type_code", typeInfo[1]);
                cv.put("question_types", typeInfo[2]);
                // type_id 由資料庫自動管理，不需要指定
                int updated = db.update("mock_types", cv, "type_code = ?", new String[]{typeInfo[1]});
                if (updated == 0) {
                    // CONFLICT_IGNORE relies on the UNIQUE type_code constraint from
                    // createMockTables, so a row that already carries this code is left alone
                    // instead of raising an error.
                    db.insertWithOnConflict("mock_types", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            Log.v(TAG, "已同步模擬測驗類型，共 " + MOCK_TYPE_DATA.length + " 種");
        } catch (SQLException e) {
            Log.v(TAG, "同步模擬測驗類型時發生錯誤: " + e.toString());
            // Rethrown so that a caller running inside a transaction (onUpgrade, or repairSchema
            // via ensureMockTypes) does not mark that transaction successful.
            throw e;
        }
    }

    /**
     * 根據 mock_tests 表更新 questions 表的 is_mocked 狀態
     */
    private void updateMockedFlags(SQLiteDatabase db) {
        // Only ever sets is_mocked to 1, never back to 0, so flags restored from backups survive.
        // Any SQLException is logged and swallowed so the enclosing migration continues.
        try {
            // 檢查 mock_tests 表是否存在
            Cursor tableCheck = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name='mock_tests'",
                    null
            );
            boolean mockTestsExists = tableCheck.moveToFirst();
            tableCheck.close();

            // Marks every question that at least one mock_tests row references through
            // foreign_question_id. Rows whose id is no longer in questions change nothing.
            if (mockTestsExists) {
                // 如果表存在，直接根據 mock_tests 表更新 is_mocked 狀態
                db.execSQL(
                        "UPDATE questions SET is_mocked = 1 " +
                                "WHERE question_id IN (SELECT DISTINCT foreign_question_id FROM mock_tests)"
                );

                // Reports the total number of marked questions afterwards, including flags set
                // before this call, not just the rows this update changed.
                Cursor countCursor = db.rawQuery(
                        "SELECT COUNT(*) FROM questions WHERE is_mocked = 1",
                        null
                );
                int count = 0;
                if (countCursor.moveToFirst()) {
                    count = countCursor.getInt(0);
                }
                countCursor.close();

                Log.v(TAG, "利用 mock_tests 表更新了 " + count + " 題的 is_mocked 狀態");
            } else {
                Log.v(TAG, "未找到 mock_tests 表，無法更新 is_mocked 狀態");
            }
        } catch (SQLException e) {
            Log.v(TAG, "更新 is_mocked 狀態時發生錯誤: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 從資產文件複製新的題庫資料
     */
    private void copyQuestionsFromAsset(SQLiteDatabase db) {
        // Expects questions to exist and be empty, as createAllTables has just created it. Rows
        // keep the asset's question_id values, so the required_* rows copied afterwards still
        // point at the right questions.
        try {
            Log.v(TAG, "開始從資產複製新的題庫資料");

            // 創建一個臨時文件來存儲資產資料庫
            File tempDbFile = new File(context.getCacheDir(), "temp_" + DATABASE_NAME);
            // The asset is copied to a real file in the cache directory because
            // SQLiteDatabase.openDatabase needs a path and an asset can only be read as a stream.
            // Any leftover copy from an earlier run is removed first.
            if (tempDbFile.exists()) {
                tempDbFile.delete();
            }

            // 從資產複製到臨時文件
            InputStream assetInputStream = context.getAssets().open(DATABASE_NAME);
            OutputStream fileOutputStream = new FileOutputStream(tempDbFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = assetInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            assetInputStream.close();

            Log.v(TAG, "成功複製資料庫文件到臨時文件: " + tempDbFile.getAbsolutePath());

            // 開啟臨時資料庫
            SQLiteDatabase tempDb = SQLiteDatabase.openDatabase(tempDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

            // 從臨時資料庫讀取所有題目
            Cursor cursor = tempDb.rawQuery("SELECT * FROM questions", null);
            // SELECT * copies every asset column by name, so every column of the asset's questions
            // table must exist in the table createAllTables made, or the insert fails for that
            // row. totalRows only feeds the progress logs.
            int totalRows = cursor.getCount();
            Log.v(TAG, "新題庫共有 " + totalRows + " 道題目");

            int insertedCount = 0;
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();

                    // 將每一列的值添加到ContentValues
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String columnName = cursor.getColumnName(i);

                        // Each value is copied with the accessor that matches its SQLite storage
                        // class, so NULLs stay NULL instead of becoming 0 or an empty string.
                        if (cursor.getType(i) == android.database.Cursor.FIELD_TYPE_INTEGER)
                            cv.put(columnName, cursor.getInt(i));
                        else if (cursor.getType(i) == android.database.Cursor.FIELD_TYPE_STRING)
                            cv.put(columnName, cursor.getString(i));
                        else if (cursor.getType(i) == android.database.Cursor.FIELD_TYPE_FLOAT)
                            cv.put(columnName, cursor.getFloat(i));
                        else if (cursor.getType(i) == android.database.Cursor.FIELD_TYPE_BLOB)
                            cv.put(columnName, cursor.getBlob(i));
                        else if (cursor.getType(i) == android.database.Cursor.FIELD_TYPE_NULL)
                            cv.putNull(columnName);
                    }

                    // 插入到新資料庫
                    long rowId = db.insert("questions", null, cv);
                    // insert returns -1 instead of throwing when a row fails, so a bad row is
                    // simply left out of insertedCount and the loop continues.
                    if (rowId > 0) {
                        insertedCount++;
                        // Progress is logged every 100 inserted rows, for example at 100, 200 and
                        // 300 of totalRows.
                        if (insertedCount % 100 == 0) {
                            Log.v(TAG, "已複製 " + insertedCount + "/" + totalRows + " 道題目");
                        }
                    }
                } while (cursor.moveToNext());
            }

            // After questions is filled, the four required_* tables are refreshed from the same
            // asset copy, so their question_id links resolve against the new rows. Each copy
            // empties its target first. Only after both steps are done is the cache copy closed
            // and deleted.
            cursor.close();

            // 複製 required_question_test 表
            copyRequiredTable(db, tempDb, "required_question_test");

            // 複製 new_required_question_test 表
            copyRequiredTable(db, tempDb, "new_required_question_test");

            // 複製 car_required_question_test 表
            copyRequiredTable(db, tempDb, "car_required_question_test");

            // 複製 new_car_required_question_test 表
            copyRequiredTable(db, tempDb, "new_car_required_question_test");

            // 關閉臨時資料庫
            tempDb.close();

            // 刪除臨時文件
            tempDbFile.delete();

            Log.v(TAG, "成功複製 " + insertedCount + " 道題目到新資料庫");
        } catch (Exception e) {
            Log.v(TAG, "複製新題庫資料時發生錯誤: " + e.toString());
            e.printStackTrace();
            // Any failure, including the asset copy, becomes an SQLException, so createAllTables
            // rethrows it and the upgrade transaction is not committed.
            throw new SQLException("複製新題庫資料失敗");
        }
    }

    /**
     * 複製特定的 required 表格
     */
    private void copyRequiredTable(SQLiteDatabase targetDb, SQLiteDatabase sourceDb, String tableName) {
        // Replaces targetDb's table contents with sourceDb's rows, using only the two columns
        // required_question_id and question_id. Errors are logged and swallowed, so a table
        // missing from the source leaves the target empty (the DELETE has already run) while the
        // caller carries on.
        Cursor cursor = null;
        try {
            // Emptying first makes a repeated call replace the rows rather than duplicate them; a
            // duplicate required_question_id would otherwise fail the primary key.
            Log.v(TAG, "開始從資產複製 " + tableName + " 資料");

            // 清空目標表
            targetDb.execSQL("DELETE FROM " + tableName);

            // 從源資料庫讀取數據
            cursor = sourceDb.rawQuery("SELECT required_question_id, question_id FROM " + tableName, null);
            int totalRows = cursor.getCount();
            Log.v(TAG, tableName + " 共 " + totalRows + " 筆資料");

            int insertedCount = 0;

            // 只有在有數據的情況下才進行插入
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    cv.put("required_question_id", cursor.getInt(0));
                    cv.put("question_id", cursor.getInt(1));

                    // 插入到目標資料庫
                    long result = targetDb.insert(tableName, null, cv);
                    // insert returns -1 for a failed row, for example one whose
                    // required_question_id is already present, and that row is simply not counted.
                    if (result > 0) {
                        insertedCount++;
                    }
                } while (cursor.moveToNext());
            }

            Log.v(TAG, "成功複製 " + insertedCount + " 筆 " + tableName + " 資料");
        } catch (Exception e) {
            Log.v(TAG, "複製 " + tableName + " 資料時發生錯誤: " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 創建模擬測驗相關表格
     */
    private void createMockTables(SQLiteDatabase db) {
        // Both statements use IF NOT EXISTS, so calling this on a database that already has the
        // tables changes nothing. type_code is UNIQUE, which syncMockTypes relies on, and
        // mock_completion rows point at mock_types.type_id, the autoincrement key that
        // syncMockTypes never overwrites. SQLException is rethrown for the caller's transaction.
        try {
            // 創建 mock_types 表
            db.execSQL("CREATE TABLE IF NOT EXISTS mock_types (" +
                    "type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "type_name TEXT NOT NULL," +
                    "type_code TEXT NOT NULL UNIQUE," +
                    "question_types TEXT NOT NULL)");
            Log.v(TAG, "創建 mock_types 表完成");

            // 創建 mock_completion 表
            db.execSQL("CREATE TABLE IF NOT EXISTS mock_completion (" +
                    "completion_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "mock_type_id INTEGER NOT NULL," +
                    "last_completion_time INTEGER," +
                    "completion_percentage REAL DEFAULT 0," +
                    "FOREIGN KEY (mock_type_id) REFERENCES mock_types (type_id))");
            Log.v(TAG, "創建 mock_completion 表完成");
        } catch (SQLException e) {
            Log.v(TAG, "創建模擬測驗相關表時發生錯誤: " + e.toString());
            throw e;
        }
    }

    /**
     * 創建所有表格並從資產複製數據
     */
    private void createAllTables(SQLiteDatabase db) {
        // Recreates the question and mock tables after onUpgrade has dropped them, then fills
        // questions and the required_* tables from the asset. mock_types and mock_completion are
        // created separately by createMockTables.
        try {
            // The flag columns of questions default to 0, so freshly copied questions start
            // unflagged until restoreUserPrefs or updateMockedFlags sets them. mock_tests and
            // mock_info match createMockTestTables, and restoreMockData copies temp_mock_info into
            // mock_info with SELECT *, relying on the same four columns in the same order.
            Log.v(TAG, "開始創建新表...");

            // 1. 創建 questions 表
            db.execSQL("CREATE TABLE IF NOT EXISTS questions (" +
                    "question_id integer PRIMARY KEY NOT NULL," +
                    "question_number integer NOT NULL," +
                    "type text NOT NULL," +
                    "question text NOT NULL," +
                    "answer text NOT NULL," +
                    "mc_question_1 text," +
                    "mc_question_2 text," +
                    "mc_question_3 text," +
                    "analysis text," +
                    "question_image text," +
                    "is_favorite integer NOT NULL DEFAULT(0)," +
                    "is_wrong_answer integer NOT NULL DEFAULT(0)," +
                    "is_mocked integer NOT NULL DEFAULT(0)," +
                    "geo_location text DEFAULT('')" +
                    ")");
            Log.v(TAG, "創建 questions 表完成");

            // 2. 創建必考題相關表
            // 一般必考題
            db.execSQL("CREATE TABLE IF NOT EXISTS required_question_test (" +
                    "required_question_id integer PRIMARY KEY NOT NULL," +
                    "question_id integer NOT NULL," +
                    "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                    ")");
            Log.v(TAG, "創建 required_question_test 表完成");

            // 新制必考題
            db.execSQL("CREATE TABLE IF NOT EXISTS new_required_question_test (" +
                    "required_question_id integer PRIMARY KEY NOT NULL," +
                    "question_id integer NOT NULL," +
                    "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                    ")");
            Log.v(TAG, "創建 new_required_question_test 表完成");

            // 汽車必考題
            db.execSQL("CREATE TABLE IF NOT EXISTS car_required_question_test (" +
                    "required_question_id integer PRIMARY KEY NOT NULL," +
                    "question_id integer NOT NULL," +
                    "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                    ")");
            Log.v(TAG, "創建 car_required_question_test 表完成");

            // 新制汽車必考題
            db.execSQL("CREATE TABLE IF NOT EXISTS new_car_required_question_test (" +
                    "required_question_id integer PRIMARY KEY NOT NULL," +
                    "question_id integer NOT NULL," +
                    "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                    ")");
            Log.v(TAG, "創建 new_car_required_question_test 表完成");

            // 3. 創建 mock_tests 表
            db.execSQL("CREATE TABLE IF NOT EXISTS mock_tests (" +
                    "mock_id integer PRIMARY KEY NOT NULL," +
                    "mock_number integer NOT NULL," +
                    "is_wrong_answer_for_mock integer NOT NULL," +
                    "foreign_question_id integer NOT NULL," +
                    "wrong_answer text NOT NULL," +
                    "FOREIGN KEY (foreign_question_id) REFERENCES questions (question_id)" +
                    ")");
            Log.v(TAG, "創建 mock_tests 表完成");

            // 4. 創建 mock_info 表
            db.execSQL("CREATE TABLE IF NOT EXISTS mock_info (" +
                    "mock_info_id integer PRIMARY KEY NOT NULL," +
                    "foreign_mock_number integer NOT NULL," +
                    "mock_time integer NOT NULL," +
                    "mock_score integer NOT NULL DEFAULT(0)," +
                    "FOREIGN KEY (foreign_mock_number) REFERENCES mock_tests (mock_number)" +
                    ")");
            Log.v(TAG, "創建 mock_info 表完成");


            // 5. 從資產複製題庫數據
            Log.v(TAG, "開始從資產複製新的題庫資料");
            // Must come after the CREATE statements because it inserts into questions and into the
            // four required tables.
            copyQuestionsFromAsset(db);

            Log.v(TAG, "創建新表完成");
        } catch (SQLException e) {
            Log.v(TAG, "創建新表時發生錯誤: " + e.toString());
            // Rethrown so that the upgrade transaction in onUpgrade is not committed.
            throw e;
        }
    }

    /**
     * Removes the journal, WAL and shared-memory files named after the database, so that a file
     * copied from assets is not opened together with leftover files from an earlier database.
     * Failures only log a warning.
     */
    private void deleteSidecarFiles(File dbFile) {
        File journalFile = new File(dbFile.getPath() + "-journal");
        File walFile = new File(dbFile.getPath() + "-wal");
        File shmFile = new File(dbFile.getPath() + "-shm");
        if (journalFile.exists() && !journalFile.delete()) {
            Log.w(TAG, "Failed to delete journal sidecar: " + journalFile.getAbsolutePath());
        }
        if (walFile.exists() && !walFile.delete()) {
            Log.w(TAG, "Failed to delete WAL sidecar: " + walFile.getAbsolutePath());
        }
        if (shmFile.exists() && !shmFile.delete()) {
            Log.w(TAG, "Failed to delete SHM sidecar: " + shmFile.getAbsolutePath());
        }
    }

    /**
     * Creates the databases directory when needed. A file with no parent, or with an existing
     * parent, needs nothing; if mkdirs fails, an IOException goes to the caller of
     * ensureDatabaseReady.
     */
    private void ensureParentDirectory(File targetFile) throws IOException {
        File parentDir = targetFile.getParentFile();
        if (parentDir == null) {
            return;
        }
        if (parentDir.exists()) {
            return;
        }
        if (!parentDir.mkdirs()) {
            throw new IOException("Unable to create database directory: " + parentDir.getAbsolutePath());
        }
    }

    /**
     * Same DDL as the mock_tests and mock_info statements in createAllTables, used by repairSchema
     * when either table is missing. IF NOT EXISTS leaves the one that already exists untouched.
     */
    private void createMockTestTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS mock_tests (" +
                "mock_id integer PRIMARY KEY NOT NULL," +
                "mock_number integer NOT NULL," +
                "is_wrong_answer_for_mock integer NOT NULL," +
                "foreign_question_id integer NOT NULL," +
                "wrong_answer text NOT NULL," +
                "FOREIGN KEY (foreign_question_id) REFERENCES questions (question_id)" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS mock_info (" +
                "mock_info_id integer PRIMARY KEY NOT NULL," +
                "foreign_mock_number integer NOT NULL," +
                "mock_time integer NOT NULL," +
                "mock_score integer NOT NULL DEFAULT(0)," +
                "FOREIGN KEY (foreign_mock_number) REFERENCES mock_tests (mock_number)" +
                ")");
    }

    /**
     * Creates all four required_* tables for repairSchema. Existing ones are left as they are, and
     * repairSchema refills only the ones that were missing.
     */
    private void createRequiredTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS required_question_test (" +
                "required_question_id integer PRIMARY KEY NOT NULL," +
                "question_id integer NOT NULL," +
                "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS new_required_question_test (" +
                "required_question_id integer PRIMARY KEY NOT NULL," +
                "question_id integer NOT NULL," +
                "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS car_required_question_test (" +
                "required_question_id integer PRIMARY KEY NOT NULL," +
                "question_id integer NOT NULL," +
                "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS new_car_required_question_test (" +
                "required_question_id integer PRIMARY KEY NOT NULL," +
                "question_id integer NOT NULL," +
                "FOREIGN KEY (question_id) REFERENCES questions (question_id)" +
                ")");
    }

    /**
     * Reads the digits right after questions_final_ in a file name and returns -1 when the name
     * does not fit. Examples: questions_final_57.db gives 57; questions_final_58_corrupt_123.db
     * gives 58 because scanning stops at the underscore; questions_final_.db gives -1; other.db
     * gives -1.
     */
    private int parseVersionFromName(String name) {
        if (!name.startsWith("questions_final_") || !name.endsWith(".db")) {
            return -1;
        }
        int prefixLen = "questions_final_".length();
        int suffixLen = ".db".length();
        int numEnd = name.length() - suffixLen;
        int i = prefixLen;
        // Stops at the first non-digit or at the start of the .db suffix, whichever comes first.
        while (i < numEnd && Character.isDigit(name.charAt(i))) {
            i++;
        }
        // No digits directly after the prefix means there is no version.
        if (i == prefixLen) {
            return -1;
        }
        // parseInt can still throw when the digit run is too long for an int, and that case also
        // yields -1.
        try {
            return Integer.parseInt(name.substring(prefixLen, i));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Among files whose name contains _corrupt_ and whose parsed version equals maxVersion, picks
     * the one with the latest lastModified time. It returns null for a null array or when nothing
     * matches. For example, two version-58 backups modified at times 10 and 20 give the one at 20.
     */
    private File findCorruptBackup(File[] files, int maxVersion) {
        File best = null;
        long bestModified = -1;
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.contains("_corrupt_")) {
                continue;
            }
            int version = parseVersionFromName(name);
            // Backups with another version are skipped here; the callers rank them as ordinary
            // older versions, because their names parse to that version.
            if (version != maxVersion) {
                continue;
            }
            long modified = file.lastModified();
            if (best == null || modified > bestModified) {
                best = file;
                bestModified = modified;
            }
        }
        return best;
    }

    /**
     * Returns the REQUIRED_TABLE_NAMES entries that db lacks, in array order; an empty list means
     * the schema is complete.
     */
    private ArrayList<String> findMissingTables(SQLiteDatabase db) {
        ArrayList<String> missing = new ArrayList<>();
        for (String tableName : REQUIRED_TABLE_NAMES) {
            if (!tableExists(db, tableName)) {
                missing.add(tableName);
            }
        }
        return missing;
    }

    /**
     * Prefers the platform database path and uses the static fallback only if getDatabasePath
     * throws.
     */
    private File getDatabaseFile() {
        try {
            return context.getDatabasePath(DATABASE_NAME);
        } catch (Exception e) {
            return new File(databaseDirPath + DATABASE_NAME);
        }
    }

    /**
     * Only the first call's context matters; later calls return the same instance whatever they
     * pass.
     */
    public static synchronized QuestionDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // An Activity is replaced by MainApplication.getAppContext(), so the static instance
            // does not keep the Activity.
            if (context instanceof Activity){
                instance = new QuestionDatabaseHelper(MainApplication.getAppContext());
            }
            else {
                instance = new QuestionDatabaseHelper(context);
            }
        }
        return instance;
    }

    /**
     * True when the directory holding db contains any other questions_final_*.db file, including
     * renamed corrupt backups; any error counts as false.
     */
    private boolean hasOldVersionFiles(SQLiteDatabase db) {
        try {
            File dbFile = new File(db.getPath());
            File dbDir = dbFile.getParentFile();
            if (dbDir == null || !dbDir.exists()) return false;
            String currentFileName = dbFile.getName();
            // listFiles returns null when the directory cannot be listed, and that is treated as
            // no files.
            File[] oldFiles = dbDir.listFiles(file -> isOtherVersionCopy(currentFileName, file));
            return oldFiles != null && oldFiles.length > 0;
        } catch (Exception e) {
            Log.v(TAG, "檢查舊版本資料庫文件時發生錯誤: " + e.toString());
            return false;
        }
    }

    /**
     * 備份當前版本的模擬測驗資料到臨時表
     */
    private void backupMockData(SQLiteDatabase db) {
        // Makes sure temp_mock_info and temp_mock_tests exist afterwards, filled or empty, so that
        // restoreMockData always finds both. Data comes from the current database first and from
        // an older file only when the current one yields nothing.
        try {
            Log.v(TAG, "開始備份 mock 資料...");

            // 獲取當前資料庫路徑和版本信息 (給開發人員看)
            Log.v(TAG, "當前資料庫路徑: " + db.getPath());
            Log.v(TAG, "當前資料庫版本: " + db.getVersion());

            // 首先嘗試從當前資料庫備份數據
            boolean backupSuccess = backupCurrentMockData(db);

            // 如果當前資料庫無法備份數據，嘗試從舊版本資料庫備份
            if (!backupSuccess) {
                Log.v(TAG, "當前資料庫無 mock 資料，嘗試從舊版本資料庫備份");
                // The fallback reads the newest older file, and it creates temp tables only when
                // that file actually has mock data.
                backupSuccess = restoreFromOldVersionData(db);
            }

            // 如果兩種方法都無法備份數據，創建空的臨時表
            if (!backupSuccess) {
                Log.v(TAG, "無法從舊版本資料庫備份 mock 資料，將創建空備份表");
                // The empty temp tables use the same columns as the filled ones, so
                // restoreMockData takes its type-and-number path and simply finds no rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_info (" +
                        "mock_info_id INTEGER PRIMARY KEY, " +
                        "foreign_mock_number INTEGER, " +
                        "mock_time INTEGER, " +
                        "mock_score INTEGER)");

                db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_tests (" +
                        "mock_id INTEGER PRIMARY KEY, " +
                        "mock_number INTEGER, " +
                        "is_wrong_answer_for_mock INTEGER, " +
                        "foreign_question_id INTEGER, " +
                        "question_type TEXT, " +
                        "question_number INTEGER, " +
                        "wrong_answer TEXT)");
            }

            Log.v(TAG, "備份 mock 資料完成");
        } catch (SQLException e) {
            // On an SQL error the empty tables are still created; an error from those statements
            // propagates to the caller.
            Log.v(TAG, "備份 mock 資料時發生錯誤: " + e.toString());
            e.printStackTrace();

            // 在發生錯誤時，創建空的臨時表
            db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_info (" +
                    "mock_info_id INTEGER PRIMARY KEY, " +
                    "foreign_mock_number INTEGER, " +
                    "mock_time INTEGER, " +
                    "mock_score INTEGER)");

            db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_tests (" +
                    "mock_id INTEGER PRIMARY KEY, " +
                    "mock_number INTEGER, " +
                    "is_wrong_answer_for_mock INTEGER, " +
                    "foreign_question_id INTEGER, " +
                    "question_type TEXT, " +
                    "question_number INTEGER, " +
                    "wrong_answer TEXT)");
        }
    }

    /**
     * Moves an unusable database aside instead of deleting it, so its user data can still be read
     * by the legacy migration. For example, questions_final_58.db becomes
     * questions_final_58_corrupt_<millis>.db, which parseVersionFromName maps back to 58 and
     * findCorruptBackup can select.
     */
    private void backupCorruptDatabase(File dbFile) {
        File journalFile = new File(dbFile.getPath() + "-journal");
        File walFile = new File(dbFile.getPath() + "-wal");
        File shmFile = new File(dbFile.getPath() + "-shm");

        File parentDir = dbFile.getParentFile();
        // Strips a trailing .db, checked case-insensitively with Locale.US so the result does not
        // depend on the device locale, before appending _corrupt_ and the timestamp.
        String baseName = DATABASE_NAME.toLowerCase(Locale.US).endsWith(".db")
                ? DATABASE_NAME.substring(0, DATABASE_NAME.length() - ".db".length())
                : DATABASE_NAME;
        String corruptName = baseName + "_corrupt_" + System.currentTimeMillis() + ".db";
        File corruptFile = parentDir == null ? null : new File(parentDir, corruptName);

        // The journal, WAL and SHM files follow the renamed database with matching suffixes, so
        // any pending content stays paired with that file.
        if (corruptFile != null && dbFile.renameTo(corruptFile)) {
            Log.w(TAG, "Corrupt database backed up: " + corruptFile.getAbsolutePath());
            moveSidecar(journalFile, new File(corruptFile.getPath() + "-journal"));
            moveSidecar(walFile, new File(corruptFile.getPath() + "-wal"));
            moveSidecar(shmFile, new File(corruptFile.getPath() + "-shm"));
        } else {
            // If renaming is impossible, SQLiteDatabase.deleteDatabase removes the file together
            // with its journal files so the asset copy starts clean.
            Log.w(TAG, "Failed to backup corrupt database, deleting: " + dbFile.getAbsolutePath());
            boolean deleted = SQLiteDatabase.deleteDatabase(dbFile);
            Log.w(TAG, "Delete corrupt database result: " + deleted);
        }
    }

    /**
     * True only when the stored marker equals the current DATABASE_NAME. A missing key reads as
     * empty and gives false, and a marker written under a different file name does not count.
     */
    private boolean isLegacyMigrationDone() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("legacy_migration_prefs", Context.MODE_PRIVATE);
            String done = prefs.getString("legacy_migration_completed_db", "");
            return DATABASE_NAME.equals(done);
        } catch (Exception e) {
            Log.v(TAG, "讀取舊版本遷移旗標失敗: " + e.toString());
            return false;
        }
    }

    /**
     * Binds the table name as a parameter and closes the cursor on every path, even if the query
     * throws.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true as soon as any mock_info row, any mock_tests row or any flagged question is
     * found, querying each table only if it exists. On error it returns false.
     */
    private boolean hasUserData(SQLiteDatabase db) {
        try {
            if (tableExists(db, "mock_info")) {
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM mock_info", null);
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
            if (tableExists(db, "mock_tests")) {
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM mock_tests", null);
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
            if (tableExists(db, "questions")) {
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM questions WHERE is_favorite = 1 OR is_wrong_answer = 1 OR is_mocked = 1", null);
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.v(TAG, "檢查當前資料庫資料時發生錯誤: " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies flagged questions from the newest older questions_final file into temp_question_prefs
     * and returns true only if that table ends up non-empty. Every exit path except the
     * failed-create check leaves temp_question_prefs in place, empty if need be, so
     * restoreUserPrefs or mergeUserPrefs always has a table to read.
     */
    private boolean backupPrefsFromOldVersion(SQLiteDatabase db) {
        boolean backupSuccess = false;
        try {
            Log.v(TAG, "嘗試從舊版本資料庫備份收藏、錯題與模擬記錄...");

            String currentDbPath = db.getPath();
            File currentDbFile = new File(currentDbPath);
            String dbDir = currentDbFile.getParent();
            String currentFileName = currentDbFile.getName();

            // Version of the open database, for example 58 for questions_final_58.db; candidate
            // files must carry a lower number.
            int currentVersion = parseVersionFromName(currentFileName);

            File dir = new File(dbDir);
            File[] oldVersionFiles = dir.listFiles(file -> isOtherVersionFile(currentFileName, file));

            // With no sibling files, the empty temp table is created and false is returned.
            if (oldVersionFiles == null || oldVersionFiles.length == 0) {
                Log.v(TAG, "未找到舊版本資料庫文件");
                db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs (" +
                        "question_id INTEGER, type TEXT, question_number INTEGER, " +
                        "is_favorite INTEGER DEFAULT 0, is_wrong_answer INTEGER DEFAULT 0, is_mocked INTEGER DEFAULT 0)");
                return false;
            }

            File newestOldFile = null;
            int newestVersion = -1;

            // Keeps the highest version below currentVersion. For example, with current 58 and
            // files 55, 57 and 60 the result is 57; 60 is ignored as newer, and names that parse
            // to -1 never qualify.
            for (File file : oldVersionFiles) {
                String fileName = file.getName();
                int fileVersion = parseVersionFromName(fileName);

                if (fileVersion > 0 && fileVersion < currentVersion && fileVersion > newestVersion) {
                    newestVersion = fileVersion;
                    newestOldFile = file;
                }
            }

            // When no lower version exists, a corrupt backup of the current version is used
            // instead. This is how data survives after ensureDatabaseReady has replaced a damaged
            // file.
            if (newestOldFile == null) {
                newestOldFile = findCorruptBackup(oldVersionFiles, currentVersion);
                if (newestOldFile != null) {
                    Log.v(TAG, "未找到舊版本資料庫，改用損壞備份資料庫文件: " + newestOldFile.getName() + " (版本號: " + currentVersion + ")");
                } else {
                    Log.v(TAG, "未找到可用的舊版本資料庫文件");
                    db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs (" +
                            "question_id INTEGER, type TEXT, question_number INTEGER, " +
                            "is_favorite INTEGER DEFAULT 0, is_wrong_answer INTEGER DEFAULT 0, is_mocked INTEGER DEFAULT 0)");
                    return false;
                }
                newestVersion = currentVersion;
            }

            Log.v(TAG, "找到最新的舊版本資料庫文件: " + newestOldFile.getName() + " (版本號: " + newestVersion + ")");

            SQLiteDatabase oldDb = null;
            try {
                // Opened read-only so the older file is never changed by the migration.
                oldDb = SQLiteDatabase.openDatabase(newestOldFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                Log.v(TAG, "成功開啟舊版本資料庫: " + newestOldFile.getAbsolutePath());

                Cursor tableCheck = oldDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='questions'", null);
                boolean tableExists = tableCheck.moveToFirst();
                tableCheck.close();

                // An older file without a questions table has nothing to back up.
                if (!tableExists) {
                    Log.v(TAG, "舊版本資料庫中不存在 questions 表");
                    db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs (" +
                            "question_id INTEGER, type TEXT, question_number INTEGER, " +
                            "is_favorite INTEGER DEFAULT 0, is_wrong_answer INTEGER DEFAULT 0, is_mocked INTEGER DEFAULT 0)");
                    return false;
                }

                Cursor countCursor = oldDb.rawQuery(
                    "SELECT COUNT(*) FROM questions WHERE is_favorite = 1 OR is_wrong_answer = 1 OR is_mocked = 1",
                    null
                );
                countCursor.moveToFirst();
                int prefCount = countCursor.getInt(0);
                countCursor.close();

                Log.v(TAG, "舊版本資料庫中找到 " + prefCount + " 筆收藏、錯題或模擬記錄");

                // If nothing in the older file is flagged, the result is an empty temp table and
                // false.
                if (prefCount == 0) {
                    Log.v(TAG, "舊版本資料庫中沒有收藏、錯題或模擬記錄");
                    db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs (" +
                            "question_id INTEGER, type TEXT, question_number INTEGER, " +
                            "is_favorite INTEGER DEFAULT 0, is_wrong_answer INTEGER DEFAULT 0, is_mocked INTEGER DEFAULT 0)");
                    return false;
                }

                // Created with explicit columns rather than CREATE ... AS, so the table has the
                // layout restoreUserPrefs expects while rows are added one by one.
                db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs (" +
                        "question_id INTEGER, type TEXT, question_number INTEGER, " +
                        "is_favorite INTEGER DEFAULT 0, is_wrong_answer INTEGER DEFAULT 0, is_mocked INTEGER DEFAULT 0)");

                Cursor tempTableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_question_prefs'", null);
                boolean tempTableExists = tempTableCheck.moveToFirst();
                tempTableCheck.close();

                // A table missing right after CREATE stops the backup without rows.
                if (!tempTableExists) {
                    Log.v(TAG, "無法創建臨時表 temp_question_prefs");
                    return false;
                }

                Cursor prefsCursor = oldDb.rawQuery(
                    "SELECT question_id, type, question_number, is_favorite, is_wrong_answer, is_mocked " +
                    "FROM questions WHERE is_favorite = 1 OR is_wrong_answer = 1 OR is_mocked = 1",
                    null
                );

                // type and question_number are copied alongside question_id so that the restore
                // can find the same question in a rebuilt bank whose ids have changed.
                if (prefsCursor.moveToFirst()) {
                    int savedCount = 0;
                    do {
                        ContentValues cv = new ContentValues();
                        cv.put("question_id", prefsCursor.getInt(0));
                        cv.put("type", prefsCursor.getString(1));
                        cv.put("question_number", prefsCursor.getInt(2));
                        cv.put("is_favorite", prefsCursor.getInt(3));
                        cv.put("is_wrong_answer", prefsCursor.getInt(4));
                        cv.put("is_mocked", prefsCursor.getInt(5));

                        long rowId = db.insert("temp_question_prefs", null, cv);
                        if (rowId > 0) {
                            savedCount++;
                        }
                    } while (prefsCursor.moveToNext());

                    Log.v(TAG, "從舊版本資料庫成功備份 " + savedCount + " 筆收藏、錯題或模擬記錄");
                }

                prefsCursor.close();

                // The count covers the whole temp table, so success means the table holds rows,
                // not only those inserted here.
                Cursor verifyCursor = db.rawQuery("SELECT COUNT(*) FROM temp_question_prefs", null);
                if (verifyCursor.moveToFirst()) {
                    int backedUpCount = verifyCursor.getInt(0);
                    Log.v(TAG, "最終從舊版本資料庫備份了 " + backedUpCount + " 筆收藏、錯題或模擬記錄");
                    verifyCursor.close();
                    backupSuccess = (backedUpCount > 0);
                }

            } finally {
                // The inner finally closes the older file on every path, including the early
                // returns above.
                if (oldDb != null && oldDb.isOpen()) {
                    oldDb.close();
                }
            }
        } catch (Exception e) {
            Log.v(TAG, "從舊版本資料庫備份收藏、錯題與模擬記錄時發生錯誤: " + e.toString());
            e.printStackTrace();

            // Even after an error an empty table is created; if this statement itself fails, the
            // exception escapes to the caller.
            db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs (" +
                    "question_id INTEGER, type TEXT, question_number INTEGER, " +
                    "is_favorite INTEGER DEFAULT 0, is_wrong_answer INTEGER DEFAULT 0, is_mocked INTEGER DEFAULT 0)");
        }

        return backupSuccess;
    }

    /**
     * Seeds mock_types from MOCK_TYPE_DATA only when the table is empty, so existing rows and
     * their type_id values are never rewritten here.
     */
    private void ensureMockTypes(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // mock_types 表沒有資料時才同步
            cursor = db.rawQuery("SELECT COUNT(*) FROM mock_types", null);
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (count == 0) {
                syncMockTypes(db);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the file read-only and checks that every required table exists. A failure to open,
     * such as a file that is not a database, counts as invalid rather than being thrown.
     */
    private boolean isDatabaseValid(File dbFile) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            ArrayList<String> missing = findMissingTables(db);
            if (!missing.isEmpty()) {
                Log.w(TAG, "Database missing required tables: " + missing);
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Database validation failed, will recreate: " + e.toString());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * True only when the attempted flag is set and no completion marker has been written.
     * migrateLegacyDatabase uses this to choose the merge path for a database that already holds
     * user data.
     */
    private boolean wasLegacyMigrationAttempted() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("legacy_migration_prefs", Context.MODE_PRIVATE);
            boolean attempted = prefs.getBoolean("legacy_migration_attempted", false);
            String legacyDoneDb = prefs.getString("legacy_migration_completed_db", "");
            return attempted && legacyDoneDb.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches other questions_final_*.db names in the directory, excluding the open file; renamed
     * corrupt backups match too.
     */
    private static boolean isOtherVersionFile(String currentFileName, File file) {
        String name = file.getName();
        return name.startsWith("questions_final_") && name.endsWith(".db") && !name.equals(currentFileName);
    }

    /**
     * Same test as isOtherVersionFile, used by restoreFromOldVersionData.
     */
    private static boolean isOtherVersionSibling(String currentFileName, File file) {
        String name = file.getName();
        return name.startsWith("questions_final_") && name.endsWith(".db") && !name.equals(currentFileName);
    }

    /**
     * Same test again, used by hasOldVersionFiles.
     */
    private static boolean isOtherVersionCopy(String currentFileName, File file) {
        String name = file.getName();
        return name.startsWith("questions_final_") && name.endsWith(".db") && !name.equals(currentFileName);
    }

    /**
     * 備份用戶的收藏、錯題和模擬記錄狀態到臨時表
     */
    private void backupUserPrefs(SQLiteDatabase db) {
        // Tries the current database first and older files only if it had nothing. When
        // copyUserPrefsToTemp found no flags, backupPrefsFromOldVersion also makes sure an empty
        // temp_question_prefs exists.
        try {
            Log.v(TAG, "開始備份收藏、錯題與模擬記錄...");

            // 首先嘗試從當前資料庫備份
            boolean backupSuccess = copyUserPrefsToTemp(db);

            // 如果當前資料庫沒有數據，嘗試從舊版本資料庫備份
            if (!backupSuccess) {
                backupPrefsFromOldVersion(db);
            }

            Log.v(TAG, "備份收藏、錯題與模擬記錄完成");
        } catch (SQLException e) {
            // On an error the temp table is still created so restoreUserPrefs can run.
            Log.v(TAG, "備份收藏、錯題與模擬記錄時發生錯誤: " + e.toString());
            e.printStackTrace();

            // 在發生錯誤時，創建空的臨時表
            db.execSQL("CREATE TABLE IF NOT EXISTS temp_question_prefs (" +
                    "question_id INTEGER, type TEXT, question_number INTEGER, " +
                    "is_favorite INTEGER DEFAULT 0, is_wrong_answer INTEGER DEFAULT 0, is_mocked INTEGER DEFAULT 0)");
        }
    }

    /**
     * Moves a companion file next to the renamed database. If the rename fails the file is
     * deleted, so a new database at the old name cannot pick it up. A missing source does nothing.
     */
    private void moveSidecar(File sourceFile, File destFile) {
        if (!sourceFile.exists()) {
            return;
        }
        if (!sourceFile.renameTo(destFile)) {
            Log.w(TAG, "Failed to move sidecar file, deleting: " + sourceFile.getAbsolutePath());
            if (!sourceFile.delete()) {
                Log.w(TAG, "Failed to delete sidecar file: " + sourceFile.getAbsolutePath());
            }
        }
    }

    /**
     * Records DATABASE_NAME as the completion marker using apply, which commits to disk
     * asynchronously; isLegacyMigrationDone compares against this value.
     */
    private void markLegacyMigrationDone() {
        try {
            context.getSharedPreferences("legacy_migration_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString("legacy_migration_completed_db", DATABASE_NAME)
                    .apply();
        } catch (Exception e) {
            Log.v(TAG, "寫入舊版本遷移旗標失敗: " + e.toString());
        }
    }

    /**
     * 嘗試從舊版本資料庫備份模擬測驗資料到臨時表
     */
    private boolean restoreFromOldVersionData(SQLiteDatabase db) {
        // Fills only temp_mock_info and temp_mock_tests from the newest older file; the restore or
        // merge step that follows moves them into the live tables. Returns true when either temp
        // table holds rows. Errors are logged and give false.
        boolean backupSuccess = false;
        SQLiteDatabase oldDb = null;

        try {
            Log.v(TAG, "嘗試從舊版本資料庫備份數據...");

            // 獲取當前資料庫路徑和版本信息 (給開發人員看)
            String currentDbPath = db.getPath();
            Log.v(TAG, "當前資料庫路徑: " + currentDbPath);

            File currentDbFile = new File(currentDbPath);
            String dbDir = currentDbFile.getParent();
            String currentFileName = currentDbFile.getName();

            Log.v(TAG, "資料庫目錄: " + dbDir);
            Log.v(TAG, "當前資料庫文件名: " + currentFileName);

            int currentVersion = parseVersionFromName(currentFileName);
            Log.v(TAG, "當前資料庫版本號: " + currentVersion);

            File dir = new File(dbDir);
            File[] oldVersionFiles = dir.listFiles(file -> isOtherVersionSibling(currentFileName, file));

            // With no sibling files there is nothing to back up, and no temp tables are created on
            // this path.
            if (oldVersionFiles == null || oldVersionFiles.length == 0) {
                Log.v(TAG, "未找到舊版本資料庫文件");
                return false;
            }

            Log.v(TAG, "找到以下舊版本資料庫文件:");
            for (File file : oldVersionFiles) {
                int version = parseVersionFromName(file.getName());
                Log.v(TAG, "- " + file.getName() + " (版本號: " + version + ")");
            }

            File newestOldFile = null;
            int newestVersion = -1;

            for (File file : oldVersionFiles) {
                String fileName = file.getName();
                int fileVersion = parseVersionFromName(fileName);

                // Same ranking as backupPrefsFromOldVersion, so during a merge both read from the
                // same file.
                if (fileVersion > 0 && fileVersion < currentVersion && fileVersion > newestVersion) {
                    newestVersion = fileVersion;
                    newestOldFile = file;
                }
            }

            if (newestOldFile == null) {
                newestOldFile = findCorruptBackup(oldVersionFiles, currentVersion);
                if (newestOldFile != null) {
                    Log.v(TAG, "未找到舊版本資料庫，改用損壞備份資料庫文件: " + newestOldFile.getName() + " (版本號: " + currentVersion + ")");
                } else {
                    Log.v(TAG, "未找到可用的舊版本資料庫文件");
                    return false;
                }
                newestVersion = currentVersion;
            }

            Log.v(TAG, "找到最新的舊版本資料庫文件: " + newestOldFile.getName() + " (版本號: " + newestVersion + ")");

            // Read-only open; if the file cannot be read, the exception is caught below and false
            // is returned.
            oldDb = SQLiteDatabase.openDatabase(newestOldFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            Log.v(TAG, "成功開啟舊版本資料庫: " + newestOldFile.getAbsolutePath());
            Log.v(TAG, "舊版本資料庫的實際版本號: " + oldDb.getVersion());

            // Lists every table with its row count for the log only. A failed count on one table
            // is caught so the listing continues.
            Cursor tablesCursor = oldDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            Log.v(TAG, "舊版本資料庫中的表列表:");
            while (tablesCursor.moveToNext()) {
                String tableName = tablesCursor.getString(0);
                Log.v(TAG, "- 表名: " + tableName);

                try {
                    Cursor countCursor = oldDb.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
                    if (countCursor.moveToFirst()) {
                        int count = countCursor.getInt(0);
                        Log.v(TAG, "  表 " + tableName + " 有 " + count + " 條記錄");
                    }
                    countCursor.close();
                } catch (Exception e) {
                    Log.v(TAG, "  無法查詢表 " + tableName + " 的記錄數: " + e.getMessage());
                }
            }
            tablesCursor.close();

            Cursor tableCheck = oldDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_info'", null);
            boolean hasMockInfo = tableCheck.moveToFirst();
            tableCheck.close();

            tableCheck = oldDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_tests'", null);
            boolean hasMockTests = tableCheck.moveToFirst();
            tableCheck.close();

            // Both mock tables must exist in the older file, otherwise nothing is backed up.
            if (!hasMockInfo || !hasMockTests) {
                Log.v(TAG, "舊版本資料庫中缺少所需的表");
                if (!hasMockInfo) Log.v(TAG, "舊版本資料庫中不存在 mock_info 表");
                if (!hasMockTests) Log.v(TAG, "舊版本資料庫中不存在 mock_tests 表");
                return false;
            }

            Cursor countCursor = oldDb.rawQuery("SELECT COUNT(*) FROM mock_info", null);
            countCursor.moveToFirst();
            int mockInfoCount = countCursor.getInt(0);
            countCursor.close();

            countCursor = oldDb.rawQuery("SELECT COUNT(*) FROM mock_tests", null);
            countCursor.moveToFirst();
            int mockTestsCount = countCursor.getInt(0);
            countCursor.close();

            Log.v(TAG, "舊版本資料庫中的 mock_info 表有 " + mockInfoCount + " 筆資料");
            Log.v(TAG, "舊版本資料庫中的 mock_tests 表有 " + mockTestsCount + " 筆資料");

            // If both tables are empty, no temp tables are created.
            if (mockInfoCount == 0 && mockTestsCount == 0) {
                Log.v(TAG, "舊版本資料庫中不包含任何需要備份的資料");
                return false;
            }

            if (mockInfoCount > 0) {
                // The temp table is created only when there are rows, so an older file without
                // mock_info rows leaves temp_mock_info absent.
                Cursor tempCursor = oldDb.rawQuery("SELECT * FROM mock_info", null);
                if (tempCursor.moveToFirst()) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_info (" +
                            "mock_info_id INTEGER PRIMARY KEY, " +
                            "foreign_mock_number INTEGER, " +
                            "mock_time INTEGER, " +
                            "mock_score INTEGER)");

                    // Checks sqlite_master after the CREATE as a guard before any rows are copied.
                    tableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_info'", null);
                    boolean tempTableCreated = tableCheck.moveToFirst();
                    tableCheck.close();

                    if (!tempTableCreated) {
                        Log.v(TAG, "無法創建臨時表 temp_mock_info");
                        return false;
                    }

                    int recordCount = 0;
                    do {
                        ContentValues cv = new ContentValues();
                        // Columns are copied by name, so a column in the older mock_info that
                        // temp_mock_info lacks makes that row's insert fail and go uncounted.
                        for (int i = 0; i < tempCursor.getColumnCount(); i++) {
                            String columnName = tempCursor.getColumnName(i);
                            if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_INTEGER)
                                cv.put(columnName, tempCursor.getInt(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_STRING)
                                cv.put(columnName, tempCursor.getString(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_FLOAT)
                                cv.put(columnName, tempCursor.getFloat(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_BLOB)
                                cv.put(columnName, tempCursor.getBlob(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_NULL)
                                cv.putNull(columnName);
                        }

                        long result = db.insert("temp_mock_info", null, cv);
                        if (result > 0) recordCount++;
                    } while (tempCursor.moveToNext());

                    Log.v(TAG, "從舊版本資料庫成功備份 " + recordCount + " 筆 mock_info 資料");
                }
                tempCursor.close();
            }

            if (mockTestsCount > 0) {
                Cursor tempCursor = oldDb.rawQuery("SELECT * FROM mock_tests", null);
                if (tempCursor.moveToFirst()) {
                    // temp_mock_tests adds question_type and question_number to mock_tests'
                    // columns; the type-based restore path runs only when both exist.
                    db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_tests (" +
                            "mock_id INTEGER PRIMARY KEY, " +
                            "mock_number INTEGER, " +
                            "is_wrong_answer_for_mock INTEGER, " +
                            "foreign_question_id INTEGER, " +
                            "question_type TEXT, " +
                            "question_number INTEGER, " +
                            "wrong_answer TEXT)");

                    tableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_tests'", null);
                    boolean tempTableCreated = tableCheck.moveToFirst();
                    tableCheck.close();

                    if (!tempTableCreated) {
                        Log.v(TAG, "無法創建臨時表 temp_mock_tests");
                        return false;
                    }

                    int recordCount = 0;
                    do {
                        ContentValues cv = new ContentValues();
                        for (int i = 0; i < tempCursor.getColumnCount(); i++) {
                            String columnName = tempCursor.getColumnName(i);
                            if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_INTEGER)
                                cv.put(columnName, tempCursor.getInt(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_STRING)
                                cv.put(columnName, tempCursor.getString(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_FLOAT)
                                cv.put(columnName, tempCursor.getFloat(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_BLOB)
                                cv.put(columnName, tempCursor.getBlob(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_NULL)
                                cv.putNull(columnName);
                        }

                        // Tags each mock_tests row with its question's type and question_number
                        // from the older file's questions table, because question_id may differ in
                        // the rebuilt bank. The markers are unknown when the id is absent there,
                        // invalid for a non-positive id, and error when the lookup throws; all
                        // carry question_number -1, which the later matching rejects.
                        int foreignQuestionId = cv.getAsInteger("foreign_question_id");
                        try {
                            if (foreignQuestionId > 0) {
                                Cursor questionCursor = oldDb.rawQuery(
                                        "SELECT type, question_number FROM questions WHERE question_id = ?",
                                        new String[]{String.valueOf(foreignQuestionId)}
                                );

                                if (questionCursor.moveToFirst()) {
                                    String qType = questionCursor.getString(0);
                                    int qNumber = questionCursor.getInt(1);
                                    cv.put("question_type", qType);
                                    cv.put("question_number", qNumber);
                                    Log.v(TAG, "為 foreign_question_id=" + foreignQuestionId + " 找到 type=" + qType + ", question_number=" + qNumber);
                                } else {
                                    Log.v(TAG, "在舊資料庫中找不到 question_id=" + foreignQuestionId + " 的問題資料");
                                    cv.put("question_type", "unknown");
                                    cv.put("question_number", -1);
                                }

                                questionCursor.close();
                            } else {
                                cv.put("question_type", "invalid");
                                cv.put("question_number", -1);
                            }
                        } catch (Exception e) {
                            Log.v(TAG, "查詢問題 " + foreignQuestionId + " 的類型和編號時發生錯誤: " + e.getMessage());
                            cv.put("question_type", "error");
                            cv.put("question_number", -1);
                        }

                        long result = db.insert("temp_mock_tests", null, cv);
                        if (result > 0) recordCount++;
                    } while (tempCursor.moveToNext());

                    Log.v(TAG, "從舊版本資料庫成功備份 " + recordCount + " 筆 mock_tests 資料");
                }
                tempCursor.close();
            }

            // The final counts of both temp tables together decide the return value.
            countCursor = db.rawQuery("SELECT COUNT(*) FROM temp_mock_info", null);
            countCursor.moveToFirst();
            int backedUpInfoCount = countCursor.getInt(0);
            countCursor.close();

            countCursor = db.rawQuery("SELECT COUNT(*) FROM temp_mock_tests", null);
            countCursor.moveToFirst();
            int backedUpTestsCount = countCursor.getInt(0);
            countCursor.close();

            Log.v(TAG, "最終從舊版本資料庫備份了 " + backedUpInfoCount + " 筆 mock_info 資料");
            Log.v(TAG, "最終從舊版本資料庫備份了 " + backedUpTestsCount + " 筆 mock_tests 資料");

            backupSuccess = (backedUpInfoCount > 0 || backedUpTestsCount > 0);

            return backupSuccess;
        } catch (Exception e) {
            Log.v(TAG, "從舊版本資料庫備份時發生錯誤: " + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            // Closes the older file on every return path, including the early false returns.
            if (oldDb != null && oldDb.isOpen()) {
                oldDb.close();
            }
        }
    }

    /**
     * Adds missing tables to an existing file in place, inside one transaction, and returns true
     * when nothing is missing afterwards. A missing questions table cannot be rebuilt here, so it
     * returns false and ensureDatabaseReady falls back to replacing the file.
     */
    private boolean repairSchema(File dbFile) {
        SQLiteDatabase db = null;
        File tempAssetFile = null;
        SQLiteDatabase assetDb = null;
        try {
            // Opened read-write as its own connection; ensureDatabaseReady has closed the helper's
            // connections before calling this.
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            ArrayList<String> missing = findMissingTables(db);
            if (missing.isEmpty()) {
                return true;
            }
            // Without questions, the required_* and mock_tests foreign keys would have nothing to
            // point at, so the file is given up on.
            if (missing.contains("questions")) {
                Log.w(TAG, "Database is missing questions table, cannot repair in place: " + dbFile.getAbsolutePath());
                return false;
            }

            // Missing tables are grouped so that each helper runs when any table of its group is
            // absent; the helpers' IF NOT EXISTS leaves the tables of that group that are present
            // alone.
            boolean needMockTables = missing.contains("mock_types") || missing.contains("mock_completion");
            boolean needMockTestTables = missing.contains("mock_info") || missing.contains("mock_tests");
            boolean needRequiredTables = missing.contains("required_question_test")
                    || missing.contains("new_required_question_test")
                    || missing.contains("car_required_question_test")
                    || missing.contains("new_car_required_question_test");

            Log.w(TAG, "Attempting database schema repair, missing tables: " + missing);

            db.beginTransaction();
            try {
                if (needRequiredTables) {
                    createRequiredTables(db);
                }
                if (needMockTestTables) {
                    createMockTestTables(db);
                }
                if (needMockTables) {
                    createMockTables(db);
                    // mock_types is seeded only when it was one of the missing tables; recreating
                    // mock_completion alone leaves the existing types as they are.
                    if (missing.contains("mock_types")) {
                        ensureMockTypes(db);
                    }
                }

                // Required tables are refilled from a cache copy of the asset, and only the tables
                // that were missing, so existing required_* content is kept.
                if (needRequiredTables) {
                    tempAssetFile = new File(context.getCacheDir(), "temp_" + DATABASE_NAME);
                    if (tempAssetFile.exists()) {
                        tempAssetFile.delete();
                    }

                    InputStream assetInputStream = context.getAssets().open(DATABASE_NAME);
                    OutputStream fileOutputStream = new FileOutputStream(tempAssetFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = assetInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    assetInputStream.close();

                    // The asset copy is opened read-only and used only as the source for
                    // copyRequiredTable.
                    assetDb = SQLiteDatabase.openDatabase(tempAssetFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    if (missing.contains("required_question_test")) {
                        copyRequiredTable(db, assetDb, "required_question_test");
                    }
                    if (missing.contains("new_required_question_test")) {
                        copyRequiredTable(db, assetDb, "new_required_question_test");
                    }
                    if (missing.contains("car_required_question_test")) {
                        copyRequiredTable(db, assetDb, "car_required_question_test");
                    }
                    if (missing.contains("new_car_required_question_test")) {
                        copyRequiredTable(db, assetDb, "new_car_required_question_test");
                    }
                }

                // Re-checks inside the transaction. Returning false here skips
                // setTransactionSuccessful, so endTransaction rolls all the creations back.
                ArrayList<String> stillMissing = findMissingTables(db);
                if (!stillMissing.isEmpty()) {
                    Log.w(TAG, "Database repair incomplete, missing tables remain: " + stillMissing);
                    return false;
                }
                db.setTransactionSuccessful();
                Log.i(TAG, "Database schema repair completed: " + dbFile.getAbsolutePath());
                return true;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.w(TAG, "Database repair failed: " + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            // Closes both databases and deletes the temp asset copy on every path, including
            // exceptions.
            if (assetDb != null) {
                assetDb.close();
            }
            if (db != null) {
                db.close();
            }
            if (tempAssetFile != null && tempAssetFile.exists()) {
                if (!tempAssetFile.delete()) {
                    Log.w(TAG, "Failed to delete temp asset database: " + tempAssetFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 恢復模擬測驗資料
     */
    private void restoreMockData(SQLiteDatabase db) {
        // Moves rows from temp_mock_info and temp_mock_tests into the live mock tables, then drops
        // both temp tables. It needs mock_info and mock_tests to exist; otherwise it returns early
        // and leaves the temp tables in place.
        try {
            Log.v(TAG, "開始恢復 mock 資料...");

            // 獲取當前資料庫路徑和版本信息 (給開發人員看)
            Log.v(TAG, "當前資料庫路徑: " + db.getPath() + ", 版本: " + db.getVersion());

            // 檢查臨時表中是否有數據
            Cursor tempDataCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_info'", null);
            boolean tempMockInfoExists = tempDataCursor.moveToFirst();
            tempDataCursor.close();

            tempDataCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_tests'", null);
            boolean tempMockTestsExists = tempDataCursor.moveToFirst();
            tempDataCursor.close();

            // 檢查目標表是否存在
            Cursor targetTableCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_info'", null);
            boolean mockInfoExists = targetTableCursor.moveToFirst();
            targetTableCursor.close();

            targetTableCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_tests'", null);
            boolean mockTestsExists = targetTableCursor.moveToFirst();
            targetTableCursor.close();

            if (!mockInfoExists || !mockTestsExists) {
                Log.v(TAG, "目標表不存在，無法恢復數據");
                if (!mockInfoExists) Log.v(TAG, "mock_info 表不存在");
                if (!mockTestsExists) Log.v(TAG, "mock_tests 表不存在");
                return;
            }

            // 檢查 mock_info 備份表中的資料
            if (tempMockInfoExists) {
                // These counts and the column check only feed the log; the restore below reads the
                // table structure again.
                Cursor countCursor = db.rawQuery("SELECT COUNT(*) FROM temp_mock_info", null);
                if (countCursor != null && countCursor.moveToFirst()) {
                    int count = countCursor.getInt(0);
                    Log.v(TAG, "找到 " + count + " 筆 mock_info 備份資料");
                    countCursor.close();
                }
            } else {
                Log.v(TAG, "沒有找到 temp_mock_info 備份表");
            }

            // 檢查 mock_tests 備份表中的資料與結構
            if (tempMockTestsExists) {
                Cursor countCursor = db.rawQuery("SELECT COUNT(*) FROM temp_mock_tests", null);
                if (countCursor != null && countCursor.moveToFirst()) {
                    int count = countCursor.getInt(0);
                    Log.v(TAG, "找到 " + count + " 筆 mock_tests 備份資料");

                    // 檢查臨時表的結構
                    Cursor structCursor = db.rawQuery("PRAGMA table_info(temp_mock_tests)", null);
                    boolean hasQuestionType = false;
                    boolean hasQuestionNumber = false;

                    StringBuilder columnsInfo = new StringBuilder("temp_mock_tests 表的欄位: ");
                    while (structCursor.moveToNext()) {
                        String columnName = structCursor.getString(1);
                        columnsInfo.append(columnName).append(", ");
                        if (columnName.equals("question_type")) hasQuestionType = true;
                        if (columnName.equals("question_number")) hasQuestionNumber = true;
                    }
                    Log.v(TAG, columnsInfo.toString());
                    structCursor.close();

                    Log.v(TAG, "temp_mock_tests 表" + (hasQuestionType ? "有" : "沒有") + " question_type 欄位");
                    Log.v(TAG, "temp_mock_tests 表" + (hasQuestionNumber ? "有" : "沒有") + " question_number 欄位");

                    countCursor.close();
                }
            } else {
                Log.v(TAG, "沒有找到 temp_mock_tests 備份表");
            }

            // 恢復 mock_info 資料
            if (tempMockInfoExists) {
                try {
                    // SELECT * relies on temp_mock_info having the same four columns, in the same
                    // order, as mock_info. A duplicate mock_info_id makes the whole statement
                    // fail, which is caught and logged.
                    db.execSQL("INSERT INTO mock_info SELECT * FROM temp_mock_info");
                    Log.v(TAG, "成功恢復 mock_info 資料");

                    // 驗證恢復的數據
                    Cursor verifyCursor = db.rawQuery("SELECT COUNT(*) FROM mock_info", null);
                    if (verifyCursor.moveToFirst()) {
                        int count = verifyCursor.getInt(0);
                        Log.v(TAG, "恢復後 mock_info 表中有 " + count + " 筆資料");
                    }
                    verifyCursor.close();
                } catch (Exception e) {
                    Log.v(TAG, "恢復 mock_info 資料時出錯: " + e.toString());
                }
            } else {
                Log.v(TAG, "無 mock_info 資料需要恢復");
            }

            // 恢復 mock_tests 資料
            if (tempMockTestsExists) {
                try {
                    // 檢查備份表結構
                    Cursor checkCursor = db.rawQuery("PRAGMA table_info(temp_mock_tests)", null);
                    boolean hasQuestionType = false;
                    boolean hasQuestionNumber = false;

                    while (checkCursor.moveToNext()) {
                        String columnName = checkCursor.getString(1);
                        if (columnName.equals("question_type")) hasQuestionType = true;
                        if (columnName.equals("question_number")) hasQuestionNumber = true;
                    }
                    checkCursor.close();

                    // 檢查當前資料庫中的 questions 表結構
                    Cursor questionsTableCursor = db.rawQuery("PRAGMA table_info(questions)", null);
                    StringBuilder questionsColumns = new StringBuilder("questions 表的欄位: ");
                    while (questionsTableCursor.moveToNext()) {
                        String columnName = questionsTableCursor.getString(1);
                        questionsColumns.append(columnName).append(", ");
                    }
                    Log.v(TAG, questionsColumns.toString());
                    questionsTableCursor.close();

                    // 備份表缺少 question_type 或 question_number 欄位時使用傳統方法
                    if (!hasQuestionType || !hasQuestionNumber) {
                        // Backups in the older layout, without question_type or question_number,
                        // are copied straight across and keep their original foreign_question_id.
                        Log.v(TAG, "使用傳統方法恢復 mock_tests 資料");
                        db.execSQL("INSERT INTO mock_tests SELECT mock_id, mock_number, is_wrong_answer_for_mock, foreign_question_id, wrong_answer FROM temp_mock_tests");
                        Log.v(TAG, "成功恢復 mock_tests 資料");
                    } else {
                        // 新的方法，優先使用 question_type 和 question_number 進行匹配
                        Log.v(TAG, "使用 question_type 和 question_number 匹配問題記錄");

                        int successCount = 0;
                        int failCount = 0;

                        // 獲取臨時表中的所有數據
                        Cursor tempCursor = db.rawQuery("SELECT mock_id, mock_number, is_wrong_answer_for_mock, foreign_question_id, question_type, question_number, wrong_answer FROM temp_mock_tests", null);
                        // All seven columns are selected explicitly so that the index-based reads
                        // below line up.
                        if (tempCursor.moveToFirst()) {
                            do {
                                int mockId = tempCursor.getInt(0);
                                int mockNumber = tempCursor.getInt(1);
                                int isWrongAnswer = tempCursor.getInt(2);
                                int oldQuestionId = tempCursor.getInt(3);
                                String questionType = tempCursor.getString(4);
                                int questionNumber = tempCursor.getInt(5);
                                String wrongAnswer = tempCursor.getString(6);

                                // 首先嘗試使用 question_type 和 question_number 在當前資料庫中查詢 question_id
                                int newQuestionId = -1;

                                // Matching order: first type plus question_number in the rebuilt
                                // questions table, then the old question_id if it still exists.
                                // For example, a row with type law_mc, number 12 and old id 345
                                // maps to whatever id law_mc 12 now has; if that pair is gone but
                                // id 345 exists, 345 is kept; otherwise the row is dropped and
                                // counted as failed. Marker types and a number of -1 skip straight
                                // to the id fallback.
                                if (questionType != null && !questionType.equals("unknown") &&
                                    !questionType.equals("error") && !questionType.equals("invalid") &&
                                    questionNumber > 0) {

                                    try {
                                        Cursor questionCursor = db.rawQuery(
                                            "SELECT question_id FROM questions WHERE type = ? AND question_number = ?",
                                            new String[]{questionType, String.valueOf(questionNumber)}
                                        );

                                        if (questionCursor.moveToFirst()) {
                                            newQuestionId = questionCursor.getInt(0);
                                            Log.v(TAG, "使用 type=" + questionType + ", question_number=" + questionNumber + " 匹配到新問題 ID: " + newQuestionId);
                                        }

                                        questionCursor.close();
                                    } catch (Exception e) {
                                        Log.v(TAG, "使用 type 和 question_number 查詢時出錯: " + e.getMessage());
                                    }
                                }

                                // 如果使用類型和編號查詢失敗，則嘗試使用舊的 question_id
                                if (newQuestionId == -1 && oldQuestionId > 0) {
                                    try {
                                        Cursor questionCursor = db.rawQuery(
                                            "SELECT question_id FROM questions WHERE question_id = ?",
                                            new String[]{String.valueOf(oldQuestionId)}
                                        );

                                        if (questionCursor.moveToFirst()) {
                                            newQuestionId = questionCursor.getInt(0);
                                            Log.v(TAG, "使用 question_id=" + oldQuestionId + " 匹配到問題");
                                        }

                                        questionCursor.close();
                                    } catch (Exception e) {
                                        Log.v(TAG, "使用 question_id 查詢時出錯: " + e.getMessage());
                                    }
                                }

                                // 如果找到匹配的問題，則插入 mock_tests 記錄
                                if (newQuestionId > 0) {
                                    // mock_id is left out so the table assigns a fresh one;
                                    // mock_number keeps the rows of one test grouped with their
                                    // mock_info row.
                                    ContentValues cv = new ContentValues();
                                    cv.put("mock_number", mockNumber);
                                    cv.put("is_wrong_answer_for_mock", isWrongAnswer);
                                    cv.put("foreign_question_id", newQuestionId);
                                    cv.put("wrong_answer", wrongAnswer);

                                    // insert returns -1 for a failed row, which is counted as a
                                    // failure instead of stopping the loop.
                                    long result = db.insert("mock_tests", null, cv);
                                    if (result > 0) {
                                        successCount++;
                                    } else {
                                        Log.v(TAG, "插入 mock_tests 記錄失敗，mock_id=" + mockId);
                                        failCount++;
                                    }
                                } else {
                                    Log.v(TAG, "找不到匹配的問題，無法恢復 mock_id=" + mockId + " 的記錄，原 foreign_question_id=" + oldQuestionId + ", type=" + questionType + ", question_number=" + questionNumber);
                                    failCount++;
                                }
                            } while (tempCursor.moveToNext());
                        }
                        tempCursor.close();

                        Log.v(TAG, "成功恢復 " + successCount + " 筆 mock_tests 資料，失敗 " + failCount + " 筆");
                    }

                    // 驗證恢復後的資料
                    Cursor verifyCursor = db.rawQuery("SELECT COUNT(*) FROM mock_tests", null);
                    if (verifyCursor.moveToFirst()) {
                        int count = verifyCursor.getInt(0);
                        Log.v(TAG, "恢復後 mock_tests 表中有 " + count + " 筆資料");
                    }
                    verifyCursor.close();
                } catch (Exception e) {
                    Log.v(TAG, "恢復 mock_tests 資料時出錯: " + e.toString());
                }
            } else {
                Log.v(TAG, "無 mock_tests 資料需要恢復");
            }

            // 清理臨時表
            db.execSQL("DROP TABLE IF EXISTS temp_mock_info");
            // Both temp tables are dropped even if restoring one of them failed, because each
            // restore block catches its own errors.
            db.execSQL("DROP TABLE IF EXISTS temp_mock_tests");

            Log.v(TAG, "已刪除臨時備份表，mock 資料恢復完成");
        } catch (SQLException e) {
            Log.v(TAG, "恢復 mock 資料時發生錯誤: " + e.toString());
            e.printStackTrace();

            // 在發生錯誤時，嘗試清理臨時表
            try {
                // Cleanup after an outer SQL error is best effort; a failure here is only logged.
                db.execSQL("DROP TABLE IF EXISTS temp_mock_info");
                db.execSQL("DROP TABLE IF EXISTS temp_mock_tests");
                Log.v(TAG, "清理臨時表完成");
            } catch (Exception ex) {
                Log.v(TAG, "清理臨時表時發生錯誤: " + ex.toString());
            }
        }
    }

    /**
     * 合併恢復模擬測驗資料（v122 受害者專用，不刪除現有 mock_info/mock_tests）
     */
    private void mergeMockData(SQLiteDatabase db) {
        // Like restoreMockData, but additive: existing mock_info and mock_tests rows are kept, and
        // backup rows are added only where they do not collide. The temp tables are dropped
        // afterwards unless the target tables are missing.
        try {
            Log.v(TAG, "開始合併恢復 mock 資料（v122 受害者）...");

            // 檢查臨時表是否存在
            Cursor tempDataCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_info'", null);
            boolean tempMockInfoExists = tempDataCursor.moveToFirst();
            tempDataCursor.close();

            tempDataCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_tests'", null);
            boolean tempMockTestsExists = tempDataCursor.moveToFirst();
            tempDataCursor.close();

            // 檢查目標表是否存在
            Cursor targetTableCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_info'", null);
            boolean mockInfoExists = targetTableCursor.moveToFirst();
            targetTableCursor.close();

            targetTableCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_tests'", null);
            boolean mockTestsExists = targetTableCursor.moveToFirst();
            targetTableCursor.close();

            // If either target table is missing, the method returns without dropping the temp
            // tables.
            if (!mockInfoExists || !mockTestsExists) {
                Log.v(TAG, "目標表不存在，無法合併 mock 資料");
                return;
            }

            // 合併 mock_info：使用 INSERT OR IGNORE 避免重複 ID
            if (tempMockInfoExists) {
                try {
                    // INSERT OR IGNORE skips backup rows whose mock_info_id is already taken and
                    // keeps the existing row.
                    db.execSQL("INSERT OR IGNORE INTO mock_info SELECT * FROM temp_mock_info");
                    Log.v(TAG, "成功合併 mock_info 資料（已略過重複 ID 的記錄）");
                } catch (Exception e) {
                    Log.v(TAG, "合併 mock_info 資料時出錯: " + e.toString());
                }
            }

            // 合併 mock_tests：使用 question_type/number 匹配，避免重複插入
            if (tempMockTestsExists) {
                try {
                    // 檢查臨時表結構
                    Cursor structCursor = db.rawQuery("PRAGMA table_info(temp_mock_tests)", null);
                    boolean hasQuestionType = false;
                    boolean hasQuestionNumber = false;
                    while (structCursor.moveToNext()) {
                        String columnName = structCursor.getString(1);
                        if (columnName.equals("question_type")) hasQuestionType = true;
                        if (columnName.equals("question_number")) hasQuestionNumber = true;
                    }
                    structCursor.close();

                    // When both extra columns exist, rows are re-matched to the current questions;
                    // otherwise the older layout is copied with INSERT OR IGNORE, so rows whose
                    // mock_id already exists are skipped.
                    if (hasQuestionType && hasQuestionNumber) {
                        Cursor tempCursor = db.rawQuery("SELECT mock_id, mock_number, is_wrong_answer_for_mock, foreign_question_id, question_type, question_number, wrong_answer FROM temp_mock_tests", null);
                        int successCount = 0;
                        int skipCount = 0;
                        HashSet<Integer> mergedNumbers = new HashSet<>();
                        if (tempCursor.moveToFirst()) {
                            do {
                                int mockId = tempCursor.getInt(0);
                                int mockNumber = tempCursor.getInt(1);
                                int isWrongAnswer = tempCursor.getInt(2);
                                int oldQuestionId = tempCursor.getInt(3);
                                String questionType = tempCursor.getString(4);
                                int questionNumber = tempCursor.getInt(5);
                                String wrongAnswer = tempCursor.getString(6);

                                // 檢查是否已有相同 mock_number 的記錄
                                Cursor existCursor = db.rawQuery("SELECT COUNT(*) FROM mock_tests WHERE mock_number = ?",
                                        new String[]{String.valueOf(mockNumber)});
                                existCursor.moveToFirst();
                                boolean alreadyExists = existCursor.getInt(0) > 0 && !mergedNumbers.contains(mockNumber);
                                existCursor.close();

                                // A backup row is skipped when mock_tests already had a row with
                                // its mock_number before this merge, so an existing test is not
                                // mixed with backup rows.
                                if (alreadyExists) {
                                    skipCount++;
                                    continue;
                                }

                                int newQuestionId = -1;
                                // Same two-step matching as restoreMockData. Rows tagged invalid
                                // also carry -1, so the > 0 test excludes them from the type
                                // lookup, and rows that match neither way are dropped without
                                // being counted.
                                if (questionType != null && !questionType.equals("unknown") &&
                                    !questionType.equals("error") && questionNumber > 0) {
                                    Cursor qCursor = db.rawQuery(
                                        "SELECT question_id FROM questions WHERE type = ? AND question_number = ?",
                                        new String[]{questionType, String.valueOf(questionNumber)});
                                    if (qCursor.moveToFirst()) {
                                        newQuestionId = qCursor.getInt(0);
                                    }
                                    qCursor.close();
                                }

                                if (newQuestionId == -1 && oldQuestionId > 0) {
                                    Cursor qCursor = db.rawQuery("SELECT question_id FROM questions WHERE question_id = ?",
                                            new String[]{String.valueOf(oldQuestionId)});
                                    if (qCursor.moveToFirst()) {
                                        newQuestionId = qCursor.getInt(0);
                                    }
                                    qCursor.close();
                                }

                                if (newQuestionId > 0) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("mock_number", mockNumber);
                                    cv.put("is_wrong_answer_for_mock", isWrongAnswer);
                                    cv.put("foreign_question_id", newQuestionId);
                                    cv.put("wrong_answer", wrongAnswer);
                                    // Inserted rows get new mock_id values, so they cannot clash
                                    // with existing ids.
                                    long result = db.insert("mock_tests", null, cv);
                                    if (result > 0) {
                                        successCount++;
                                        mergedNumbers.add(mockNumber);
                                    }
                                }
                            } while (tempCursor.moveToNext());
                        }
                        tempCursor.close();
                        Log.v(TAG, "合併 mock_tests：新增 " + successCount + " 筆，略過 " + skipCount + " 筆（已存在的測驗場次）");
                    } else {
                        // 舊結構備份，使用傳統方法但用 INSERT OR IGNORE
                        db.execSQL("INSERT OR IGNORE INTO mock_tests SELECT mock_id, mock_number, is_wrong_answer_for_mock, foreign_question_id, wrong_answer FROM temp_mock_tests");
                        Log.v(TAG, "使用傳統方法合併 mock_tests 資料");
                    }
                } catch (Exception e) {
                    Log.v(TAG, "合併 mock_tests 資料時出錯: " + e.toString());
                }
            }

            // 清理臨時表
            db.execSQL("DROP TABLE IF EXISTS temp_mock_info");
            // The temp tables are dropped once merging ends, whether or not each merge block
            // succeeded.
            db.execSQL("DROP TABLE IF EXISTS temp_mock_tests");
            Log.v(TAG, "v122 mock 資料合併完成");
        } catch (Exception e) {
            Log.v(TAG, "v122 合併 mock 資料時發生錯誤: " + e.toString());
            e.printStackTrace();
            try {
                db.execSQL("DROP TABLE IF EXISTS temp_mock_info");
                db.execSQL("DROP TABLE IF EXISTS temp_mock_tests");
            } catch (Exception ex) {
                Log.v(TAG, "清理臨時表時發生錯誤: " + ex.toString());
            }
        }
    }

    /**
     * 從當前資料庫備份模擬測驗資料到臨時表
     */
    private boolean backupCurrentMockData(SQLiteDatabase db) {
        // Copies the current database's mock_info and mock_tests into the temp tables before
        // onUpgrade drops the originals, tagging each mock_tests row with its question's type and
        // number for later re-matching. Returns true when either temp table holds rows.
        try {
            Log.v(TAG, "嘗試從當前資料庫備份 mock 資料...");

            Cursor tableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_info'", null);
            boolean hasMockInfo = tableCheck.moveToFirst();
            tableCheck.close();

            tableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='mock_tests'", null);
            boolean hasMockTests = tableCheck.moveToFirst();
            tableCheck.close();

            if (!hasMockInfo || !hasMockTests) {
                Log.v(TAG, "當前資料庫中缺少 mock_info 或 mock_tests 表");
                if (!hasMockInfo) Log.v(TAG, "當前資料庫中不存在 mock_info 表");
                if (!hasMockTests) Log.v(TAG, "當前資料庫中不存在 mock_tests 表");
                return false;
            }

            Cursor countCursor = db.rawQuery("SELECT COUNT(*) FROM mock_info", null);
            countCursor.moveToFirst();
            int mockInfoCount = countCursor.getInt(0);
            countCursor.close();

            countCursor = db.rawQuery("SELECT COUNT(*) FROM mock_tests", null);
            countCursor.moveToFirst();
            int mockTestsCount = countCursor.getInt(0);
            countCursor.close();

            Log.v(TAG, "當前資料庫中的 mock_info 表有 " + mockInfoCount + " 筆資料");
            Log.v(TAG, "當前資料庫中的 mock_tests 表有 " + mockTestsCount + " 筆資料");

            if (mockInfoCount == 0 && mockTestsCount == 0) {
                Log.v(TAG, "當前資料庫中不包含任何需要備份的 mock 資料");
                return false;
            }

            boolean infoBackedUp = false;
            if (mockInfoCount > 0) {
                // Reads every column of the live table; a column that temp_mock_info lacks makes
                // that row's insert fail and go uncounted.
                Cursor tempCursor = db.rawQuery("SELECT * FROM mock_info", null);
                if (tempCursor.moveToFirst()) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_info (" +
                            "mock_info_id INTEGER PRIMARY KEY, " +
                            "foreign_mock_number INTEGER, " +
                            "mock_time INTEGER, " +
                            "mock_score INTEGER)");

                    tableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_info'", null);
                    boolean tempTableCreated = tableCheck.moveToFirst();
                    tableCheck.close();

                    // Closes the source cursor before the early return.
                    if (!tempTableCreated) {
                        Log.v(TAG, "無法創建臨時表 temp_mock_info");
                        tempCursor.close();
                        return false;
                    }

                    int recordCount = 0;
                    do {
                        ContentValues cv = new ContentValues();
                        for (int i = 0; i < tempCursor.getColumnCount(); i++) {
                            String columnName = tempCursor.getColumnName(i);
                            if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_INTEGER)
                                cv.put(columnName, tempCursor.getInt(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_STRING)
                                cv.put(columnName, tempCursor.getString(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_FLOAT)
                                cv.put(columnName, tempCursor.getFloat(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_BLOB)
                                cv.put(columnName, tempCursor.getBlob(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_NULL)
                                cv.putNull(columnName);
                        }

                        long result = db.insert("temp_mock_info", null, cv);
                        if (result > 0) recordCount++;
                    } while (tempCursor.moveToNext());

                    Log.v(TAG, "從當前資料庫成功備份 " + recordCount + " 筆 mock_info 資料");
                    infoBackedUp = true;
                }
                tempCursor.close();
            }

            boolean testsBackedUp = false;
            if (mockTestsCount > 0) {
                Cursor tempCursor = db.rawQuery("SELECT * FROM mock_tests", null);
                if (tempCursor.moveToFirst()) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS temp_mock_tests (" +
                            "mock_id INTEGER PRIMARY KEY, " +
                            "mock_number INTEGER, " +
                            "is_wrong_answer_for_mock INTEGER, " +
                            "foreign_question_id INTEGER, " +
                            "question_type TEXT, " +
                            "question_number INTEGER, " +
                            "wrong_answer TEXT)");

                    tableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_mock_tests'", null);
                    boolean tempTableCreated = tableCheck.moveToFirst();
                    tableCheck.close();

                    if (!tempTableCreated) {
                        Log.v(TAG, "無法創建臨時表 temp_mock_tests");
                        tempCursor.close();
                        return false;
                    }

                    int recordCount = 0;
                    do {
                        ContentValues cv = new ContentValues();
                        for (int i = 0; i < tempCursor.getColumnCount(); i++) {
                            String columnName = tempCursor.getColumnName(i);
                            if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_INTEGER)
                                cv.put(columnName, tempCursor.getInt(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_STRING)
                                cv.put(columnName, tempCursor.getString(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_FLOAT)
                                cv.put(columnName, tempCursor.getFloat(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_BLOB)
                                cv.put(columnName, tempCursor.getBlob(i));
                            else if (tempCursor.getType(i) == android.database.Cursor.FIELD_TYPE_NULL)
                                cv.putNull(columnName);
                        }

                        // 記錄題目的 type 與 question_number，供升級後重新匹配
                        Integer foreignQuestionId = cv.getAsInteger("foreign_question_id");
                        // A null or non-positive id is tagged invalid with number -1. A lookup
                        // miss becomes unknown and a lookup error becomes error, and restore
                        // treats all three as unmatched by type.
                        if (foreignQuestionId != null && foreignQuestionId > 0) {
                            try {
                                Cursor questionCursor = db.rawQuery(
                                        "SELECT type, question_number FROM questions WHERE question_id = ?",
                                        new String[]{String.valueOf(foreignQuestionId)}
                                );

                                if (questionCursor.moveToFirst()) {
                                    String qType = questionCursor.getString(0);
                                    int qNumber = questionCursor.getInt(1);
                                    cv.put("question_type", qType);
                                    cv.put("question_number", qNumber);
                                    Log.v(TAG, "為 foreign_question_id=" + foreignQuestionId + " 找到 type=" + qType + ", question_number=" + qNumber);
                                } else {
                                    Log.v(TAG, "在當前資料庫中找不到 question_id=" + foreignQuestionId + " 的問題資料");
                                    cv.put("question_type", "unknown");
                                    cv.put("question_number", -1);
                                }

                                questionCursor.close();
                            } catch (Exception e) {
                                Log.v(TAG, "查詢問題 " + foreignQuestionId + " 的類型和編號時發生錯誤: " + e.getMessage());
                                cv.put("question_type", "error");
                                cv.put("question_number", -1);
                            }
                        } else {
                            cv.put("question_type", "invalid");
                            cv.put("question_number", -1);
                        }

                        long result = db.insert("temp_mock_tests", null, cv);
                        if (result > 0) recordCount++;
                    } while (tempCursor.moveToNext());

                    Log.v(TAG, "從當前資料庫成功備份 " + recordCount + " 筆 mock_tests 資料");
                    testsBackedUp = true;
                }
                tempCursor.close();
            }

            // Counts are read only from the temp tables this call filled, which avoids querying a
            // temp table that was never created.
            int backedUpInfoCount = 0;
            if (infoBackedUp) {
                countCursor = db.rawQuery("SELECT COUNT(*) FROM temp_mock_info", null);
                countCursor.moveToFirst();
                backedUpInfoCount = countCursor.getInt(0);
                countCursor.close();
            }

            int backedUpTestsCount = 0;
            if (testsBackedUp) {
                countCursor = db.rawQuery("SELECT COUNT(*) FROM temp_mock_tests", null);
                countCursor.moveToFirst();
                backedUpTestsCount = countCursor.getInt(0);
                countCursor.close();
            }

            Log.v(TAG, "最終從當前資料庫備份了 " + backedUpInfoCount + " 筆 mock_info 資料");
            Log.v(TAG, "最終從當前資料庫備份了 " + backedUpTestsCount + " 筆 mock_tests 資料");

            return backedUpInfoCount > 0 || backedUpTestsCount > 0;
        } catch (Exception e) {
            Log.v(TAG, "從當前資料庫備份 mock 資料時發生錯誤: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes sure a usable database file exists, in this order: trust a file already marked ready,
     * accept a file that passes validation, try repairing missing tables, and otherwise move the
     * bad file aside and copy the asset. It runs under LOCK, so concurrent callers wait and then
     * take the fast path.
     */
    public void ensureDatabaseReady() throws IOException {
        synchronized (LOCK) {
            File dbFile = getDatabaseFile();
            // A ready flag without the file, for example because the file has been deleted since,
            // falls through to the full checks.
            if (dbFile.exists() && databaseReady) {
                return;
            }
            // Validation opens the file read-only and closes it again, so it does not hold the
            // file during the steps below.
            if (dbFile.exists() && isDatabaseValid(dbFile)) {
                databaseReady = true;
                return;
            }
            ensureParentDirectory(dbFile);
            // Closes this helper's connections before the file is repaired, renamed or
            // overwritten.
            close();
            if (dbFile.exists()) {
                if (repairSchema(dbFile)) {
                    databaseReady = true;
                    Log.i(TAG, "Database schema repaired: " + dbFile.getAbsolutePath());
                    return;
                }
                // Repair failed, so the broken file is renamed (and so kept for the legacy
                // migration) before the copy below writes to the same path.
                backupCorruptDatabase(dbFile);
            } else {
                // With no database file, orphaned journal files are removed so they are not
                // applied to the fresh copy.
                deleteSidecarFiles(dbFile);
            }
            // An IOException here leaves databaseReady false, so the next call tries again.
            copyAssetDatabase();
            databaseReady = true;
            Log.i(TAG, "Database copied from assets: " + dbFile.getAbsolutePath());
        }
    }

    /**
     * Closes the read-only connection from openDatabase as well as the base helper's connection.
     * The field keeps its reference, and a later openDatabase replaces it.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Creates nothing: the schema comes from the asset file that ensureDatabaseReady copies into
     * place.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate: db.getVersion():" + db.getVersion());
    }

    /**
     * Versions 0 to 13 rebuild everything from the asset and stop there. From 14 on, each step
     * falls through to the next, so oldVersion 14 with newVersion 18 runs the mock-type sync and
     * both analysis refreshes. Errors inside a branch are logged and that branch's transaction is
     * rolled back. Any oldVersion outside 0 to 17 throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade 開始執行: 舊版本=" + oldVersion + "，新版本=" + newVersion);

        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // Full rebuild path: user data is copied into temp tables first, because the DROP
                // statements below delete the originals.
                if (newVersion >= 14) {
                    Log.v(TAG, "開始執行版本 " + oldVersion + " 升級到版本 14+ 的邏輯");

                    // The backup, drop, rebuild and restore steps share one transaction, so an
                    // exception escaping any of them also undoes the drops. Most helpers log and
                    // swallow their own errors; createAllTables, createMockTables and
                    // syncMockTypes rethrow.
                    db.beginTransaction();
                    try {
                        // 步驟 1: 備份 mock 資料
                        Log.v(TAG, "步驟 1: 備份 mock 資料");
                        // Mock data is backed up before the preferences. Each step creates its own
                        // temp tables, and both must finish before any DROP.
                        backupMockData(db);

                        // 步驟 2: 備份收藏和錯題狀態
                        Log.v(TAG, "步驟 2: 備份收藏、錯題與模擬記錄");
                        backupUserPrefs(db);

                        // 步驟 3: 刪除舊表
                        Log.v(TAG, "步驟 3: 刪除舊表");
                        // questions is dropped last, after the tables whose foreign keys point at
                        // it.
                        db.execSQL("DROP TABLE IF EXISTS mock_info");
                        db.execSQL("DROP TABLE IF EXISTS mock_tests");
                        db.execSQL("DROP TABLE IF EXISTS required_question_test");
                        db.execSQL("DROP TABLE IF EXISTS new_required_question_test");
                        db.execSQL("DROP TABLE IF EXISTS car_required_question_test");
                        db.execSQL("DROP TABLE IF EXISTS new_car_required_question_test");
                        db.execSQL("DROP TABLE IF EXISTS questions");

                        // 步驟 4: 創建新表並複製數據
                        Log.v(TAG, "步驟 4: 創建新表");
                        // Recreates questions and the required tables from the asset, so question
                        // ids become the asset's ids.
                        createAllTables(db);

                        // 步驟 5: 創建模擬測驗相關表
                        Log.v(TAG, "步驟 5: 創建模擬測驗相關表");
                        // Adds mock_types and mock_completion if they are missing; they are not
                        // among the tables dropped above.
                        createMockTables(db);

                        // 步驟 6: 恢復 mock 資料
                        Log.v(TAG, "步驟 6: 恢復 mock 資料");
                        // The restores must follow the rebuild because they re-match rows against
                        // the new questions table by type and question_number.
                        restoreMockData(db);

                        // 步驟 7: 恢復收藏和錯題狀態
                        Log.v(TAG, "步驟 7: 恢復收藏、錯題與模擬記錄");
                        // Flags are matched the same way and then overwritten with the backed-up
                        // values.
                        restoreUserPrefs(db);

                        // 步驟 8: 同步模擬測驗類型
                        Log.v(TAG, "步驟 8: 同步模擬測驗類型");
                        // Syncing here refreshes the mock type definitions from MOCK_TYPE_DATA
                        // even if mock_types already had rows.
                        syncMockTypes(db);

                        // 步驟 9: 更新 is_mocked 狀態
                        Log.v(TAG, "步驟 9: 更新 is_mocked 狀態");
                        // Recomputes is_mocked from the restored mock_tests rows, on top of the
                        // flags restoreUserPrefs has already set.
                        updateMockedFlags(db);

                        Log.v(TAG, "設置資料庫版本為 " + newVersion);
                        // The version is set inside the transaction, so it rolls back with
                        // everything else on failure.
                        db.setVersion(newVersion);

                        Log.v(TAG, "升級邏輯執行完畢，正在提交交易");
                        db.setTransactionSuccessful();
                        Log.v(TAG, "交易提交成功");

                        Log.v(TAG, "資料庫從版本 " + oldVersion + " 成功升級到版本 " + newVersion + "！");
                    } catch (Exception e) {
                        // 捕獲並記錄詳細的異常堆疊跟踪
                        Log.v(TAG, "升級過程中發生錯誤: " + e.toString());
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                        Log.v(TAG, "交易已結束");
                    }
                }
                break;
            case 14:
                if (newVersion >= 15) {
                    Log.v(TAG, "開始執行版本 14 升級到版本 " + newVersion + " 的 mock type 同步");
                    db.beginTransaction();
                    try {
                        // Adds mock_types and mock_completion if they are missing, then updates or
                        // inserts every type from MOCK_TYPE_DATA.
                        createMockTables(db);
                        syncMockTypes(db);

                        db.setVersion(newVersion);
                        db.setTransactionSuccessful();
                        Log.v(TAG, "資料庫從版本 14 成功升級到版本 " + newVersion + "！");
                    } catch (Exception e) {
                        Log.v(TAG, "版本 14 升級過程中發生錯誤: " + e.toString());
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
                // fall through
            case 15:
                if (newVersion >= 16) {
                    Log.v(TAG, "開始執行版本 15 升級到版本 " + newVersion + " (新增 new_law_mc 657~658 題)");
                    // This step changes no data or schema; only the version number advances.
                    db.setVersion(newVersion);
                    Log.v(TAG, "資料庫從版本 15 成功升級到版本 " + newVersion + "！");
                }
                // fall through
            case 16:
                if (newVersion >= 17) {
                    Log.v(TAG, "開始執行版本 16 升級到版本 " + newVersion + " (更新 new_car_law_mc 答案解析)");
                    db.beginTransaction();
                    try {
                        // 從資產中複製最新的資料庫文件到臨時位置
                        File tempUpdateDb = new File(context.getCacheDir(), "temp_upgrade_" + DATABASE_NAME);
                        // The separate temp_upgrade_ name keeps this copy apart from the temp_
                        // copy used by copyQuestionsFromAsset and repairSchema.
                        if (tempUpdateDb.exists()) {
                            tempUpdateDb.delete();
                        }
                        InputStream assetInputStream = context.getAssets().open(DATABASE_NAME);
                        OutputStream fileOutputStream = new FileOutputStream(tempUpdateDb);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = assetInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        assetInputStream.close();

                        SQLiteDatabase updateDb = SQLiteDatabase.openDatabase(tempUpdateDb.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                        // Only the analysis column of new_car_law_mc rows is refreshed, matched by
                        // question_number, so the user flags on those rows are untouched.
                        Cursor cursor = updateDb.rawQuery("SELECT question_number, analysis FROM questions WHERE type = 'new_car_law_mc'", null);

                        int updatedCount = 0;
                        if (cursor.moveToFirst()) {
                            do {
                                int qNum = cursor.getInt(cursor.getColumnIndexOrThrow("question_number"));
                                String analysis = cursor.getString(cursor.getColumnIndexOrThrow("analysis"));

                                ContentValues cv = new ContentValues();
                                cv.put("analysis", analysis);

                                // A question_number with no local match updates nothing and is not
                                // counted.
                                int rows = db.update("questions", cv, "type = 'new_car_law_mc' AND question_number = ?", new String[]{String.valueOf(qNum)});
                                if (rows > 0) updatedCount++;
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        updateDb.close();
                        tempUpdateDb.delete();

                        Log.v(TAG, "成功更新 " + updatedCount + " 筆 new_car_law_mc 答案解析");

                        db.setVersion(newVersion);
                        db.setTransactionSuccessful();
                        Log.v(TAG, "資料庫從版本 16 成功升級到版本 " + newVersion + "！");
                    } catch (Exception e) {
                        Log.v(TAG, "版本 16 升級過程中發生錯誤: " + e.toString());
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
                // fall through
            case 17:
                if (newVersion >= 18) {
                    Log.v(TAG, "開始執行版本 17 升級到版本 " + newVersion + " (更新全部題目答案解析)");
                    db.beginTransaction();
                    try {
                        // 從資產中複製最新的資料庫文件到臨時位置
                        File tempUpdateDb = new File(context.getCacheDir(), "temp_upgrade_" + DATABASE_NAME);
                        if (tempUpdateDb.exists()) {
                            tempUpdateDb.delete();
                        }
                        InputStream assetInputStream = context.getAssets().open(DATABASE_NAME);
                        OutputStream fileOutputStream = new FileOutputStream(tempUpdateDb);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = assetInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        assetInputStream.close();

                        SQLiteDatabase updateDb = SQLiteDatabase.openDatabase(tempUpdateDb.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                        // Refreshes analysis for every question in the asset, matched on type plus
                        // question_number, and leaves all other columns and the user flags as they
                        // are. For example, asset row (law_mc, 7) updates local law_mc 7 whatever
                        // its question_id is.
                        Cursor cursor = updateDb.rawQuery("SELECT question_number, type, analysis FROM questions", null);

                        int updatedCount = 0;
                        if (cursor.moveToFirst()) {
                            do {
                                int qNum = cursor.getInt(cursor.getColumnIndexOrThrow("question_number"));
                                String qType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                                String analysis = cursor.getString(cursor.getColumnIndexOrThrow("analysis"));

                                ContentValues cv = new ContentValues();
                                cv.put("analysis", analysis);

                                // 透過 question_number 與 type 組合做唯一比對
                                int rows = db.update("questions", cv, "type = ? AND question_number = ?", new String[]{qType, String.valueOf(qNum)});
                                // Pairs missing locally update zero rows and are left out of
                                // updatedCount.
                                if (rows > 0) updatedCount++;
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        updateDb.close();
                        tempUpdateDb.delete();

                        Log.v(TAG, "成功更新 " + updatedCount + " 筆題目答案解析");

                        db.setVersion(newVersion);
                        db.setTransactionSuccessful();
                        Log.v(TAG, "資料庫從版本 17 成功升級到版本 " + newVersion + "！");
                    } catch (Exception e) {
                        Log.v(TAG, "版本 17 升級過程中發生錯誤: " + e.toString());
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
                break;
            default:
                Log.v(TAG, "未知的舊版本: " + oldVersion + "，無法升級");
                // A version with no branch aborts the open with an exception.
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }

        // The logged version reflects the branch's setVersion, or the old value if that branch
        // rolled back.
        Log.v(TAG, "onUpgrade 執行完畢，資料庫當前版本: " + db.getVersion());
    }

    /**
     * 遷移舊版本資料庫的使用者資料
     * 只在使用者資料不存在時執行
     */
    public void migrateLegacyDatabase(SQLiteDatabase db) {
        // Pulls user data from other questions_final_*.db files into db at most once per
        // completion marker. It skips when another attempt is running or already done, or when no
        // other file exists. When db already holds user data it merges instead of restoring;
        // otherwise it backs up from the older file and restores into db in one transaction.
        if (db == null || !db.isOpen()) {
            Log.v(TAG, "資料庫未開啟，略過舊版本資料遷移");
            return;
        }

        // Either guard blocks further attempts in this process; migrationInProgress is then kept
        // true, so later calls return before reading SharedPreferences.
        if (migrationInProgress || isLegacyMigrationDone()) {
            migrationInProgress = true;
            Log.v(TAG, "已嘗試過舊版本資料遷移，略過");
            return;
        }

        if (!hasOldVersionFiles(db)) {
            Log.v(TAG, "未找到舊版本資料庫，略過遷移");
            return;
        }

        // With existing user data, a merge runs only when an earlier attempt is recorded without
        // completion. Otherwise the current data wins and the marker is written, so the check is
        // not repeated.
        if (hasUserData(db)) {
            if (wasLegacyMigrationAttempted() && hasOldVersionFiles(db)) {
                Log.v(TAG, "偵測到 v122 遷移遺漏，開始合併遷移（保留現有資料）");
                runMergeMigration(db);
            } else {
                markLegacyMigrationDone();
                migrationInProgress = true;
                Log.v(TAG, "當前資料庫已有使用者資料，略過遷移");
            }
            return;
        }

        // Empty database path: backupMockData and backupUserPrefs find nothing in the current file
        // and fall back to the newest older file, and the restore steps then copy that data in.
        migrationInProgress = true;
        Log.v(TAG, "開始從舊版本資料庫遷移使用者資料");
        db.beginTransaction();
        boolean success = false;
        try {
            // The backup steps create the temp tables that the restore steps read and then drop,
            // so this order must hold.
            backupMockData(db);
            backupUserPrefs(db);
            restoreMockData(db);
            restoreUserPrefs(db);
            updateMockedFlags(db);
            db.setTransactionSuccessful();
            success = true;
            Log.v(TAG, "舊版本資料庫資料遷移完成");
        } catch (Exception e) {
            Log.v(TAG, "舊版本資料庫資料遷移失敗: " + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Same outcome handling as runMergeMigration: mark as done on success, allow a retry on
        // failure.
        if (success) {
            markLegacyMigrationDone();
        } else {
            migrationInProgress = false;
        }
    }

    /**
     * Makes the file ready under LOCK, then opens it read-only into database, so writes through
     * this connection fail. An IOException from setup is rethrown as an SQLException.
     */
    public boolean openDatabase() {
        synchronized (LOCK) {
            try {
                ensureDatabaseReady();
            } catch (IOException e) {
                Log.e(TAG, "openDataBase: Unable to create database: " + e.toString());
                throw new SQLException("Unable to create database", e);
            }
        }
        String myPath = getDatabaseFile().getPath();
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Log.v(TAG, "openDataBase getVersion:" + database.getVersion());
        // SQLiteDatabase.openDatabase throws rather than returning null when the open fails, so
        // reaching this line returns true.
        return database != null ? true : false;
    }

    /**
     * 恢復收藏和錯題狀態
     */
    private void restoreUserPrefs(SQLiteDatabase db) {
        // Applies the flags in temp_question_prefs to the rebuilt questions table, overwriting
        // each matched row's flags with the backed-up values, then drops the temp table. It
        // returns early, leaving the temp table in place, if either table is missing or if the
        // temp table is empty.
        try {
            Log.v(TAG, "開始恢復收藏、錯題與模擬記錄...");

            // 檢查臨時表是否存在
            Cursor tempTableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_question_prefs'", null);
            boolean tempTableExists = tempTableCheck.moveToFirst();
            tempTableCheck.close();

            if (!tempTableExists) {
                Log.v(TAG, "臨時表 temp_question_prefs 不存在，無法恢復收藏、錯題與模擬記錄");
                return; // 沒有臨時表則直接返回
            }

            // 檢查 questions 表是否存在
            Cursor questionsTableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='questions'", null);
            boolean questionsTableExists = questionsTableCheck.moveToFirst();
            questionsTableCheck.close();

            if (!questionsTableExists) {
                Log.v(TAG, "questions 表不存在，無法恢復收藏、錯題與模擬記錄");
                return; // 沒有目標表則直接返回
            }

            // 檢查 questions 表的結構
            Cursor structCursor = db.rawQuery("PRAGMA table_info(questions)", null);
            StringBuilder columnsInfo = new StringBuilder("questions 表的欄位: ");
            while (structCursor.moveToNext()) {
                String columnName = structCursor.getString(1);
                columnsInfo.append(columnName).append(", ");
            }
            Log.v(TAG, columnsInfo.toString());
            structCursor.close();

            // 檢查臨時表的結構
            structCursor = db.rawQuery("PRAGMA table_info(temp_question_prefs)", null);
            boolean hasTypeColumn = false;
            boolean hasQuestionNumberColumn = false;
            boolean hasMockedColumn = false;

            StringBuilder tempColumnsInfo = new StringBuilder("temp_question_prefs 表的欄位: ");
            while (structCursor.moveToNext()) {
                String columnName = structCursor.getString(1);
                tempColumnsInfo.append(columnName).append(", ");

                if (columnName.equals("type")) {
                    hasTypeColumn = true;
                }

                if (columnName.equals("question_number")) {
                    hasQuestionNumberColumn = true;
                }

                if (columnName.equals("is_mocked")) {
                    hasMockedColumn = true;
                }
            }
            Log.v(TAG, tempColumnsInfo.toString());
            structCursor.close();

            // 檢查臨時表中的資料數量
            Cursor countCursor = db.rawQuery("SELECT COUNT(*) FROM temp_question_prefs", null);
            countCursor.moveToFirst();
            int totalPrefs = countCursor.getInt(0);
            countCursor.close();

            if (totalPrefs == 0) {
                Log.v(TAG, "臨時表 temp_question_prefs 中沒有數據，無需恢復");
                return;
            }

            Log.v(TAG, "找到 " + totalPrefs + " 筆收藏、錯題或模擬記錄需要恢復");

            // 根據臨時表的欄位結構構建查詢
            String query;
            // The query shape follows the temp table's columns, so a backup in an older layout
            // (without type, question_number or is_mocked) still restores what it has. The column
            // indexes read below depend on this choice.
            if (!hasTypeColumn || !hasQuestionNumberColumn) {
                if (hasMockedColumn) {
                    query = "SELECT question_id, is_favorite, is_wrong_answer, is_mocked FROM temp_question_prefs";
                } else {
                    query = "SELECT question_id, is_favorite, is_wrong_answer FROM temp_question_prefs";
                }
                Log.v(TAG, "臨時表沒有 type 和 question_number 欄位，將只使用 question_id 進行匹配");
            } else {
                if (hasMockedColumn) {
                    query = "SELECT question_id, type, question_number, is_favorite, is_wrong_answer, is_mocked FROM temp_question_prefs";
                } else {
                    query = "SELECT question_id, type, question_number, is_favorite, is_wrong_answer FROM temp_question_prefs";
                }
                Log.v(TAG, "將使用 type 和 question_number 欄位進行匹配");
            }

            Cursor cursor = db.rawQuery(query, null);

            int restoredCount = 0;
            int notFoundCount = 0;

            if (cursor.moveToFirst()) {
                do {
                    int oldQuestionId = cursor.getInt(0);

                    String questionType = null;
                    int questionNumber = 0;
                    int isFavorite;
                    int isWrongAnswer;
                    int isMocked = 0;

                    if (hasTypeColumn && hasQuestionNumberColumn) {
                        questionType = cursor.getString(1);
                        questionNumber = cursor.getInt(2);
                        isFavorite = cursor.getInt(3);
                        isWrongAnswer = cursor.getInt(4);
                        if (hasMockedColumn) {
                            isMocked = cursor.getInt(5);
                        }
                        Log.v(TAG, "正在處理 type=" + questionType + ", question_number=" + questionNumber + " 的收藏、錯題或模擬記錄 (原始 question_id=" + oldQuestionId + ")");
                    } else {
                        isFavorite = cursor.getInt(1);
                        isWrongAnswer = cursor.getInt(2);
                        if (hasMockedColumn) {
                            isMocked = cursor.getInt(3);
                        }
                        Log.v(TAG, "正在處理 question_id=" + oldQuestionId + " 的收藏、錯題或模擬記錄");
                    }

                    // Starts as the old id so that the id-only fallback can update it directly.
                    int newQuestionId = oldQuestionId;
                    boolean questionFound = false;

                    // For example, a temp row for law_mc number 5 with old id 100: if law_mc 5 is
                    // now id 130, row 130 is updated; if not, id 100 is used only when it still
                    // exists; otherwise the row is counted as not found.
                    if (hasTypeColumn && hasQuestionNumberColumn && questionType != null) {
                        Cursor matchCursor = db.rawQuery(
                                "SELECT question_id FROM questions WHERE type = ? AND question_number = ?",
                                new String[]{questionType, String.valueOf(questionNumber)}
                        );

                        if (matchCursor.moveToFirst()) {
                            newQuestionId = matchCursor.getInt(0);
                            questionFound = true;
                            Log.v(TAG, "找到匹配的問題：type=" + questionType + ", question_number=" + questionNumber + " -> 新的 question_id=" + newQuestionId);
                        }
                        matchCursor.close();
                    }

                    if (!questionFound) {
                        Cursor matchCursor = db.rawQuery("SELECT question_id FROM questions WHERE question_id = ?",
                                new String[]{String.valueOf(oldQuestionId)});
                        if (matchCursor.moveToFirst()) {
                            questionFound = true;
                            Log.v(TAG, "通過 question_id=" + oldQuestionId + " 找到匹配的問題");
                        } else {
                            String logInfo = hasTypeColumn ? "type=" + questionType + ", question_number=" + questionNumber : "question_id=" + oldQuestionId;
                            Log.v(TAG, "未找到對應的問題：" + logInfo);
                            notFoundCount++;
                        }
                        matchCursor.close();
                    }

                    if (questionFound) {
                        ContentValues cv = new ContentValues();
                        cv.put("is_favorite", isFavorite);
                        cv.put("is_wrong_answer", isWrongAnswer);
                        // Without an is_mocked column the stored is_mocked value is kept, and
                        // updateMockedFlags may set it later.
                        if (hasMockedColumn) {
                            cv.put("is_mocked", isMocked);
                        }

                        int updateRows = db.update("questions", cv, "question_id = ?", new String[]{String.valueOf(newQuestionId)});
                        if (updateRows > 0) {
                            restoredCount++;
                            Log.v(TAG, "成功更新問題的收藏、錯題與模擬狀態");
                        }

                        // Logs every 100th restored row; the restoredCount > 0 guard keeps a count
                        // of 0 from matching.
                        if (restoredCount % 100 == 0 && restoredCount > 0) {
                            Log.v(TAG, "已恢復 " + restoredCount + " 筆收藏、錯題或模擬記錄...");
                        }
                    }
                } while (cursor.moveToNext());

                Log.v(TAG, "成功恢復 " + restoredCount + " 筆收藏、錯題或模擬記錄，" + notFoundCount + " 筆記錄因為找不到對應問題而無法恢復");
            }
            cursor.close();

            // 檢查恢復後的數據
            Cursor verifyCursor = db.rawQuery("SELECT COUNT(*) FROM questions WHERE is_favorite = 1 OR is_wrong_answer = 1 OR is_mocked = 1", null);
            // This total includes flags set by any other step, not only those restored here.
            verifyCursor.moveToFirst();
            int restoredTotalCount = verifyCursor.getInt(0);
            verifyCursor.close();

            // The temp table is dropped only after the loop finishes; if an exception occurs, it
            // is left in place.
            Log.v(TAG, "恢復後的資料庫中總共有 " + restoredTotalCount + " 筆收藏、錯題或模擬記錄");

            // 刪除臨時表
            db.execSQL("DROP TABLE IF EXISTS temp_question_prefs");
            Log.v(TAG, "臨時表 temp_question_prefs 已刪除");

            Log.v(TAG, "恢復收藏、錯題與模擬記錄完成");
        } catch (Exception e) {
            Log.v(TAG, "恢復收藏、錯題與模擬記錄時發生錯誤: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 合併恢復收藏、錯題和模擬記錄狀態（v122 受害者專用，不清空現有狀態）
     */
    private void mergeUserPrefs(SQLiteDatabase db) {
        // Merge counterpart of restoreUserPrefs for databases that already hold user data: flags
        // are only ever raised, never cleared, and the temp table is dropped afterwards. Errors
        // are logged and not rethrown.
        try {
            Log.v(TAG, "開始合併恢復收藏、錯題與模擬記錄（v122 受害者）...");

            Cursor tempTableCheck = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='temp_question_prefs'", null);
            boolean tempTableExists = tempTableCheck.moveToFirst();
            tempTableCheck.close();

            if (!tempTableExists) {
                Log.v(TAG, "臨時表 temp_question_prefs 不存在，略過合併");
                return;
            }

            // 檢查臨時表結構
            Cursor structCursor = db.rawQuery("PRAGMA table_info(temp_question_prefs)", null);
            boolean hasTypeColumn = false;
            boolean hasQuestionNumberColumn = false;
            boolean hasMockedColumn = false;
            while (structCursor.moveToNext()) {
                String columnName = structCursor.getString(1);
                if (columnName.equals("type")) hasTypeColumn = true;
                if (columnName.equals("question_number")) hasQuestionNumberColumn = true;
                if (columnName.equals("is_mocked")) hasMockedColumn = true;
            }
            structCursor.close();

            String query;
            // Same column-dependent query choice as restoreUserPrefs; the indexes read below
            // follow it.
            if (!hasTypeColumn || !hasQuestionNumberColumn) {
                query = hasMockedColumn
                        ? "SELECT question_id, is_favorite, is_wrong_answer, is_mocked FROM temp_question_prefs"
                        : "SELECT question_id, is_favorite, is_wrong_answer FROM temp_question_prefs";
            } else {
                query = hasMockedColumn
                        ? "SELECT question_id, type, question_number, is_favorite, is_wrong_answer, is_mocked FROM temp_question_prefs"
                        : "SELECT question_id, type, question_number, is_favorite, is_wrong_answer FROM temp_question_prefs";
            }

            int mergedCount = 0;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int oldQuestionId = cursor.getInt(0);
                    int isFavorite;
                    int isWrongAnswer;
                    int isMocked = 0;
                    String questionType = null;
                    int questionNumber = 0;

                    if (hasTypeColumn && hasQuestionNumberColumn) {
                        questionType = cursor.getString(1);
                        questionNumber = cursor.getInt(2);
                        isFavorite = cursor.getInt(3);
                        isWrongAnswer = cursor.getInt(4);
                        if (hasMockedColumn) isMocked = cursor.getInt(5);
                    } else {
                        isFavorite = cursor.getInt(1);
                        isWrongAnswer = cursor.getInt(2);
                        if (hasMockedColumn) isMocked = cursor.getInt(3);
                    }

                    // 查找對應的問題 ID
                    int newQuestionId = -1;
                    // Matches by type plus question_number first, then by the old id; -1 means not
                    // matched yet.
                    if (hasTypeColumn && hasQuestionNumberColumn && questionType != null) {
                        Cursor matchCursor = db.rawQuery(
                                "SELECT question_id FROM questions WHERE type = ? AND question_number = ?",
                                new String[]{questionType, String.valueOf(questionNumber)}
                        );
                        if (matchCursor.moveToFirst()) {
                            newQuestionId = matchCursor.getInt(0);
                        }
                        matchCursor.close();
                    }

                    if (newQuestionId < 0) {
                        Cursor idCursor = db.rawQuery("SELECT question_id FROM questions WHERE question_id = ?",
                                new String[]{String.valueOf(oldQuestionId)});
                        if (idCursor.moveToFirst()) {
                            newQuestionId = idCursor.getInt(0);
                        }
                        idCursor.close();
                    }

                    if (newQuestionId > 0) {
                        // 只更新 0 -> 1，保持已有的 1 不變（MAX 比較）
                        try {
                            // Values are bound through execSQL's argument array. A failure on one
                            // row is logged and the loop continues.
                            if (hasMockedColumn) {
                                db.execSQL(
                                        "UPDATE questions SET is_favorite = MAX(is_favorite, ?), is_wrong_answer = MAX(is_wrong_answer, ?), is_mocked = MAX(is_mocked, ?) WHERE question_id = ?",
                                        new Object[]{isFavorite, isWrongAnswer, isMocked, newQuestionId}
                                );
                            } else {
                                db.execSQL(
                                        "UPDATE questions SET is_favorite = MAX(is_favorite, ?), is_wrong_answer = MAX(is_wrong_answer, ?) WHERE question_id = ?",
                                        new Object[]{isFavorite, isWrongAnswer, newQuestionId}
                                );
                            }
                            // Counts statements run, not rows changed; a MAX that leaves a row as
                            // it was still counts.
                            mergedCount++;
                        } catch (Exception e) {
                            Log.v(TAG, "合併更新問題偏好時出錯: question_id=" + newQuestionId + ", " + e.toString());
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            Log.v(TAG, "成功合併 " + mergedCount + " 筆收藏、錯題或模擬記錄");

            db.execSQL("DROP TABLE IF EXISTS temp_question_prefs");
            Log.v(TAG, "臨時表 temp_question_prefs 已刪除");
        } catch (Exception e) {
            Log.v(TAG, "合併收藏、錯題與模擬記錄時發生錯誤: " + e.toString());
            e.printStackTrace();
        }
    }
}
