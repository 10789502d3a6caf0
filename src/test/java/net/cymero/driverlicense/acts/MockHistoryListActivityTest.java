/*
 * Checks the list of past mock exams: newest first, with each row's score and time, opening a
 * row's result, deleting the whole history behind a confirmation dialog, and the empty state that
 * starts a new exam. saveExam() writes results through DataHelper into the database that the
 * FreshQuestionBank rule provides. open() then starts the activity and drains the main looper.
 * Dialog buttons are found by their visible text and clicked through click(), which drains the
 * looper again so the deletion and the list refresh have run before the test reads the database or
 * the views.
 */
package net.cymero.driverlicense.acts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.questions.DataHelper;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;

@RunWith(RobolectricTestRunner.class)
public class MockHistoryListActivityTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;
    private DataHelper dataHelper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The application's shared DataHelper, the same object the activity reads, so saved exams
        // are visible to it.
        dataHelper = MainApplication.getDataHelper();
    }

    @Test
    public void pastExamsAreListedNewestFirstWithTheirScores() {
        // Each right answer here is worth 2 points: 40 right gives 80.0 and 45 right gives 90.0,
        // and row 0 showing 90.0 proves that the later exam comes first.
        saveExam(40);
        saveExam(45);

        MockHistoryListActivity activity = open();
        assertEquals(2, activity.recyclerview.getAdapter().getItemCount());
        assertEquals("90.0" + context.getString(R.string.scoreUnit), score(activity, 0));
        assertEquals("80.0" + context.getString(R.string.scoreUnit), score(activity, 1));
        // The delete icon is visible only while there is history to delete.
        assertEquals(View.VISIBLE, activity.deleteMockHistoryIv.getVisibility());
    }

    @Test
    public void aRowOpensItsResult() {
        MockInfoItem saved = saveExam(30);

        MockHistoryListActivity activity = open();
        activity.recyclerview.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockResultActivity.class.getName(), intent.getComponent().getClassName());
        MockInfoItem shown = intent.getParcelableExtra("mock_info");
        assertEquals(saved.getForeignMockNumber(), shown.getForeignMockNumber());
        // 30 right answers at 2 points each give a total of 60, so the extra carries the stored
        // score and not the raw count.
        assertEquals(60, shown.getTotalCount());
    }

    @Test
    public void deleteAllAsksThenClearsTheHistory() {
        saveExam(30);
        MockHistoryListActivity activity = open();

        activity.deleteMockHistoryIv.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, context.getString(R.string.delete_mock_history_cancel_btn));
        // Cancel leaves the one stored exam in place.
        assertEquals(1, dataHelper.getMockInfoList().size());

        activity.deleteMockHistoryIv.performClick();
        click(ShadowDialog.getLatestDialog(), context.getString(R.string.delete_mock_history_delete_btn));
        assertTrue(dataHelper.getMockInfoList().isEmpty());
        // After deletion the list holds a single empty row with the hint, and the delete icon
        // becomes INVISIBLE.
        assertEquals(context.getString(R.string.empty_mock_history_list_hint),
                ((TextView) activity.recyclerview.getChildAt(0).findViewById(R.id.empty_tv)).getText().toString());
        assertEquals(View.INVISIBLE, activity.deleteMockHistoryIv.getVisibility());
    }

    @Test
    public void anEmptyHistoryStartsANewExam() {
        MockHistoryListActivity activity = open();
        assertEquals(View.INVISIBLE, activity.deleteMockHistoryIv.getVisibility());
        View empty = activity.recyclerview.getChildAt(0).findViewById(R.id.empty_tv);
        assertNotNull(empty);

        ((View) empty.getParent()).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockTestActivity.class.getName(), intent.getComponent().getClassName());
        // Starting a new exam from the empty list also closes the history screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRowShowsWhenItsExamWasTakenOnTheTwentyFourHourClock() {
        saveExam(40);
        // The stored time is in seconds, so the milliseconds are divided by 1000; the calendar
        // uses the default time zone.
        long afternoon = new GregorianCalendar(2026, Calendar.MARCH, 7, 14, 5).getTimeInMillis() / 1000;
        // Writes straight to the database file, and because there is no WHERE clause every row
        // gets the new time; only one row exists here.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("questions_final_58.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE mock_info SET mock_time = ?", new Object[]{afternoon});
        }

        MockHistoryListActivity activity = open();
        // Month/day/hour:minute, with the hour on the 24-hour clock, so 14 appears and not 2.
        assertEquals("03/07/14:05", ((TextView) activity.recyclerview.getChildAt(0).findViewById(R.id.textDate)).getText().toString());
    }

    /** Stores a scooter exam with the first {@code correct} questions answered right. */
    private MockInfoItem saveExam(int correct) {
        // Questions past the first correct ones get an empty answer, which counts as wrong.
        List<QuestionItem> exam = dataHelper.getScooterMockTestList();
        ArrayList<MultiQuestionItem> answers = new ArrayList<>();
        for (int i = 0; i < exam.size(); i++) {
            MultiQuestionItem item = new MultiQuestionItem(1, exam.get(i));
            item.setUserAnswer(i < correct ? exam.get(i).getAnswer() : "");
            answers.add(item);
        }
        // Returns the stored MockInfoItem, whose mock number the row test compares with the
        // intent's extra.
        return dataHelper.saveMockTestResult(answers, true);
    }

    private MockHistoryListActivity open() {
        MockHistoryListActivity activity = Robolectric.buildActivity(MockHistoryListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String score(MockHistoryListActivity activity, int row) {
        // Child index matches the adapter position only while every row is on screen and the list
        // has not scrolled.
        return ((TextView) activity.recyclerview.getChildAt(row).findViewById(R.id.textScore)).getText().toString();
    }

    private static void click(Dialog dialog, String buttonText) {
        View button = find(dialog.getWindow().getDecorView(), buttonText);
        assertNotNull(buttonText, button);
        button.performClick();
        // Runs what the button posted, such as the deletion and the list refresh, before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first visible Button with exactly this
     * text, or null; hidden dialog buttons are skipped.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE
                && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
