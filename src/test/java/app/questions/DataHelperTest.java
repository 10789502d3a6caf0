/*
 * Runs DataHelper against the sample question bank with the FreshQuestionBank rule in place, and
 * checks its reads against count, which runs a single-number SQL query on the same bank. The tests
 * cover range and error-trap lists, favourite and wrong-answer flags, and the per-type quotas of
 * mock exams under each AppPrefs mode. They also cover the scoring and storage of a saved exam,
 * and what open() does with an older bank file or an older schema version. Some assertions, such
 * as an empty favourite list at the start and a single history row, hold only if each test begins
 * from an untouched bank.
 */
package app.questions;

import static net.cymero.driverlicense.testing.FreshQuestionBank.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.MockTestItem;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;
    private DataHelper dataHelper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The helper comes from the application's static accessor rather than from a new instance
        // made here.
        dataHelper = MainApplication.getDataHelper();
    }

    @Test
    public void rangeAndErrorTrapListsReturnTheSampleRows() {
        // The list size must equal the SQL count over the same type and number range, so the range
        // counts both ends, as BETWEEN does.
        List<QuestionItem> laws = dataHelper.getLawTftRange(1, 250);
        assertEquals(count("SELECT count(*) FROM questions WHERE type='law_tft' AND question_number BETWEEN 1 AND 250"), laws.size());
        assertFalse(laws.isEmpty());
        for (QuestionItem item : laws) {
            assertEquals("law_tft", item.getType());
            // Every returned item must have the law_tft type and a number from 1 to 250, so no
            // other type leaks into the range query.
            assertTrue(item.getNumber() >= 1 && item.getNumber() <= 250);
        }
        List<QuestionItem> errorTraps = dataHelper.getErrorTrapQuestionList();
        // Each error-trap list holds as many questions as its set table has rows, for scooter and
        // car alike.
        assertEquals(count("SELECT count(*) FROM required_question_test"), errorTraps.size());
        assertEquals(count("SELECT count(*) FROM car_required_question_test"), dataHelper.getCarErrorTrapQuestionList().size());
    }

    @Test
    public void favouriteAndWrongAnswerFlagsSetAndClear() {
        QuestionItem question = (QuestionItem) dataHelper.getLawMcRange(1, 200).get(0);
        // Favourites must start empty, which holds only on an untouched bank.
        assertTrue(dataHelper.getFavoriteQuestionList().isEmpty());

        dataHelper.setFavorite(question.getId(), true);
        List<QuestionItem> favorites = dataHelper.getFavoriteQuestionList();
        assertEquals(1, favorites.size());
        assertEquals(question.getId(), favorites.get(0).getId());
        // The returned item carries the flag as it was set, not only the matching id.
        assertTrue(favorites.get(0).isFavorite());
        dataHelper.setFavorite(question.getId(), false);
        assertTrue(dataHelper.getFavoriteQuestionList().isEmpty());

        dataHelper.setWrongAnswer(question.getId(), true);
        assertEquals(1, dataHelper.getWrongAnswerQuestionList().size());
        // The helper is opened again before clearWrongAnswers; the empty list that follows shows
        // the clear reached the flag that getWrongAnswerQuestionList reads.
        dataHelper.open();
        dataHelper.clearWrongAnswers();
        assertTrue(dataHelper.getWrongAnswerQuestionList().isEmpty());
    }

    @Test
    public void mockExamsAreDrawnByTheirTypeQuotas() {
        Map<String, Integer> oldScooter = countByType(dataHelper.getScooterMockTestList());
        // The old scooter exam draws 5+10+10+5+10+10 = 50 questions over six types; Map equality
        // ignores LinkedHashMap order, so only the per-type counts must match.
        assertEquals(quotas("hp_mc", 5, "signal_tft", 10, "signal_mc", 10, "scenario_mc", 5, "law_tft", 10, "law_mc", 10), oldScooter);

        // Confirming the first option switches scooter exams to the new-rules types, 10+5+15+20 =
        // 50, again 50 questions.
        AppPrefs.setFirstOptionConfirmed(context, true);
        assertEquals(quotas("hp_mc", 10, "scenario_mc", 5, "new_signal_mc", 15, "new_law_mc", 20),
                countByType(dataHelper.getScooterMockTestList()));

        // Car exams draw 5+10+15+10 = 40 questions by default; the second option mode switches to
        // 5+6+1+38 = 50, with a single new_car_signal_mc_plus question.
        assertEquals(quotas("car_signal_tft", 5, "car_signal_mc", 10, "car_law_tft", 15, "car_law_mc", 10),
                countByType(dataHelper.getCarMockTest()));
        AppPrefs.setSecondOptionMode(context, true);
        assertEquals(quotas("new_car_hp_mc", 5, "new_car_signal_mc", 6, "new_car_signal_mc_plus", 1, "new_car_law_mc", 38),
                countByType(dataHelper.getCarMockTest()));
    }

    @Test
    public void unansweredFirstModeDrawsQuestionsNotMockedYet() {
        // In this mode the draw prefers questions that no saved exam has used yet.
        AppPrefs.setMockQuestionMode(context, "unanswered_first");
        ArrayList<MultiQuestionItem> answered = new ArrayList<>();
        for (Object question : dataHelper.getScooterMockTestList()) {
            // Each drawn question is wrapped with no user answer, so saving records the whole
            // exam.
            answered.add(new MultiQuestionItem(1, (QuestionItem) question));
        }
        // True is passed when saving scooter exams here, and false for the car exam below.
        dataHelper.saveMockTestResult(answered, true);
        // the sample holds exactly one exam's worth of old scooter questions, all now mocked
        assertEquals(50, count("SELECT count(*) FROM questions WHERE is_mocked > 0"));
        // With no unmocked old scooter question left, the next draw still returns a full 50, so
        // the mode falls back to mocked questions rather than shortening the exam.
        assertEquals(50, dataHelper.getScooterMockTestList().size());
    }

    @Test
    public void savingAnExamScoresItAndWritesMockInfoTestsAndWrongAnswers() {
        // Questions 0 to 39 get their right answer, 40 to 44 a wrong one, and 45 to 49 none at
        // all.
        List<QuestionItem> exam = dataHelper.getScooterMockTestList();
        ArrayList<MultiQuestionItem> answers = new ArrayList<>();
        for (int i = 0; i < exam.size(); i++) {
            MultiQuestionItem item = new MultiQuestionItem(1, exam.get(i));
            if (i < 40) {
                item.setUserAnswer(exam.get(i).getAnswer());
            } else if (i < 45) {
                item.setUserAnswer("wrong");
            }
            answers.add(item);
        }

        MockInfoItem saved = dataHelper.saveMockTestResult(answers, true);
        assertNotNull(saved);
        // 40 right answers score 80, at two points each.
        assertEquals(80, saved.getTotalCount());

        List<MockInfoItem> history = dataHelper.getMockInfoList();
        assertEquals(1, history.size());
        assertEquals(80, history.get(0).getTotalCount());
        // The history row and the returned item share the foreign mock number that links the exam
        // to its mock_tests rows.
        assertEquals(saved.getForeignMockNumber(), history.get(0).getForeignMockNumber());

        List<MockTestItem> review = dataHelper.getMockTestList(saved.getForeignMockNumber());
        // The review lists all 50 questions in exam order, so index 40 is the first wrongly
        // answered question and index 45 the first unanswered one.
        assertEquals(50, review.size());
        int wrong = 0;
        for (MockTestItem item : review) {
            if (item.isWrong()) {
                wrong++;
            }
        }
        // wrong answers and unanswered questions both count as wrong
        assertEquals(10, wrong);
        // Each of the 10 wrong questions is also flagged in the wrong-answer list.
        assertEquals(10, dataHelper.getWrongAnswerQuestionList().size());
        assertEquals("wrong", review.get(40).getWrongAnswer());
        // An unanswered question stores an empty string as its wrong answer.
        assertEquals("", review.get(45).getWrongAnswer());
    }

    @Test
    public void oldCarExamScoresTwoAndAHalfPerQuestion() {
        List<QuestionItem> exam = dataHelper.getCarMockTest();
        ArrayList<MultiQuestionItem> answers = new ArrayList<>();
        for (int i = 0; i < exam.size(); i++) {
            MultiQuestionItem item = new MultiQuestionItem(1, exam.get(i));
            // Of the 40 car questions, 37 get their right answer and 3 an empty one.
            item.setUserAnswer(i < 37 ? exam.get(i).getAnswer() : "");
            answers.add(item);
        }
        // 37 x 2.5 = 92.5 is kept as 92 in mock_info
        assertEquals(92, dataHelper.saveMockTestResult(answers, false).getTotalCount());
        // Saving a car exam also writes exactly one completion row for the car_mock type.
        assertEquals(1, count("SELECT count(*) FROM mock_completion c JOIN mock_types t ON c.mock_type_id = t.type_id WHERE t.type_code = 'car_mock'"));
    }

    @Test
    public void anUnfinishedMigrationMergesEveryAnswerOfAnOlderFilesExam() throws Exception {
        // this bank already holds user data, and an earlier build began a migration it never ended
        dataHelper.setFavorite(count("SELECT min(question_id) FROM questions"), true);
        // commit() writes the flag synchronously, so it is in place before open() reads it.
        context.getSharedPreferences("legacy_migration_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("legacy_migration_attempted", true).commit();
        // an older bank beside it holds one exam of three answers
        File bank = context.getDatabasePath("questions_final_58.db");
        File older = new File(bank.getParent(), "questions_final_50.db");
        // The copy is byte for byte, so the older file has the same schema and questions, and only
        // the rows added below set it apart.
        Files.copy(bank.toPath(), older.toPath());
        // Try-with-resources closes the older database before open() reads it, so the inserted
        // rows are on disk.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(older.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO mock_info (foreign_mock_number, mock_time, mock_score) VALUES (777, 1, 90)");
            db.execSQL("INSERT INTO mock_tests (mock_number, is_wrong_answer_for_mock, foreign_question_id, wrong_answer)"
                    + " SELECT 777, 0, question_id, '' FROM questions ORDER BY question_id LIMIT 3");
        }

        dataHelper.open();
        assertEquals(1, count("SELECT count(*) FROM mock_info WHERE foreign_mock_number = 777"));
        // open() must bring in the single history row and all three answers of exam 777, despite
        // the attempted flag and the user data already present.
        assertEquals(3, count("SELECT count(*) FROM mock_tests WHERE mock_number = 777"));
    }

    @Test
    public void anUpgradeFromVersionFourteenRefreshesEveryAnswerExplanation() {
        // the bank on disk was last upgraded to version 14, and its explanations have since changed
        QuestionDatabaseHelper.getInstance(context).close();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("questions_final_58.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE questions SET analysis = 'old'");
            db.setVersion(14);
        }

        dataHelper.open();
        // Upgrading from 14 rewrites the analysis of every question and leaves the file at version
        // 18.
        assertEquals(0, count("SELECT count(*) FROM questions WHERE analysis = 'old'"));
        assertEquals(18, count("PRAGMA user_version"));
    }

    /**
     * Takes alternating type and count arguments; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException, and a value of the wrong type throws ClassCastException.
     */
    private static Map<String, Integer> quotas(Object... typeAndCount) {
        Map<String, Integer> quotas = new LinkedHashMap<>();
        for (int i = 0; i < typeAndCount.length; i += 2) {
            quotas.put((String) typeAndCount[i], (Integer) typeAndCount[i + 1]);
        }
        return quotas;
    }

    private static Map<String, Integer> countByType(List<QuestionItem> exam) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (QuestionItem question : exam) {
            // merge starts each type at 1 and adds 1 for each further occurrence; for example,
            // three law_tft questions give law_tft=3.
            counts.merge(question.getType(), 1, Integer::sum);
        }
        return counts;
    }
}
