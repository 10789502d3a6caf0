/*
 * Reads and writes a driving-test question bank in SQLite for practice ranges, mock exams,
 * favourites, wrong-answer lists and completion tracking. Almost every public method opens the
 * connection on demand through open(). Read methods then close it again in a finally block via
 * closeDatabase(), so the database field is only valid within a single call. Mock exams are built
 * per question type, either by pure random sampling or by an unanswered-first strategy chosen from
 * AppPrefs. saveMockTestResult then records answers in mock_tests and mock_info, flags wrong and
 * mocked questions, and refreshes the cached percentage in mock_completion.
 */
package app.questions;

import util.AppPrefs;
import util.ScoreCalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.MockTestItem;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

public class DataHelper {

    private static String tag = "DataHelper";

    /**
     * Kept past construction because AppPrefs and ScoreCalculator read the exam settings through
     * it whenever a mock exam is built or scored.
     */
    private final Context context;
    /**
     * Supplies the connection in open(). setFavorite and setWrongAnswer also use it directly for
     * their updates, and closeDatabase uses it to close.
     */
    private QuestionDatabaseHelper dbHelper;
    /**
     * Null until open() runs. After closeDatabase() it still holds its old reference, which is why
     * isDatabaseOpen() checks isOpen() and not only null.
     */
    private SQLiteDatabase database;

     /**
      * Only fetches the helper and opens nothing, so database stays null until the first method
      * that calls open().
      */
     public DataHelper(Context context) {
        this.context = context;
        dbHelper = QuestionDatabaseHelper.getInstance(context);
    }

