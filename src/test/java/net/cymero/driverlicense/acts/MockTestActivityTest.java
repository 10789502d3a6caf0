/*
 * Robolectric tests for the mock exam screen. Each test opens the activity, acts on its pager
 * pages, dialogs and view model, and advances the paused main looper's clock so delayed work and
 * the countdown can run. It then checks the shown text, the result activity it starts and what the
 * question bank stored. Helpers find dialog buttons by their visible text and reach page views
 * through the activity's static weak-reference list. They tally drawn question types into sorted
 * maps, so draw order does not affect the comparisons.
 */
package net.cymero.driverlicense.acts;

import static android.os.Looper.getMainLooper;
import static net.cymero.driverlicense.testing.FreshQuestionBank.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.questions.DataHelper;
import mocktest.MockTestFragment;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MockTestActivityTest {

    /**
     * The question bank rule wraps every test, and the submit test reads its count helper to query
     * the questions table directly.
     */
    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theStoredModePicksAScooterOrCarExamDrawnByTypeQuotas() {
        // With the stored mode untouched the scooter exam is drawn, and its quotas add up to
        // 5+10+10+5+10+10 = 50 pages.
        MockTestActivity scooter = open();
        assertTrue(dialogShows(ShadowDialog.getLatestDialog(), context.getString(R.string.mock_notice_title_motor)));
        assertEquals(counts("hp_mc", 5, "signal_tft", 10, "signal_mc", 10, "scenario_mc", 5, "law_tft", 10, "law_mc", 10), types(scooter));
        assertEquals(50, scooter.viewPager.getAdapter().getCount());
        assertEquals("1/50", ((TextView) page(scooter, 0).findViewById(R.id.page_number_text)).getText().toString());

        // Turning the first option mode off switches to the car exam, whose quotas add up to
        // 5+10+15+10 = 40, hence "1/40".
        AppPrefs.setFirstOptionMode(context, false);
        MockTestActivity car = open();
        assertTrue(dialogShows(ShadowDialog.getLatestDialog(), context.getString(R.string.mock_notice_title_suv)));
        assertEquals(counts("car_signal_tft", 5, "car_signal_mc", 10, "car_law_tft", 15, "car_law_mc", 10), types(car));
        assertEquals("1/40", ((TextView) page(car, 0).findViewById(R.id.page_number_text)).getText().toString());
    }

    @Test
    public void theOpeningPromptStartsTheThirtyMinuteTimer() {
        MockTestActivity activity = open();
        // Until the opening prompt is answered the clock holds at 30:00, even after two minutes.
        idle(Duration.ofMinutes(2));
        assertEquals("30:00", activity.timeTv.getText().toString());

        click(ShadowDialog.getLatestDialog(), context.getString(R.string.start_mock_test));
        // 61 seconds after starting, 30:00 minus 1:01 leaves 28:59.
        idle(Duration.ofSeconds(61));
        assertEquals("28:59", activity.timeTv.getText().toString());
        assertTrue(activity.viewModel.isTimerRunning());
    }

    @Test
    public void anAnswerIsRecordedAndThePagerMovesOnAfterTheDelayAndTheLastPageShowsItsAnswer() {
        MockTestActivity activity = begin();
        QuestionItem first = question(activity, 0);
        page(activity, 0).findViewById(R.id.option2).performClick();
        // At 600 ms the answer is already saved but the pager has not moved; by 1400 ms in total
        // it has, so the advance delay lies between the two.
        idle(Duration.ofMillis(600));
        assertEquals("2", activity.viewModel.getAnswer(first.getId()));
        assertEquals(0, activity.viewPager.getCurrentItem());
        idle(Duration.ofMillis(800));
        assertEquals(1, activity.viewPager.getCurrentItem());

        int last = activity.viewPager.getAdapter().getCount() - 1;
        // The jump skips smooth scrolling, and the two-second idle lets the last page's fragment
        // be created and unlocked before it is clicked.
        activity.viewPager.setCurrentItem(last, false);
        idle(Duration.ofSeconds(2));
        page(activity, last).findViewById(R.id.option1).performClick();
        idle(Duration.ofSeconds(3));
        // The last page has no next page, so the pager stays put and a toast shows the correct
        // answer; only its prefix is compared, built from the str_answer format.
        assertEquals(last, activity.viewPager.getCurrentItem());
        String toast = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        assertTrue(toast, toast.startsWith(context.getString(R.string.str_answer, question(activity, last).getAnswer())));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MockTestActivity activity = begin();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(dialogShows(exit, context.getString(R.string.countinue_exam)));
        // Choosing to continue keeps the activity open, and the clock text changing over five
        // seconds proves the timer still runs.
        click(exit, context.getString(R.string.strength));
        assertFalse(activity.isFinishing());
        String time = activity.timeTv.getText().toString();
        idle(Duration.ofSeconds(5));
        assertFalse(time.equals(activity.timeTv.getText().toString()));

        activity.backIv.performClick();
        // Leaving through the back icon and confirming finishes the activity without saving any
        // exam result.
        click(ShadowDialog.getLatestDialog(), context.getString(R.string.return_up));
        assertTrue(activity.isFinishing());
        assertTrue(MainApplication.getDataHelper().getMockInfoList().isEmpty());
    }

    @Test
    public void finishAsksWithTheUnansweredCountThenSubmitsAndOpensTheResult() {
        MockTestActivity activity = begin();
        // One answered question leaves 49 unanswered, which the submit prompt must report.
        page(activity, 0).findViewById(R.id.option1).performClick();
        idle(Duration.ofSeconds(2));

        activity.finishIv.performClick();
        Dialog submit = ShadowDialog.getLatestDialog();
        assertTrue(dialogShows(submit, context.getString(R.string.title_submit_body) + "\n"
                + context.getString(R.string.title_submit_question, "49")));
        // Nothing may start before the confirm button is pressed.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        click(submit, context.getString(R.string.submit_confirm_btn));

        MockInfoItem shown = resultOpenedBy(activity);
        DataHelper dataHelper = MainApplication.getDataHelper();
        MockInfoItem saved = (MockInfoItem) dataHelper.getMockInfoList().get(0);
        assertEquals(saved.getForeignMockNumber(), shown.getForeignMockNumber());
        assertEquals(saved.getTotalCount(), shown.getTotalCount());
        assertEquals(50, dataHelper.getMockTestList(shown.getForeignMockNumber()).size());
        assertEquals(50, count("SELECT count(*) FROM questions WHERE is_mocked > 0"));
        // The first page was answered with option 1, so it counts as correct only when its answer
        // is "1"; every other page is wrong, giving 50 or 49.
        int firstCorrect = "1".equals(question(activity, 0).getAnswer()) ? 1 : 0;
        assertEquals(50 - firstCorrect, dataHelper.getWrongAnswerQuestionList().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTimerRunningOutSubmits() {
        MockTestActivity activity = begin();
        // After 29 minutes the exam is still open; one more minute runs the 30-minute clock out
        // and submits by itself, scoring 0 because nothing was answered.
        idle(Duration.ofMinutes(29));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        idle(Duration.ofMinutes(1));

        MockInfoItem shown = resultOpenedBy(activity);
        assertEquals(0, shown.getTotalCount());
        assertEquals(1, MainApplication.getDataHelper().getMockInfoList().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCorrectAnswerScoresTwoPointsInScooterAndNewCarExamsAndTwoAndAHalfInTheOldCarExam() {
        // Scooter: 10 correct score 20, two points each; old car exam: 40 correct score 100, 2.5
        // each; with the second option mode on: 10 correct score 20 again.
        assertEquals(20, submitWithCorrectAnswers(open(), 10).getTotalCount());

        AppPrefs.setFirstOptionMode(context, false);
        assertEquals(100, submitWithCorrectAnswers(open(), 40).getTotalCount());

        AppPrefs.setSecondOptionMode(context, true);
        assertEquals(20, submitWithCorrectAnswers(open(), 10).getTotalCount());
    }

    @Test
    public void unansweredQuestionsCountAsWrong() {
        MockTestActivity activity = open();
        for (int page = 0; page < 10; page++) {
            QuestionItem question = question(activity, page);
            // Five right and five wrong answers leave 40 pages untouched, so the prompt shows 40,
            // the score is 5×2 = 10 and the wrong list holds 5+40 = 45.
            activity.viewModel.saveAnswer(question.getId(), page < 5 ? question.getAnswer() : wrong(question));
        }
        activity.finishIv.performClick();
        assertTrue(dialogShows(ShadowDialog.getLatestDialog(), context.getString(R.string.title_submit_body) + "\n"
                + context.getString(R.string.title_submit_question, "40")));
        click(ShadowDialog.getLatestDialog(), context.getString(R.string.submit_confirm_btn));

        assertEquals(10, resultOpenedBy(activity).getTotalCount());
        assertEquals(45, MainApplication.getDataHelper().getWrongAnswerQuestionList().size());
    }

    /**
     * Saves the right answer for the first pages through the view model, bypassing clicks and
     * delays, then submits through the finish icon and returns what the result screen received.
     */
    private MockInfoItem submitWithCorrectAnswers(MockTestActivity activity, int correct) {
        for (int page = 0; page < correct; page++) {
            QuestionItem question = question(activity, page);
            activity.viewModel.saveAnswer(question.getId(), question.getAnswer());
        }
        activity.finishIv.performClick();
        click(ShadowDialog.getLatestDialog(), context.getString(R.string.submit_confirm_btn));
        return resultOpenedBy(activity);
    }

    /**
     * Returns a different choice from the same answer set: "O" becomes "X" and vice versa; for
     * numbered answers it returns "1", or "2" when the answer is "1", so "3" yields "1".
     */
    private static String wrong(QuestionItem question) {
        String[] choices = question.getAnswer().equals("O") || question.getAnswer().equals("X")
                ? new String[] {"O", "X"} : new String[] {"1", "2", "3"};
        return choices[0].equals(question.getAnswer()) ? choices[1] : choices[0];
    }

    private MockTestActivity open() {
        // setup() drives the activity through create, start and resume, and the idle runs posted
        // work so the opening dialog and the first pages exist.
        MockTestActivity activity = Robolectric.buildActivity(MockTestActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Opens the exam, starts it from the opening prompt and lets the page unlock. */
    private MockTestActivity begin() {
        MockTestActivity activity = open();
        click(ShadowDialog.getLatestDialog(), context.getString(R.string.start_mock_test));
        idle(Duration.ofSeconds(1));
        return activity;
    }

    private static MockInfoItem resultOpenedBy(MockTestActivity activity) {
        // Takes the next recorded start and requires it to target MockResultActivity with a
        // parcelable "mock_info" extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MockResultActivity.class.getName(), intent.getComponent().getClassName());
        MockInfoItem info = intent.getParcelableExtra("mock_info");
        assertNotNull(info);
        return info;
    }

    private static View page(MockTestActivity activity, int position) {
        // The fragment for a position must already have been created and still be referenced,
        // which is why tests idle after moving the pager.
        MockTestFragment fragment = ((WeakReference<MockTestFragment>) MockTestActivity.fragmentRefs.get(position)).get();
        return fragment.getView();
    }

    private static QuestionItem question(MockTestActivity activity, int position) {
        return ((MultiQuestionItem) activity.multiQuestions.get(position)).getQuestionItem();
    }

    /**
     * Counting into a TreeMap lets the result equal the map built by counts() whatever order the
     * questions were drawn in.
     */
    private static Map<String, Integer> types(MockTestActivity activity) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Object item : activity.multiQuestions) {
            counts.merge(((MultiQuestionItem) item).getQuestionItem().getType(), 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Arguments alternate type name and count; an odd number of them would index past the end.
     */
    private static Map<String, Integer> counts(Object... typeAndCount) {
        Map<String, Integer> counts = new TreeMap<>();
        for (int i = 0; i < typeAndCount.length; i += 2) {
            counts.put((String) typeAndCount[i], (Integer) typeAndCount[i + 1]);
        }
        return counts;
    }

    private static void idle(Duration duration) {
        // idleFor advances the paused looper's clock and runs every delayed message that becomes
        // due within the span.
        shadowOf(getMainLooper()).idleFor(duration);
    }

    private static boolean dialogShows(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text, TextView.class) != null;
    }

    private static void click(Dialog dialog, String buttonText) {
        // Matching on Button, a TextView subclass, skips labels with the same text; the idle
        // afterwards lets the dismissal and any posted work run.
        View button = find(dialog.getWindow().getDecorView(), buttonText, Button.class);
        assertNotNull(buttonText, button);
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text, Class<? extends TextView> type) {
        // Depth-first search returning the first match; a hidden view never matches itself, yet
        // its children are still searched.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