    /**
     * Builds a new-style car exam of up to 5+6+1+38 = 50 questions with one random query per type.
     * The sections are appended in that fixed order, so the list is grouped by section. A type
     * with fewer rows than its limit contributes fewer questions, so the size can fall below 50.
     * An SQLException is logged and rethrown after the finally block closes everything.
     */
    private ArrayList getNewCarMockTestRandom() {
        Log.d(tag, "=== 開始執行新制汽車模擬考 - 純隨機出題模式 ===");
        
        // The first call, or any call after another method's closeDatabase(), reopens the
        // connection here.
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        Cursor cursor4 = null;

        try {
            // 1. 選取「危害辨識 - 複選」5 題
            cursor1 = this.database.rawQuery("SELECT * FROM questions where type = 'new_car_hp_mc' ORDER by RANDOM() LIMIT 5", null);
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor1);
                    objects.add(item);
                }
            }

            // 2. 選取「號誌號標判斷 - 複選」6 題
            cursor2 = this.database.rawQuery("SELECT * FROM questions where type = 'new_car_signal_mc' ORDER by RANDOM() LIMIT 6", null);
            if (cursor2 != null) {
                while (cursor2.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor2);
                    objects.add(item);
                }
            }

            // 3. 選取「號誌號標判斷 - 複選 plus」1 題
            cursor3 = this.database.rawQuery("SELECT * FROM questions where type = 'new_car_signal_mc_plus' ORDER by RANDOM() LIMIT 1", null);
            if (cursor3 != null) {
                while (cursor3.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor3);
                    objects.add(item);
                }
            }

            // 4. 選取「交通法規 - 複選」38 題
            cursor4 = this.database.rawQuery("SELECT * FROM questions where type = 'new_car_law_mc' ORDER by RANDOM() LIMIT 38", null);
            if (cursor4 != null) {
                while (cursor4.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor4);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getNewCarMockTestListRandom >>" + ex.toString());
            throw ex;
        } finally {
            // Cursors are closed before closeDatabase(), so none outlive the connection. Any
            // cursor still null because an earlier query threw is skipped.
            if (cursor1 != null) cursor1.close();
            if (cursor2 != null) cursor2.close();
            if (cursor3 != null) cursor3.close();
            if (cursor4 != null) cursor4.close();
            closeDatabase();
        }

        Log.d(tag, "新制汽車模擬考 - 純隨機出題完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 新制汽車模擬考 - 純隨機出題模式結束 ===");
        return objects;
    }

    /**
     * Uses the same 5/6/1/38 split as the random variant, but each type goes through
     * addQuestionsWithUnansweredFirst, which fills from questions with is_mocked = 0 first. That
     * helper catches its own exceptions, so the SQLException handler here only sees failures from
     * open(). There is no null-database check: a null field makes the helper log and add nothing,
     * and the result is an empty list.
     */
    private ArrayList getNewCarMockTestUnansweredFirst() {
        Log.d(tag, "=== 開始執行新制汽車模擬考 - 未作答題目優先模式 ===");

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();

        try {
            // 確保資料庫連接
            if (!this.isDatabaseOpen()) {
                this.open();
            }

            // 新制汽車模擬考題型配置：危害辨識5題、號誌號標判斷-複選6題、號誌號標判斷-複選 plus 1題、交通法規-複選38題
            Log.d(tag, "新制汽車模擬考題型配置：new_car_hp_mc=5, new_car_signal_mc=6, new_car_signal_mc_plus=1, new_car_law_mc=38");

            // 對每種題型使用未作答優先策略
            addQuestionsWithUnansweredFirst(objects, "new_car_hp_mc", 5);
            addQuestionsWithUnansweredFirst(objects, "new_car_signal_mc", 6);
            addQuestionsWithUnansweredFirst(objects, "new_car_signal_mc_plus", 1);
            addQuestionsWithUnansweredFirst(objects, "new_car_law_mc", 38);

        } catch (SQLException ex) {
            Log.e(tag, "getNewCarMockTestListWithUnansweredFirst >> " + ex.toString());
            throw ex;
        } finally {
            // Also runs when open() threw, so on that path closeDatabase() is reached without a
            // successful open.
            closeDatabase();
        }

        Log.d(tag, "新制汽車模擬考 - 未作答題目優先完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 新制汽車模擬考 - 未作答題目優先模式結束 ===");
        return objects;
    }

    /**
     * Builds the new-style scooter exam: 10 hp_mc, 5 scenario_mc, 15 new_signal_mc and 20
     * new_law_mc, 50 in all when every type has enough rows. Each section is drawn randomly and
     * appended in that order. hp_mc and scenario_mc are also used by the old scooter exam, so both
     * exams sample those sections from the same rows.
     */
    private ArrayList getNewScooterMockTestRandom() {
        Log.d(tag, "=== 開始執行新制機車模擬考 - 純隨機出題模式 ===");

        if (!isDatabaseOpen()) {
            this.open();
        }

        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        Cursor cursor4 = null;

        try {
            // 1. 選取「危害辨識 - 複選」10 題
            cursor1 = this.database.rawQuery("SELECT * FROM questions where type = 'hp_mc' ORDER by RANDOM() LIMIT 10", null);
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor1);
                    objects.add(item);
                }
            }

            // 2. 選取「路況情境判斷 - 複選」5 題
            cursor2 = this.database.rawQuery("SELECT * FROM questions where type = 'scenario_mc' ORDER by RANDOM() LIMIT 5", null);
            if (cursor2 != null) {
                while (cursor2.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor2);
                    objects.add(item);
                }
            }

            // 3. 選取「號誌號標 - 複選」15 題
            cursor3 = this.database.rawQuery("SELECT * FROM questions where type = 'new_signal_mc' ORDER by RANDOM() LIMIT 15", null);
            if (cursor3 != null) {
                while (cursor3.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor3);
                    objects.add(item);
                }
            }

            // 4. 選取「交通法規 - 複選」20 題
            cursor4 = this.database.rawQuery("SELECT * FROM questions where type = 'new_law_mc' ORDER by RANDOM() LIMIT 20", null);
            if (cursor4 != null) {
                while (cursor4.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor4);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getNewScooterMockTestListRandom >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor2 != null) cursor2.close();
            if (cursor3 != null) cursor3.close();
            if (cursor4 != null) cursor4.close();
            closeDatabase();
        }

        Log.d(tag, "新制機車模擬考 - 純隨機出題完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 新制機車模擬考 - 純隨機出題模式結束 ===");
        return objects;
    }

    /**
     * Unanswered-first version of the new scooter exam, with the same 10/5/15/20 split. A type
     * that runs short of unmocked questions is topped up from all of its questions.
     */
    private ArrayList getNewScooterMockTestUnansweredFirst() {
        Log.d(tag, "=== 開始執行新制機車模擬考 - 未作答題目優先模式 ===");
        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();

        try {
            // 確保資料庫連接
            if (!this.isDatabaseOpen()) {
                this.open();
            }
            // 新制機車模擬考題型配置：hp_mc 10題、scenario_mc 5題、new_signal_mc 15題、new_law_mc 20題
            //共50題
            Log.d(tag, "新制機車模擬考題型配置：hp_mc=10, scenario_mc=5, new_signal_mc=15,new_law_mc=20");

            // 對每種題型使用未作答優先策略
            addQuestionsWithUnansweredFirst(objects, "hp_mc", 10);
            addQuestionsWithUnansweredFirst(objects, "scenario_mc", 5);
            addQuestionsWithUnansweredFirst(objects, "new_signal_mc", 15);
            addQuestionsWithUnansweredFirst(objects, "new_law_mc", 20);

        } catch (SQLException ex) {
            Log.e(tag, "getNewScooterMockTestListWithUnansweredFirst >> " + ex.toString());
            throw ex;
        } finally {
            closeDatabase();
        }

        Log.d(tag, "新制機車模擬考 - 未作答題目優先完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 新制機車模擬考 - 未作答題目優先模式結束 ===");
        return objects;
    }

    /**
     * Builds the old-style scooter exam of six sections, 5+10+10+5+10+10 = 50 questions. It mixes
     * true/false types (signal_tft, law_tft) with multiple-choice types and keeps six cursors,
     * each closed separately in finally.
     */
    private ArrayList getOldScooterMockTestRandom() {
        Log.d(tag, "=== 開始執行舊制制機車模擬考 - 純隨機出題模式 ===");

        if (!isDatabaseOpen()) {
            this.open();
        }

        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        Cursor cursor4 = null;
        Cursor cursor5 = null;
        Cursor cursor6 = null;

        try {
            // 1. 選取「危害辨識 - 複選」5 題
            cursor1 = this.database.rawQuery("SELECT * FROM questions where type = 'hp_mc' ORDER by RANDOM() LIMIT 5", null);
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor1);
                    objects.add(item);
                }
            }

            // 2. 選取「號誌 - 是非題」10 題
            cursor2 = this.database.rawQuery("SELECT * FROM questions where type = 'signal_tft' ORDER by RANDOM() LIMIT 10", null);
            if (cursor2 != null) {
                while (cursor2.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor2);
                    objects.add(item);
                }
            }

            // 3. 選取「號誌 - 複選」10 題
            cursor3 = this.database.rawQuery("SELECT * FROM questions where type = 'signal_mc' ORDER by RANDOM() LIMIT 10", null);
            if (cursor3 != null) {
                while (cursor3.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor3);
                    objects.add(item);
                }
            }

            // 4. 選取「路況情境判斷 - 複選」5 題
            cursor4 = this.database.rawQuery("SELECT * FROM questions where type = 'scenario_mc' ORDER by RANDOM() LIMIT 5", null);
            if (cursor4 != null) {
                while (cursor4.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor4);
                    objects.add(item);
                }
            }

            // 5. 選取「交通法規 - 是非題」10 題
            cursor5 = this.database.rawQuery("SELECT * FROM questions where type = 'law_tft' ORDER by RANDOM() LIMIT 10", null);
            if (cursor5 != null) {
                while (cursor5.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor5);
                    objects.add(item);
                }
            }

            // 6. 選取「交通法規 - 複選」10 題
            cursor6 = this.database.rawQuery("SELECT * FROM questions where type = 'law_mc' ORDER by RANDOM() LIMIT 10", null);
            if (cursor6 != null) {
                while (cursor6.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor6);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getScooterMockTestList >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor2 != null) cursor2.close();
            if (cursor3 != null) cursor3.close();
            if (cursor4 != null) cursor4.close();
            if (cursor5 != null) cursor5.close();
            if (cursor6 != null) cursor6.close();
            closeDatabase();
        }

        Log.d(tag, "機車模擬考 - 純隨機出題完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 機車模擬考 - 純隨機出題模式結束 ===");
        return objects;
    }

    /**
     * Unanswered-first version of the old scooter exam. The six calls follow the same order as the
     * random variant, so both modes produce the sections in the same sequence.
     */
    private ArrayList getOldScooterMockTestUnansweredFirst() {
        Log.d(tag, "=== 開始執行機車模擬考 - 未作答題目優先模式 ===");
        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();

        try {
            // 確保資料庫連接
            if (!this.isDatabaseOpen()) {
                this.open();
            }
            // 機車模擬考題型配置：hp_mc 5題、signal_tft 10題、signal_mc 10題、scenario_mc 5題、law_tft 10題、law_mc 10題
            Log.d(tag, "機車模擬考題型配置：hp_mc=5, signal_tft=10, signal_mc=10, scenario_mc=5, law_tft=10, law_mc=10");

            // 對每種題型使用未作答優先策略
            addQuestionsWithUnansweredFirst(objects, "hp_mc", 5);
            addQuestionsWithUnansweredFirst(objects, "signal_tft", 10);
            addQuestionsWithUnansweredFirst(objects, "signal_mc", 10);
            addQuestionsWithUnansweredFirst(objects, "scenario_mc", 5);
            addQuestionsWithUnansweredFirst(objects, "law_tft", 10);
            addQuestionsWithUnansweredFirst(objects, "law_mc", 10);


        } catch (SQLException ex) {
            Log.e(tag, "getScooterMockTestListWithUnansweredFirst >> " + ex.toString());
            throw ex;
        } finally {
            closeDatabase();
        }

        Log.d(tag, "機車模擬考 - 未作答題目優先完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 機車模擬考 - 未作答題目優先模式結束 ===");
        return objects;
    }

    /**
     * 輔助方法：為指定題型添加未作答題目（優先策略）
     * @param objects 要添加題目的列表
     * @param questionType 題型
     * @param requiredCount 需要的題目數量
     */
    private void addQuestionsWithUnansweredFirst(ArrayList<QuestionItem> objects, String questionType, int requiredCount) {
        Cursor unansweredCursor = null;
        Cursor randomCursor = null;

        try {
            // 1. 首先嘗試選取未作答題目
            String unansweredQuery = "SELECT * FROM questions WHERE type = ? AND is_mocked = 0 ORDER BY RANDOM() LIMIT ?";
            // The LIMIT is bound as a string that SQLite converts to an integer. A negative
            // requiredCount would lift the limit in SQLite rather than mean a count.
            unansweredCursor = database.rawQuery(unansweredQuery, new String[]{questionType, String.valueOf(requiredCount)});

            int addedCount = 0;
            // moveToFirst returns false on an empty result. A type with no unmocked questions
            // therefore adds nothing here and reaches the top-up with remainingCount equal to
            // requiredCount.
            if (unansweredCursor != null && unansweredCursor.moveToFirst()) {
                do {
                    QuestionItem item = readQuestion(unansweredCursor);
                    objects.add(item);
                    addedCount++;
                } while (unansweredCursor.moveToNext());
            }
            // Closed and nulled here so the finally block does not close it a second time.
            if (unansweredCursor != null) {
                unansweredCursor.close();
                unansweredCursor = null;
            }

            Log.d(tag, "題型 " + questionType + " 取得 " + addedCount + " 道未作答題目（需要 " + requiredCount + " 道）");

            // 2. 如果未作答題目不足，選取隨機題目補足
            int remainingCount = requiredCount - addedCount;
            // Worked case: requiredCount 5 with 3 unmocked rows gives remainingCount 2. The top-up
            // draws from every row of the type, including the three just added. A drawn duplicate
            // is skipped, so the type can end with fewer than requiredCount questions.
            if (remainingCount > 0) {
                Log.d(tag, "題型 " + questionType + " 未作答題目不足，需要補充 " + remainingCount + " 道隨機題目");

                // 從所有題目中隨機選取，但排除已經選中的題目
                String randomQuery = "SELECT * FROM questions WHERE type = ? ORDER BY RANDOM() LIMIT ?";
                // Only remainingCount rows are fetched, so a skipped duplicate is not replaced by
                // a further draw.
                randomCursor = database.rawQuery(randomQuery, new String[]{questionType, String.valueOf(remainingCount)});

                int randomAddedCount = 0;
                if (randomCursor != null && randomCursor.moveToFirst()) {
                    do {
                        QuestionItem item = readQuestion(randomCursor);
                        // Checks the whole list, which also holds the questions of types added
                        // earlier, and compares ids by value.
                        if (!containsQuestion(objects, item.getId())) {
                            objects.add(item);
                            addedCount++;
                            randomAddedCount++;
                        }
                    } while (randomCursor.moveToNext() && addedCount < requiredCount);
                }

                Log.d(tag, "題型 " + questionType + " 實際補充 " + randomAddedCount + " 道隨機題目");
            } else {
                Log.d(tag, "題型 " + questionType + " 未作答題目充足，無需補充隨機題目");
            }

            Log.d(tag, "題型 " + questionType + " 最終取得 " + addedCount + " 道題目（目標 " + requiredCount + " 道）");

        } catch (Exception e) {
            Log.e(tag, "addQuestionsWithUnansweredFirst error: " + e.getMessage());
        } finally {
            if (unansweredCursor != null) unansweredCursor.close();
            if (randomCursor != null) randomCursor.close();
        }
    }

    /**
     * 輔助方法：檢查題目列表中是否已包含指定ID的題目
     * @param objects 題目列表
     * @param questionId 要檢查的題目ID
     * @return 如果包含則返回true，否則返回false
     */
    private boolean containsQuestion(ArrayList<QuestionItem> objects, int questionId) {
        for (QuestionItem item : objects) {
            if (item.getId().intValue() == questionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the cursor's current row to a QuestionItem by column name, so it also works on SELECT *
     * joins as long as the questions columns are present. A missing required column makes
     * getColumnIndexOrThrow throw IllegalArgumentException. The cursor is not moved; callers drive
     * the iteration.
     */
    private QuestionItem readQuestion(Cursor cursor) {
        QuestionItem objects = new QuestionItem();

        objects.setId(cursor.getInt(cursor.getColumnIndexOrThrow("question_id")));
        objects.setNumber(cursor.getInt(cursor.getColumnIndexOrThrow("question_number")));
        // String.valueOf turns a null column into the text "null", so empty text columns here
        // arrive as that string rather than as null.
        objects.setType(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))));
        objects.setQuestion(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("question"))));
        objects.setAnswer(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("answer"))));
        objects.setOption1(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("mc_question_1"))));
        objects.setOption2(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("mc_question_2"))));
        objects.setOption3(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("mc_question_3"))));
        // Checked for null first, so a missing analysis keeps the item's default instead of
        // becoming the text "null".
        if (cursor.getString(cursor.getColumnIndexOrThrow("analysis")) != null) {
            objects.setAnalysis(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("analysis"))));
        }
        // The stored name is normalised by resolveQuestionImage, which receives the question
        // number as its second argument.
        String questionImage = String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("question_image")));
        objects.setVideoName(resolveQuestionImage(objects.getType(), objects.getNumber(), questionImage));

        // Flags are stored as integers. Any positive value counts as set; zero or a negative value
        // keeps the item's default.
        if (cursor.getInt(cursor.getColumnIndexOrThrow("is_favorite")) > 0) {
            objects.setFavorite(true);
        }
        if (cursor.getInt(cursor.getColumnIndexOrThrow("is_wrong_answer")) > 0) {
            objects.setIsWrongAnswer(true);
        }
        
        // 處理 is_mocked 欄位，提供向後兼容性
        try {
            // getColumnIndex returns -1 when the column is absent from the result, which skips the
            // read. The try/catch covers any other failure, so an older table layout still loads.
            if (cursor.getColumnIndex("is_mocked") != -1 && cursor.getInt(cursor.getColumnIndexOrThrow("is_mocked")) > 0) {
                objects.setIsMocked(true);
            }
        } catch (Exception e) {
            Log.v(tag, "is_mocked 欄位不存在於當前表結構中");
        }
        
        // 處理 geo_location 欄位，如果存在則讀取，提供向後兼容性
        try {
            // Same absent-column guard as is_mocked. A null value leaves geoLocation unset.
            if (cursor.getColumnIndex("geo_location") != -1) {
                String geoLocation = cursor.getString(cursor.getColumnIndexOrThrow("geo_location"));
                if (geoLocation != null) {
                    objects.setGeoLocation(geoLocation);
                }
            }
        } catch (Exception e) {
            Log.v(tag, "geo_location 欄位不存在於當前表結構中");
        }

        return objects;
    }

    /**
     * Returns the file name to use for a question image. Null becomes an empty string and
     * whitespace is trimmed. Only new_car_hp_mc names are rewritten; every other type gets the
     * trimmed name unchanged.
     */
    private String resolveQuestionImage(String questionType, int mockYear, String rawImageName) {
        if (rawImageName == null) {
            return "";
        }

        String imageName = rawImageName.trim();

        // 只有 new_car_hp_mc 題型需要修正圖檔名稱
        if (!"new_car_hp_mc".equals(questionType)) {
            return imageName;
        }

        // Adds the missing dot before the extension: new_car_hp_mc_12jpg matches and becomes
        // new_car_hp_mc_12.jpg. A name already ending in .jpg does not match, because the pattern
        // needs digits directly before jpg.
        if (imageName.matches("new_car_hp_mc_\\d+jpg")) {
            imageName = imageName.replaceFirst("jpg$", ".jpg");
        }

        // Runs after the dot repair, so a repaired name can match too. A matching name is rebuilt
        // from the number passed as mockYear plus 5079, ignoring its own digits. For example,
        // question number 3 gives new_car_hp_mc_5082.jpg.
        if (imageName.matches("new_car_hp_mc_2026\\d{2}\\.jpg")) {
            int rocYear = mockYear + 5079;
            imageName = "new_car_hp_mc_" + rocYear + ".jpg";
        }

        return imageName;
    }

    /**
     * Reads one mock_info row. mock_score is read with getInt, so the item carries an integer
     * score even though saveMockTestResult inserts a double.
     */
    private MockInfoItem readMockInfo(Cursor cursor) {
        MockInfoItem objects = new MockInfoItem();

        objects.setForeignMockNumber(cursor.getInt(cursor.getColumnIndexOrThrow("foreign_mock_number")));
        objects.setTotalCount(cursor.getInt(cursor.getColumnIndexOrThrow("mock_score")));
        objects.setMockTime(cursor.getInt(cursor.getColumnIndexOrThrow("mock_time")));

        return objects;
    }

    /**
     * Builds one answered-question record from a mock_tests row, then loads the full question with
     * getQuestionById. That second query is issued while the caller's cursor is still open. A
     * foreign_question_id with no matching question yields an empty QuestionItem, not null.
     */
    private MockTestItem readMockTest(Cursor cursor) {
        MockTestItem objecst = new MockTestItem();

        objecst.setMockNumber(cursor.getInt(cursor.getColumnIndexOrThrow("mock_number")));
        if (cursor.getInt(cursor.getColumnIndexOrThrow("is_wrong_answer_for_mock")) > 0) {
            objecst.setWrong(true);
        } else {
            objecst.setWrong(false);
        }

        objecst.setForeignQuestionId(cursor.getInt(cursor.getColumnIndexOrThrow("foreign_question_id")));
        // saveMockTestResult stores "" here for correct answers, so only wrong rows carry the
        // user's answer text.
        objecst.setWrongAnswer(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("wrong_answer"))));

        objecst.setQuestion(getQuestionById(objecst.getForeignQuestionId()));

        return objecst;
    }

    /**
     * Builds the old-style car exam: 5 car_signal_tft, 10 car_signal_mc, 15 car_law_tft and 10
     * car_law_mc. That is at most 40 questions, each section drawn randomly and appended in that
     * order.
     */
    private ArrayList getCarMockTestRandom() {
        Log.d(tag, "=== 開始執行汽車模擬考 - 純隨機出題模式 ===");
        
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        Cursor cursor4 = null;

        try {
            // 1. 選取「號誌 - 是非題」5 題
            cursor1 = this.database.rawQuery("SELECT * FROM questions where type = 'car_signal_tft' ORDER by RANDOM() LIMIT 5", null);
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor1);
                    objects.add(item);
                }
            }

            // 2. 選取「號誌 - 複選」10 題
            cursor2 = this.database.rawQuery("SELECT * FROM questions where type = 'car_signal_mc' ORDER by RANDOM() LIMIT 10", null);
            if (cursor2 != null) {
                while (cursor2.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor2);
                    objects.add(item);
                }
            }

            // 3. 選取「交通法規 - 是非題」15 題
            cursor3 = this.database.rawQuery("SELECT * FROM questions where type = 'car_law_tft' ORDER by RANDOM() LIMIT 15", null);
            if (cursor3 != null) {
                while (cursor3.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor3);
                    objects.add(item);
                }
            }

            // 4. 選取「交通法規 - 複選」10 題
            cursor4 = this.database.rawQuery("SELECT * FROM questions where type = 'car_law_mc' ORDER by RANDOM() LIMIT 10", null);
            if (cursor4 != null) {
                while (cursor4.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor4);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getCarMockTestListRandom >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor2 != null) cursor2.close();
            if (cursor3 != null) cursor3.close();
            if (cursor4 != null) cursor4.close();
            closeDatabase();
        }

        Log.d(tag, "汽車模擬考 - 純隨機出題完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 汽車模擬考 - 純隨機出題模式結束 ===");
        return objects;
    }

    /**
     * Unanswered-first version of the old car exam, with the same 5/10/15/10 split and order as
     * the random variant.
     */
    private ArrayList getCarMockTestUnansweredFirst() {
        Log.d(tag, "=== 開始執行汽車模擬考 - 未作答題目優先模式 ===");

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();

        try {
            // 確保資料庫連接
            if (!this.isDatabaseOpen()) {
                this.open();
            }

            // 汽車模擬考題型配置：car_signal_tft 5題、car_signal_mc 10題、car_law_tft 15題、car_law_mc 10題
            Log.d(tag, "汽車模擬考題型配置：car_signal_tft=5, car_signal_mc=10, car_law_tft=15, car_law_mc=10");

            // 對每種題型使用未作答優先策略
            addQuestionsWithUnansweredFirst(objects, "car_signal_tft", 5);
            addQuestionsWithUnansweredFirst(objects, "car_signal_mc", 10);
            addQuestionsWithUnansweredFirst(objects, "car_law_tft", 15);
            addQuestionsWithUnansweredFirst(objects, "car_law_mc", 10);

        } catch (SQLException ex) {
            Log.e(tag, "getCarMockTestListWithUnansweredFirst >> " + ex.toString());
            throw ex;
        } finally {
            closeDatabase();
        }

        Log.d(tag, "汽車模擬考 - 未作答題目優先完成，共取得 " + objects.size() + " 道題目");
        Log.d(tag, "=== 汽車模擬考 - 未作答題目優先模式結束 ===");
        return objects;
    }

    /**
     * Returns every question of the given type whose question_number lies in the inclusive range
     * start..end. For example, start 1 and end 10 returns numbers 1 to 10, and start greater than
     * end returns an empty list. The type is bound as a parameter while the two ints are written
     * into the SQL text. There is no ORDER BY, so rows come back in whatever order SQLite
     * produces.
     */
    private ArrayList queryQuestionsByTypeAndRange(String type, int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = ? and question_number >= "
                    + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, new String[]{type});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }
        } catch (SQLException ex) {
            Log.e(tag, "getHazardPerceptionMCByType(" + type + ") >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return objects;
    }

    /**
     * hp_mc practice range through the shared query; both bounds are inclusive.
     */
    public ArrayList getHazardPerceptionMcRange(int start, int end) {
        return queryQuestionsByTypeAndRange("hp_mc", start, end);
    }

    /**
     * new_car_hp_mc practice range through the same shared query. The image names of these
     * questions are normalised by readQuestion.
     */
    public ArrayList getNewCarHpMcRange(int start, int end) {
        return queryQuestionsByTypeAndRange("new_car_hp_mc", start, end);
    }

    /**
     * Same inclusive range query as queryQuestionsByTypeAndRange, with scenario_mc written into
     * the SQL. Results are unordered, and the connection is closed before returning.
     */
    public ArrayList getScenarioMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'scenario_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getScenarioMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of signal_tft true/false questions. Returns an empty list when no connection
     * is available; an SQLException is rethrown after cleanup.
     */
    public ArrayList getSignalTftRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'signal_tft' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getSignalTF >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of signal_mc questions, following the same open, query and close sequence as
     * the methods above.
     */
    public ArrayList getSignalMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'signal_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getSignalMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of new_signal_mc questions, which the new scooter exam samples from.
     */
    public ArrayList getNewSignalMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'new_signal_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getNewSignalMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of new_car_signal_mc questions, which the new car exam samples from.
     */
    public ArrayList getNewCarSignalMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'new_car_signal_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getNewCarSignalMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of new_car_signal_mc_plus questions. The new car exam draws only one of
     * these per test.
     */
    public ArrayList getNewCarSignalMcPlusRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'new_car_signal_mc_plus' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getNewCarSignalMCPlus >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of car_signal_tft questions, used by the old car exam.
     */
    public ArrayList getCarSignalTftRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'car_signal_tft' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getCarSignalTF >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of car_signal_mc questions, used by the old car exam.
     */
    public ArrayList getCarSignalMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'car_signal_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getCarSignalMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Inclusive range of law_tft questions. It rethrows SQLException, unlike the law_mc methods
     * below.
     */
    public ArrayList getLawTftRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'law_tft' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getLawTF >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Returns from inside finally, and that return overrides the throw in the catch block. On an
     * SQLException the caller gets the rows read so far instead of an exception.
     */
    public ArrayList getLawMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'law_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getLawMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
            // 在 finally 中返回：發生錯誤時仍回傳已取得的題目
            return objects;
        }
    }

    /**
     * Inclusive range of new_law_mc questions. It has the same return-in-finally behaviour, so a
     * query error yields a partial or empty list.
     */
    public ArrayList getNewLawMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'new_law_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getNewLawMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
            // 在 finally 中返回：發生錯誤時仍回傳已取得的題目
            return objects;
        }
    }

    /**
     * Inclusive range of new_car_law_mc questions. It also returns from finally, so no
     * SQLException reaches the caller.
     */
    public ArrayList getNewCarLawMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'new_car_law_mc' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getNewCarLawMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
            // 在 finally 中返回：發生錯誤時仍回傳已取得的題目
            return objects;
        }
    }



    /**
     * Inclusive range of car_law_mc questions. It has the same return-in-finally behaviour as the
     * other law_mc range methods.
     */
    public ArrayList getCarLawMcRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions WHERE type = 'car_law_mc' AND question_number >= " + Integer.toString(start) + " AND question_number <= " + Integer.toString(end);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getCarLawMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
            // 在 finally 中返回：發生錯誤時仍回傳已取得的題目
            return objects;
        }
    }

    /**
     * The only range query with ORDER BY question_number ASC, so its list comes back in question
     * order. It rethrows SQLException like the earlier range methods.
     */
    public ArrayList getCarLawTftRange(int start, int end) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<QuestionItem> objects = new ArrayList<QuestionItem>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where type = 'car_law_tft' and question_number >= " + Integer.toString(start) + " and question_number <= " + Integer.toString(end) + " ORDER BY question_number ASC";
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem item = new QuestionItem();
                    item = this.readQuestion(cursor);
                    objects.add(item);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getCarLawTF >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            closeDatabase();
        }

        return objects;
    }

    /**
     * Looks up one question by id. The loop keeps the last matching row; if none match, the blank
     * QuestionItem created below is returned. Only its cursor is closed, which lets readMockTest
     * call it once per row while getMockTestList's cursor is still open. The return inside finally
     * also discards the rethrown SQLException.
     */
    public QuestionItem getQuestionById(int questionId) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空題目
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new QuestionItem();
        }

        QuestionItem object = new QuestionItem();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM questions where question_id = " + Integer.toString(questionId);
            cursor = this.database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    object = this.readQuestion(cursor);
                }
            }

        } catch (SQLException ex) {
            Log.e(tag, "getLawMC >>" + ex.toString());
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
            // 在 finally 中返回：發生錯誤時仍回傳目前的題目（此處不關閉資料庫）
            return object;
        }
    }

    /**
     * One question of the given type drawn at random, which the study reminder's notification
     * carries to the home screen. Returns null when the type has no question or the connection is
     * unavailable.
     */
    public QuestionItem getRandomQuestion(String type) {
        if (!isDatabaseOpen()) {
            this.open();
        }
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }
        try (Cursor cursor = this.database.rawQuery("SELECT * FROM questions WHERE type = ? ORDER BY RANDOM() LIMIT 1", new String[]{type})) {
            return cursor.moveToFirst() ? this.readQuestion(cursor) : null;
        }
    }

    /**
     * Clears every favourite flag in one statement. It uses database directly without opening it,
     * so open() must have run with no closeDatabase() since. A null field throws
     * NullPointerException, which the SQLException handler does not catch.
     */
    public void clearFavorites () {
        try {
            database.execSQL("UPDATE questions SET is_favorite= 0");
        } catch (SQLException ex) {
            Log.e(tag, "deleteMyFavoriteList >>" + ex.toString());
            throw ex;
        }
    }

    /**
     * Resets is_wrong_answer on all questions, which empties getWrongAnswerQuestionList. It has
     * the same open-before-call requirement as clearFavorites.
     */
    public void clearWrongAnswers () {
        try {
            database.execSQL("UPDATE questions SET is_wrong_answer= 0");
        } catch (SQLException ex) {
            Log.e(tag, "deleteMyWrongAnswerList >>" + ex.toString());
            throw ex;
        }
    }

    /**
     * 更新題目的模擬測驗狀態
     * @param questionId 題目ID
     * @return 更新的行數
     */
    public int updateQuestionMockedStatus(int questionId) {
        try {
            Log.d(tag, "==== 開始更新題目模擬狀態 ====");
            Log.d(tag, "題目ID: " + questionId);
            
            if (!this.isDatabaseOpen()) {
                this.open();
                Log.d(tag, "資料庫已開啟");
            }
            
            // 查詢目前題目的模擬狀態
            int currentMockedValue = 0;
            boolean questionFound = false;
            
            // Read first so an already-marked question skips the update. Only is_mocked is
            // selected, so column position 0 is that value.
            Cursor checkCursor = database.rawQuery(
                    "SELECT is_mocked FROM questions WHERE question_id = ?",
                    new String[]{String.valueOf(questionId)});
            
            if (checkCursor.moveToFirst()) {
                currentMockedValue = checkCursor.getInt(0);
                Log.d(tag, "當前模擬狀態: " + currentMockedValue);
                questionFound = true;
            } else {
                Log.w(tag, "找不到題目ID: " + questionId);
            }
            checkCursor.close();
            
            // A missing question returns 0 before any write. saveMockTestResult ignores this
            // result and still inserts a mock_tests row for that id.
            if (!questionFound) {
                Log.e(tag, "未找到題目記錄，無法更新模擬狀態");
                return 0;
            }
            
            // 如果已經是模擬狀態，不需要更新
            if (currentMockedValue > 0) {
                Log.d(tag, "題目已經是已模擬狀態，不需要更新");
                return 1; // 返回1表示操作成功（雖然實際上沒有更新）
            }
            
            ContentValues values = new ContentValues();
            values.put("is_mocked", 1);
            
            Log.d(tag, "準備更新題目模擬狀態為已模擬(1)");

            // 明確指定更新的表格和條件
            String whereClause = "question_id = ?";
            String[] whereArgs = {String.valueOf(questionId)};
            
            Log.d(tag, "更新SQL: UPDATE questions SET is_mocked = 1 WHERE " + whereClause);
            
            // 執行更新操作
            int rowsAffected = database.update("questions", values, whereClause, whereArgs);
            
            if (rowsAffected > 0) {
                Log.d(tag, "題目 " + questionId + " 模擬狀態更新成功");
            } else {
                Log.e(tag, "題目 " + questionId + " 模擬狀態更新失敗");
            }
            
            // 再次查詢確認更新結果
            Cursor verifyCursor = database.rawQuery("SELECT is_mocked FROM questions WHERE question_id = ?", 
                                                   new String[]{String.valueOf(questionId)});
            // The re-read only logs the stored value; it does not affect what is returned.
            if (verifyCursor.moveToFirst()) {
                int newValue = verifyCursor.getInt(0);
                Log.d(tag, "更新後的模擬狀態: " + newValue);
            }
            verifyCursor.close();
            
            Log.d(tag, "==== 更新題目模擬狀態完成 ====");
            return rowsAffected;
        } catch (Exception e) {
            Log.e(tag, "更新題目模擬狀態時出錯: " + e.getMessage());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 計算模擬測驗完成度
     * @param mockType 模擬測驗類型代碼
     * @return 完成度百分比 (0-100)
     */
    public float calculateMockCompletion(String mockType) {
        float completionPercentage = 0.0f;
        
        try {
            Log.d(tag, "==== 開始計算模擬測驗完成度 ====");
            Log.d(tag, "模擬測驗類型: " + mockType);
            
            if (!this.isDatabaseOpen()) {
                this.open();
                Log.d(tag, "資料庫已開啟");
            }
            
            // 1. 從 mock_types 表獲取該模擬測驗類型的題型列表
            Log.d(tag, "查詢 mock_types 表中的問題類型列表");
            Cursor typesCursor = database.rawQuery(
                    "SELECT question_types FROM mock_types WHERE type_code = ?", 
                    new String[] { mockType });
            
            Log.d(tag, "查詢 SQL: SELECT question_types FROM mock_types WHERE type_code = '" + mockType + "'");
            
            if (typesCursor.moveToFirst()) {
                String questionTypesStr = typesCursor.getString(0);
                Log.d(tag, "找到問題類型: " + questionTypesStr);
                typesCursor.close();
                
                // split does not trim, so entries must be written without spaces. For example,
                // "hp_mc, law_mc" would bind " law_mc", which matches nothing.
                String[] questionTypes = questionTypesStr.split(",");
                Log.d(tag, "問題類型數量: " + questionTypes.length);
                
                // 構建 OR 查詢條件
                StringBuilder typeConditionBuilder = new StringBuilder();
                String[] params = new String[questionTypes.length];
                
                // For "hp_mc,scenario_mc" this builds "type = ? OR type = ?" with params {"hp_mc",
                // "scenario_mc"}, one placeholder per entry.
                for (int i = 0; i < questionTypes.length; i++) {
                    if (i > 0) typeConditionBuilder.append(" OR ");
                    typeConditionBuilder.append("type = ?");
                    params[i] = questionTypes[i];
                    Log.d(tag, "問題類型 " + (i + 1) + ": " + questionTypes[i]);
                }

                // The OR group is wrapped in parentheses so the later AND is_mocked > 0 applies to
                // every listed type, not only the last one.
                String countQuery = "SELECT COUNT(*) FROM questions WHERE (" + typeConditionBuilder.toString() + ")";
                Log.d(tag, "總問題數量查詢 SQL: " + countQuery);
                Log.d(tag, "查詢參數: " + String.join(", ", params));
                
                // 獲取總題目數
                Cursor countCursor = database.rawQuery(countQuery, params);
                countCursor.moveToFirst();
                int totalQuestions = countCursor.getInt(0);
                countCursor.close();
                
                Log.d(tag, "總問題數量: " + totalQuestions);
                
                // Guards the division: a mock type with no questions stays at 0, and no completion
                // row is saved.
                if (totalQuestions > 0) {
                    String mockedQuery = "SELECT COUNT(*) FROM questions WHERE (" + typeConditionBuilder.toString() + ") AND is_mocked > 0";
                    Log.d(tag, "已完成問題數量查詢 SQL: " + mockedQuery);
                    Log.d(tag, "查詢參數: " + String.join(", ", params));
                    
                    // 獲取已模擬的題目數
                    Cursor mockedCursor = database.rawQuery(mockedQuery, params);
                    mockedCursor.moveToFirst();
                    int mockedQuestions = mockedCursor.getInt(0);
                    mockedCursor.close();
                    
                    // Worked case: 120 marked out of 480 gives 120 * 100.0f / 480 = 25.0. The
                    // float multiply keeps the fraction, so 1 of 3 gives about 33.33 rather than
                    // 33.
                    Log.d(tag, "已完成問題數量: " + mockedQuestions);
                    
                    // 計算完成度
                    completionPercentage = (mockedQuestions * 100.0f) / totalQuestions;
                    Log.d(tag, "計算的百分比: " + completionPercentage + "% = (" + mockedQuestions + " * 100) / " + totalQuestions);
                    
                    // 保存完成度記錄
                    saveMockCompletion(mockType, completionPercentage);
                    Log.d(tag, "已更新完成度記錄");
                    
                    Log.v(tag, mockType + " 模擬測驗完成度: " + completionPercentage + "% (" + mockedQuestions + "/" + totalQuestions + ")");
                    
                    // 檢查 is_mocked 欄位的所有不同值
                    Log.d(tag, "開始分析 is_mocked 欄位的值分佈...");
                    // Diagnostic only: logs how many questions hold each is_mocked value and
                    // changes nothing.
                    Cursor analyzeCursor = database.rawQuery(
                            "SELECT is_mocked, COUNT(*) FROM questions WHERE (" + typeConditionBuilder.toString() + ") GROUP BY is_mocked",
                            params);
                    if (analyzeCursor.moveToFirst()) {
                        do {
                            Log.d(tag, "is_mocked = " + analyzeCursor.getInt(0) + " 的問題有 " + analyzeCursor.getInt(1) + " 道");
                        } while (analyzeCursor.moveToNext());
                    }
                    analyzeCursor.close();
                }
            } else {
                Log.w(tag, "找不到模擬測驗類型: " + mockType);
                typesCursor.close();
            }
            
            Log.d(tag, "==== 模擬測驗完成度計算結束，結果: " + completionPercentage + "% ====");
        } catch (Exception e) {
            Log.e(tag, "計算模擬測驗完成度時出錯: " + e.getMessage());
            e.printStackTrace();
        }
        
        return completionPercentage;
    }

    /**
     * 保存模擬測驗完成度記錄
     * @param mockType 模擬測驗類型代碼
     * @param completionPercentage 完成度百分比
     */
    private void saveMockCompletion(String mockType, float completionPercentage) {
        try {
            // 確保資料庫開啟
            if (!this.isDatabaseOpen()) {
                this.open();
            }
            
            // 獲取模擬測驗類型的 ID
            Cursor typeCursor = database.rawQuery(
                    "SELECT type_id FROM mock_types WHERE type_code = ?",
                    new String[] { mockType });
            
            if (typeCursor.moveToFirst()) {
                int typeId = typeCursor.getInt(0);
                typeCursor.close();
                
                // 檢查是否已有記錄
                Cursor existingCursor = database.rawQuery(
                        "SELECT completion_id FROM mock_completion WHERE mock_type_id = ?",
                        new String[] { String.valueOf(typeId) });
                
                // 準備內容值
                ContentValues values = new ContentValues();
                values.put("mock_type_id", typeId);
                values.put("last_completion_time", System.currentTimeMillis());
                values.put("completion_percentage", completionPercentage);
                
                // Only the first existing row is updated, so the table is expected to hold at most
                // one row per mock_type_id.
                if (existingCursor.moveToFirst()) {
                    // 更新現有記錄
                    int completionId = existingCursor.getInt(0);
                    existingCursor.close();
                    
                    database.update(
                            "mock_completion",
                            values,
                            "completion_id = ?",
                            new String[] { String.valueOf(completionId) });
                    Log.v(tag, "更新了 " + mockType + " 模擬測驗完成度記錄: " + completionPercentage + "%");
                } else {
                    // 插入新記錄
                    existingCursor.close();
                    database.insert("mock_completion", null, values);
                    Log.v(tag, "創建了 " + mockType + " 模擬測驗完成度記錄: " + completionPercentage + "%");
                }
            }
        } catch (Exception e) {
            Log.e(tag, "更新模擬測驗完成度記錄時出錯: " + e.getMessage());
        }
    }

    /**
     * 重置所有模擬測驗完成度記錄及題庫is_mocked狀態
     * 用於清除所有模擬測驗記錄
     */
    public void resetMockCompletion() {
        try {
            Log.d(tag, "開始清除模擬測驗完成度記錄");
            
            // 確保資料庫開啟
            if (!this.isDatabaseOpen()) {
                this.open();
            }
            
            // 清除所有完成度記錄
            int deletedRows = database.delete("mock_completion", null, null);
            
            // 重置所有題目的模擬狀態
            ContentValues values = new ContentValues();
            values.put("is_mocked", 0);
            // A null where clause updates every row, so updatedRows equals the total number of
            // questions.
            int updatedRows = database.update("questions", values, null, null);
            
            Log.d(tag, "已清除 " + deletedRows + " 條完成度記錄");
            Log.d(tag, "已重置 " + updatedRows + " 道題目的模擬狀態");
            
        } catch (SQLException e) {
            Log.e(tag, "清除模擬測驗完成度記錄時出錯: " + e.toString());
            throw e;
        }
    }

    /**
     * 獲取模擬測驗完成度
     * @param mockType 模擬測驗類型代碼
     * @return 完成度百分比 (0-100)
     */
    public float getMockCompletionPercentage(String mockType) {
        float completionPercentage = 0.0f;
        
        try {
            // 確保資料庫開啟
            if (!this.isDatabaseOpen()) {
                this.open();
            }
            
            // 獲取完成度記錄
            Cursor cursor = database.rawQuery(
                    "SELECT mc.completion_percentage FROM mock_completion mc " +
                            "JOIN mock_types mt ON mc.mock_type_id = mt.type_id " +
                            "WHERE mt.type_code = ?",
                    new String[] { mockType });
            
            if (cursor.moveToFirst()) {
                completionPercentage = cursor.getFloat(0);
                cursor.close();
                Log.v(tag, "從記錄中獲取 " + mockType + " 模擬測驗完成度: " + completionPercentage + "%");
            } else {
                // 如果沒有記錄，則計算並保存完成度
                cursor.close();
                // calculateMockCompletion also saves the value, so the next call reads it from the
                // table.
                completionPercentage = calculateMockCompletion(mockType);
                Log.v(tag, "計算了 " + mockType + " 模擬測驗的完成度: " + completionPercentage + "%");
            }
        } catch (Exception e) {
            Log.e(tag, "獲取模擬測驗完成度時出錯: " + e.getMessage());
        }
        
        return completionPercentage;
    }

    /**
     * Scores and stores one finished mock exam. For each item it adds
     * ScoreCalculator.getScorePerQuestion to the score when the user's answer equals the
     * question's answer. Wrong or blank answers are flagged via setWrongAnswer, the question is
     * marked mocked, and a mock_tests row is inserted. It then writes one mock_info row and
     * recalculates completion. All rows share the current time in seconds as their mock number,
     * which getMockTestList later queries. Returns null when the list is empty or a required
     * insert is judged failed.
     */
    public MockInfoItem saveMockTestResult(ArrayList<MultiQuestionItem> multiQuestionItems, boolean isScooter) {
        int count = 0;
        double scoreTemp = 0.0;
        boolean mockTestTableSuccess = false;
        boolean mockInfoTableSuccess = false;

        MockInfoItem mockInfo = null;
        
        // 使用時間戳作為模擬編號
        long systemTime = System.currentTimeMillis()/1000;
        
        // An empty list skips the loop, leaves mockTestTableSuccess false, and so returns null
        // without writing mock_info.
        while (count < multiQuestionItems.size()) {

            // 為 true 時表示此題答錯（未作答也算答錯）
            boolean isCorrect = true;

            String warongAnswer = "";

            // A blank answer counts as wrong but stores no wrong_answer text. Answers are compared
            // as exact strings with equals.
            if(multiQuestionItems.get(count).getUserAnswer().equals("")){
                isCorrect = true;
                warongAnswer = "";
            } else {

                if (multiQuestionItems.get(count).getUserAnswer().equals(multiQuestionItems.get(count).getQuestionItem().getAnswer())) {

                    // Worked case: with a per-question value of 2.0, 45 matching answers make
                    // scoreTemp 90.0.
                    scoreTemp += ScoreCalculator.getScorePerQuestion(context, isScooter);
                    isCorrect = false;
                    warongAnswer = "";

                } else {
                    isCorrect = true;
                    warongAnswer = multiQuestionItems.get(count).getUserAnswer();
                }
            }

            // Only wrong or blank answers are added to the wrong-answer list here; a correct
            // answer does not clear an existing flag.
            if (isCorrect) {
                setWrongAnswer(multiQuestionItems.get(count).getQuestionItem().getId(), true);
            }

            // 更新題目的模擬測驗狀態
            updateQuestionMockedStatus(multiQuestionItems.get(count).getQuestionItem().getId());

            // updateQuestionMockedStatus has just opened the connection if it was closed, and it
            // leaves it open. That is what lets the insert below use this.database directly.
            ContentValues cv = new ContentValues();

            // 使用時間戳作為模擬編號
            cv.put("mock_number", systemTime);

            if (isCorrect) {

                cv.put("is_wrong_answer_for_mock", 1);
                cv.put("wrong_answer", warongAnswer);

            } else {

                cv.put("is_wrong_answer_for_mock", 0);
                cv.put("wrong_answer", "");

            }

            cv.put("foreign_question_id", multiQuestionItems.get(count).getQuestionItem().getId());
            // foreign_question_id ties the row back to questions, so readMockTest can reload the
            // question through getQuestionById.
            long retween = (long) this.database.insert("mock_tests", null, cv);

            // Overwritten on every row, so after the loop this flag reflects only the last
            // mock_tests insert.
            if (retween > 0) {
                mockTestTableSuccess = true;
            } else {
                mockTestTableSuccess = false;
            }
            Log.d("DBDebug","寫入 MOCK_TESTS 結果 rowId="+retween+"，資料內容: "+cv.toString());
            count++;

        }

        if (mockTestTableSuccess) {

            // 使用時間戳作為模擬編號
            ContentValues cv = new ContentValues();
            // foreign_mock_number and mock_time both get the same seconds value, which links this
            // summary to its mock_tests rows.
            cv.put("foreign_mock_number", systemTime);
            cv.put("mock_time", systemTime);
            cv.put("mock_score", scoreTemp);

            long ret = (long) this.database.insert("mock_info", null, cv);
            if(ret > 0) {
                mockInfoTableSuccess = true;
            }

        }

        // For scooters the code is new_motor_mock or motor_mock, chosen from AppPrefs; for cars
        // ScoreCalculator supplies it. Completion is therefore refreshed for the exam style
        // currently selected.
        if (mockTestTableSuccess && mockInfoTableSuccess) {

            // 計算模擬測驗完成度
            String mockTypeCode = isScooter ? 
                    (AppPrefs.isNewScooterExam(context) ? "new_motor_mock" : "motor_mock") : 
                    ScoreCalculator.getCarMockTypeCode(context);
            calculateMockCompletion(mockTypeCode);
            
            closeDatabase();
            mockInfo = new MockInfoItem();
            // The returned item narrows the seconds and the score to int, so a score of 92.5 is
            // reported as 92 while mock_info keeps the double.
            mockInfo.setForeignMockNumber((int) systemTime);
            mockInfo.setMockTime((int) systemTime);
            mockInfo.setTotalCount((int) scoreTemp);
            return mockInfo;
        } else {
            closeDatabase();
            return null;
        }

    }

    /**
     * Chooses among the four scooter builders from two settings: question mode and new versus old
     * exam. Any mode other than "unanswered_first", including null, falls to random sampling,
     * because the constant is the receiver of equals.
     */
    public ArrayList getScooterMockTestList() {
        String questionMode = AppPrefs.getQuestionMode(context);
        Log.d(tag, "機車模擬考 - 當前出題模式：" + ("unanswered_first".equals(questionMode) ? "未作答題目優先" : "隨機題目"));
        
        if ("unanswered_first".equals(questionMode)) {
            if (AppPrefs.isNewScooterExam(context)) {
                return this.getNewScooterMockTestUnansweredFirst();
            }
            return this.getOldScooterMockTestUnansweredFirst();
        } else {
            // 隨機出題模式
            if (AppPrefs.isNewScooterExam(context)) {
                return this.getNewScooterMockTestRandom();
            }
            return this.getOldScooterMockTestRandom();
        }
    }

    /**
     * New-style car exam only, with the same mode rule as getScooterMockTestList.
     */
    public ArrayList getNewCarMockTestList() {
        String questionMode = AppPrefs.getQuestionMode(context);
        Log.d(tag, "新制汽車模擬考 - 當前出題模式：" + ("unanswered_first".equals(questionMode) ? "未作答題目優先" : "隨機題目"));
        
        if ("unanswered_first".equals(questionMode)) {
            // 未作答題目優先模式
            return getNewCarMockTestUnansweredFirst();
        } else {
            // 隨機出題模式
            return getNewCarMockTestRandom();
        }
    }

    /**
     * Entry point for car exams. The new-exam setting routes to getNewCarMockTestList; otherwise
     * the old car builders are chosen by question mode.
     */
    public ArrayList getCarMockTest() {

        if (AppPrefs.isNewCarExam(context)) {
            // 汽車模擬考 - 新制汽車模擬考
            return this.getNewCarMockTestList();
        } else {
            // 汽車模擬考 - 舊制汽車模擬考
            String questionMode = AppPrefs.getQuestionMode(context);
            Log.d(tag, "汽車模擬考 - 當前出題模式：" + ("unanswered_first".equals(questionMode) ? "未作答題目優先" : "隨機題目"));

            if ("unanswered_first".equals(questionMode)) {
                // 未作答題目優先模式
                return getCarMockTestUnansweredFirst();
            } else {
                // 隨機出題模式
                return getCarMockTestRandom();
            }
        }
    }

    /**
     * Loads every answered question of one mock exam by its mock number, the seconds value
     * saveMockTestResult wrote. Each row triggers getQuestionById, so n rows make n+1 queries, all
     * before closeDatabase() in finally. An unknown number returns an empty list.
     */
    public ArrayList getMockTestList(int mockNum) {

        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回空列表
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return new ArrayList<>();
        }

        ArrayList<MockTestItem> multiQuestionItems = new ArrayList<>();

        Cursor cursor = null;

        try {

            // mockNum is written into the SQL as an int, matching the seconds value stored as
            // mock_number.
            cursor = this.database.rawQuery("SELECT * FROM mock_tests where mock_number = " + String.valueOf(mockNum), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MockTestItem multiQuestionItem = new MockTestItem();
                    multiQuestionItem = this.readMockTest(cursor);
                    multiQuestionItems.add(multiQuestionItem);
                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getMockTestList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return multiQuestionItems;
    }

    /**
     * Returns the questions listed in car_required_question_test via an inner join, so ids absent
     * from questions are dropped. It returns null, not an empty list, when the connection could
     * not be opened, so callers must check for null.
     */
    public ArrayList getCarErrorTrapQuestionList() {

        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回 null
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }

        ArrayList<QuestionItem> errorTrapQuestionItems = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery("SELECT * FROM questions INNER JOIN car_required_question_test ON questions.question_id = car_required_question_test.question_id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    errorTrapQuestionItems.add(this.readQuestion(cursor));
                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getCarErrorTrapQuestionList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return errorTrapQuestionItems;
    }

    /**
     * Same join against required_question_test. It also returns null when database is null and an
     * empty list when the table has no matches.
     */
    public ArrayList getErrorTrapQuestionList() {

        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回 null
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }

        ArrayList<QuestionItem> errorTrapQuestionItems = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery("SELECT * FROM questions INNER JOIN required_question_test ON questions.question_id = required_question_test.question_id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    errorTrapQuestionItems.add(this.readQuestion(cursor));
                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getErrorTrapQuestionList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return errorTrapQuestionItems;
    }

    /**
     * Same join against new_required_question_test, with the same null-on-no-connection rule.
     */
    public ArrayList getNewErrorTrapQuestionList() {

        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回 null
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }

        ArrayList<QuestionItem> errorTrapQuestionItems = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery("SELECT * FROM questions INNER JOIN new_required_question_test ON questions.question_id = new_required_question_test.question_id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    errorTrapQuestionItems.add(this.readQuestion(cursor));
                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getNewErrorTrapQuestionList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return errorTrapQuestionItems;
    }

    /**
     * Same join against new_car_required_question_test, with the same null-on-no-connection rule.
     */
    public ArrayList getNewCarErrorTrapQuestionList() {

        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回 null
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }

        ArrayList<QuestionItem> errorTrapQuestionItems = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery("SELECT * FROM questions INNER JOIN new_car_required_question_test ON questions.question_id = new_car_required_question_test.question_id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    errorTrapQuestionItems.add(this.readQuestion(cursor));
                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getNewCarErrorTrapQuestionList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return errorTrapQuestionItems;
    }

    /**
     * Questions with is_wrong_answer > 0. saveMockTestResult fills this list through
     * setWrongAnswer; clearWrongAnswers or removeSingleWrongAnswer empty it. Returns null when the
     * connection is unavailable.
     */
    public ArrayList getWrongAnswerQuestionList() {

        if (!isDatabaseOpen()) {
            this.open();

        }

        // 如果資料庫連接為 null，返回 null
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }

        ArrayList<QuestionItem> objecsts = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery("SELECT * FROM questions where is_wrong_answer > 0  ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem objects = new QuestionItem();
                    objects = this.readQuestion(cursor);
                    objecsts.add(objects);
                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getWrongAnswerQuestionList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return objecsts;
    }

    /**
     * Questions flagged through setFavorite. Returns null when the connection is unavailable,
     * otherwise a list that may be empty.
     */
    public ArrayList getFavoriteQuestionList() {

        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回 null
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }

        ArrayList<QuestionItem> objecsts = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery("SELECT * FROM questions where is_favorite > 0  ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionItem objects = new QuestionItem();
                    objects = this.readQuestion(cursor);
                    objecsts.add(objects);

                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getFavoriteQuestionList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return objecsts;
    }

    /**
     * Mock exam summaries, newest first by mock_time. mock_info_id breaks ties between results
     * saved in the same second.
     */
    public ArrayList getMockInfoList() {

        if (!isDatabaseOpen()) {
            this.open();
        }

        // 如果資料庫連接為 null，返回 null
        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法查詢");
            return null;
        }

        ArrayList<MockInfoItem> objects = new ArrayList<MockInfoItem>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery("SELECT * FROM mock_info ORDER BY mock_time DESC, mock_info_id DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MockInfoItem object = new MockInfoItem();
                    object = this.readMockInfo(cursor);
                    objects.add(object);

                }
            }

        } catch (SQLException ex) {

            Log.e(tag, "getMockInfoList >>" + ex.toString());
            throw ex;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return objects;
    }

    /**
     * Sets or clears one question's favourite flag and returns the number of rows changed, 0 for
     * an unknown id. The connection stays open afterwards. A null value throws
     * NullPointerException on unboxing.
     */
    public int setFavorite(Integer questionID, Boolean value) {

        if (!isDatabaseOpen()) {
            this.open();
        }

        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法寫入");
            return 0;
        }

        // The update below goes through a handle from the helper rather than this.database, after
        // checking that the helper's readable handle is open.
        if (dbHelper.getReadableDatabase().isOpen()) {

            ContentValues cv = new ContentValues();

            if (value) {

                cv.put("is_favorite", 1);

            } else {

                cv.put("is_favorite", 0);

            }

            return dbHelper.getWritableDatabase().update("questions", cv, "question_id=" + questionID, null);
        }

        return 0;

    }

    /**
     * Same pattern as setFavorite, applied to is_wrong_answer. saveMockTestResult calls it with
     * true for each wrong or blank answer, and it may be the call that opens the connection for
     * that loop.
     */
    public int setWrongAnswer(Integer questionID, Boolean value) {

        if (!isDatabaseOpen()) {
            this.open();
        }

        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法寫入");
            return 0;
        }

        if (dbHelper.getReadableDatabase().isOpen()) {

            ContentValues cv = new ContentValues();

            if (value) {

                cv.put("is_wrong_answer", 1);

            } else {

                cv.put("is_wrong_answer", 0);

            }

            return dbHelper.getWritableDatabase().update("questions", cv, "question_id=" + questionID, null);
        }

        return 0;

    }

    /**
     * Clears one question's wrong-answer flag through the database field. Returns the rows
     * changed, or 0 when the update throws an SQLException, which is logged rather than rethrown.
     */
    public int removeSingleWrongAnswer(Integer questionID) {
        if (!isDatabaseOpen()) {
            this.open();
        }

        if (this.database == null) {
            Log.e(tag, "資料庫尚未初始化，無法寫入");
            return 0;
        }

        try {

            ContentValues cv = new ContentValues();

            cv.put("is_wrong_answer", 0);

            return database.update("questions", cv, "question_id=" + questionID, null);


        }catch(SQLException ex){
            Log.e(tag, "removeSingleWrongAnswer >>"+ ex.toString());
        }

        return 0;
    }

    /**
     * Deletes all mock summaries and their answer rows, which empties getMockInfoList and
     * getMockTestList. mock_completion and is_mocked are left alone; resetMockCompletion clears
     * those. Requires an open connection, like clearFavorites.
     */
    public void deleteMockInfoAndTests() {
        try {

            database.execSQL("delete from mock_info");
            database.execSQL("delete from mock_tests");

        } catch (SQLException ex) {
            Log.e(tag, "deleteMockInfoAndTest >>" + ex.toString());
            throw ex;
        }
    }

    /**
     * Opens the file through the helper, keeps the writable handle in database, and runs
     * migrateLegacyDatabase on every open, so each migration step must be repeatable. A false
     * result from openDatabase becomes an SQLException, which is rethrown. Returns this so calls
     * can be chained.
     */
    public DataHelper open() {

        try {
            if (!dbHelper.openDatabase()) {
                Log.e(tag, "openDB: openDataBase returned false");
                throw new SQLException("openDataBase returned false");
            }
            database = dbHelper.getWritableDatabase();
            
            // 處理舊資料庫遷移
            dbHelper.migrateLegacyDatabase(database);

        } catch (SQLException ex) {
            Log.e(tag, "open >>" + ex.toString());
            throw ex;
        }

        return this;
    }

    /**
     * Brings the schema to version 18 by calling dbHelper.onUpgrade directly with the stored
     * version, then reads the version back and warns if it differs. All exceptions, including
     * those from open(), are logged and swallowed. A caller therefore cannot tell a failed upgrade
     * from a successful one except through the log.
     */
    public void upgradeDatabaseIfNeeded() {
        try {
            // 確保資料庫物件已初始化
            if (database == null) {
                Log.e(tag, "資料庫對象為 null，嘗試開啟資料庫");
                open();
                if (database == null) {
                    Log.e(tag, "無法開啟資料庫，資料庫對象仍為 null");
                    return;
                }
            }
            
            // 確保資料庫已開啟
            if (!database.isOpen()) {
                Log.i(tag, "資料庫未開啟，嘗試重新開啟");
                open();
                if (!database.isOpen()) {
                    Log.e(tag, "無法開啟資料庫，升級中止");
                    return;
                }
            }
            
            // 檢查當前資料庫版本
            int currentVersion = database.getVersion();
            Log.i(tag, "Current database version: " + currentVersion);
            
            // Versions at or above this value skip the upgrade. With version 16 stored, onUpgrade
            // is called as (16, 18).
            int targetVersion = 18;
            
            // 如果当前版本低于目标版本，执行升级
            if (currentVersion < targetVersion) {
                Log.i(tag, "Starting database upgrade from version " + currentVersion + " to " + targetVersion);
                
                // 调用QuestionDatabaseHelper的onUpgrade方法执行升级
                dbHelper.onUpgrade(database, currentVersion, targetVersion);
                
                int newVersion = database.getVersion();
                if (newVersion == targetVersion) {
                    Log.i(tag, "Database upgrade completed successfully, new version: " + newVersion);
                } else {
                    Log.w(tag, "Database upgrade warning: Expected version " + targetVersion + " but actual version is " + newVersion);
                }
            } else {
                Log.i(tag, "Database is already at the latest version: " + currentVersion);
            }
        } catch (Exception e) {
            Log.e(tag, "Error during database upgrade: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Prepares the database file through ensureDatabaseReady, before any open(). An IOException is
     * turned into java.lang.Error, which ordinary catch (Exception) blocks do not intercept.
     */
    public DataHelper createDatabase() {

        try {
            // 確保資料庫準備就緒
            dbHelper.ensureDatabaseReady();
        } catch (IOException ioe) {
            Log.e(tag, ioe.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }

        return this;
    }

    /**
     * Closes through the helper without clearing the database field. Later calls rely on
     * isDatabaseOpen() checking isOpen() to decide whether to reopen.
     */
    public void closeDatabase() {
        dbHelper.close();
    }

    /**
     * True only when a handle exists and is still open. A never-opened instance returns false
     * because database is null.
     */
    public boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }
}
