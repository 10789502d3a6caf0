/*
 * Tests the wrong-answer screen. Each test first stores one mock exam with saveMockExam, which
 * wraps bank questions with an item type and the user's answer and saves them through the data
 * helper. It then opens the screen and checks which questions are listed and how the rows, the
 * analysis sheet, the clear-all dialog, the long-press error report, the answer switch and the
 * empty hint behave. The item type saved with each question comes back as the adapter's view type.
 * open(), settle() and row() follow the same build, idle and bound-row lookup pattern as the
 * favourites tests.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flipboard.bottomsheet.BottomSheetLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.core.SettingsStore;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import net.cymero.driverlicense.testing.ViewTree;

/** My wrong answers over the sample question bank, filled by saving a mock exam as the mock screens do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MyWrongAnswerQuestionsActivityTest {

    // sample questions: law_tft (O), law_tft (X), law_mc (2), signal_tft with the stop sign (number 4, O), hp_mc (1), new_law_mc (3)
    private static final int LAW_TF_O = 1;
    private static final int LAW_TF_X = 2;
    private static final int LAW_MC = 11;
    private static final int SIGN = 21;
    private static final int HP_MC = 86;
    /**
     * The keys in the comment above decide which saved answers count as wrong.
     */
    private static final int NEW_LAW_MC = 96;

    /**
     * Each test relies on an empty wrong-answer list at start (the empty-list test taps the hint),
     * and this rule supplies the bank.
     */
    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsTheQuestionsAnsweredWrongInAMockExam() {
        // wrong, blank, right, wrong, a wrong hazard-perception and a wrong new-rules question
        saveMockExam(new int[]{LAW_TF_O, 1, LAW_TF_X, 1, LAW_MC, 2, SIGN, 3, HP_MC, 10, NEW_LAW_MC, 11},
                new String[]{"X", "", "2", "X", "2", "1"});
        MyWrongAnswerQuestionsActivity activity = open();

        // The title is the fifth entry (index 4) of home_titles_array.
        assertEquals(context.getResources().getStringArray(R.array.home_titles_array)[4], activity.titleTv.getText().toString());
        assertEquals(View.VISIBLE, activity.deleteAllWrongAnswerIv.getVisibility());
        // Against the keys, only LAW_MC's "2" matches, so five of the six saved questions are
        // listed, in saved order. LAW_TF_X's blank answer counts as wrong.
        int[] ids = {LAW_TF_O, LAW_TF_X, SIGN, HP_MC, NEW_LAW_MC};
        // These are exactly the types passed in the exam pairs, so the saved type picks each row's
        // layout.
        int[] itemTypes = {1, 1, 3, 10, 11};
        assertEquals(ids.length, activity.wrongAnswerAdapter.getItemCount());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(itemTypes[i], activity.wrongAnswerAdapter.getItemViewType(i));
            assertEquals(bank(ids[i]).getQuestion(), text(row(activity, i, R.id.textView1)));
        }
        // Row 2 is SIGN, the only listed question with a sign picture.
        assertEquals(View.VISIBLE, row(activity, 2, R.id.signImgView).getVisibility());
    }

    @Test
    public void theStarOfAWrongAnswerMarksItAsAFavourite() {
        // Answering "O" to a question keyed X makes it the single wrong answer.
        saveMockExam(new int[]{LAW_TF_X, 1}, new String[]{"O"});
        MyWrongAnswerQuestionsActivity activity = open();

        // The star marks the question as a favourite in the bank and swaps the icon to
        // ic_check_true. A second tap unmarks it.
        row(activity, 0, R.id.iconImgView).performClick();
        settle();
        assertTrue(bank(LAW_TF_X).isFavorite());
        assertEquals(R.drawable.ic_check_true, shadowOf(((ImageView) row(activity, 0, R.id.iconImgView)).getDrawable()).getCreatedFromResId());
        row(activity, 0, R.id.iconImgView).performClick();
        settle();
        assertFalse(bank(LAW_TF_X).isFavorite());
    }

    @Test
    public void analysisSheetShowsTheAnswerAndTheSignOfASignalQuestion() {
        // Both answers are "X" while both keys are O, so both rows are listed: LAW_TF_O at 0 and
        // SIGN at 1.
        saveMockExam(new int[]{LAW_TF_O, 1, SIGN, 3}, new String[]{"X", "X"});
        MyWrongAnswerQuestionsActivity activity = open();
        String answerPrefix = context.getString(R.string.answer_hint);

        row(activity, 1, R.id.baseTextView).performClick();
        BottomSheetLayout sheet = activity.bottomsheet;
        assertTrue(sheet.isSheetShowing());
        QuestionItem sign = bank(SIGN);
        ImageView picture = sheet.findViewById(R.id.question_iv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture is looked up by name from "signal_tft_" plus the question number. For sign
        // number 4 that is the drawable signal_tft_4.
        assertEquals(context.getResources().getIdentifier("signal_tft_" + sign.getNumber(), "drawable", context.getPackageName()),
                shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(answerPrefix + "O", text(sheet.findViewById(R.id.answer_tv)));
        // Key O is drawn in colorRightAnswer.
        assertEquals(ContextCompat.getColor(context, R.color.colorRightAnswer), ((TextView) sheet.findViewById(R.id.answer_tv)).getCurrentTextColor());
        assertEquals(sign.getQuestion(), text(sheet.findViewById(R.id.question_tv)));
        assertEquals(sign.getAnalysis(), text(sheet.findViewById(R.id.analysis_tv)));

        // a law question has no picture
        row(activity, 0, R.id.baseTextView).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.question_iv).getVisibility());
        assertEquals(bank(LAW_TF_O).getAnalysis(), text(sheet.findViewById(R.id.analysis_tv)));
    }

    @Test
    public void clearAllAsksFirstAndThenEmptiesTheList() {
        saveMockExam(new int[]{LAW_TF_O, 1, SIGN, 3}, new String[]{"X", "X"});
        MyWrongAnswerQuestionsActivity activity = open();

        activity.deleteAllWrongAnswerIv.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ViewTree.textsOf(dialog.getWindow().getDecorView()).contains(context.getString(R.string.delete_wrong_answer_list_message)));
        // Opening the dialog deletes nothing; both wrong answers stay stored until the delete
        // button is pressed.
        assertEquals(2, MainApplication.getDataHelper().getWrongAnswerQuestionList().size());

        ViewTree.findButton(dialog.getWindow().getDecorView(), context.getString(R.string.delete_btn)).performClick();
        settle();
        assertEquals(0, MainApplication.getDataHelper().getWrongAnswerQuestionList().size());
        assertTrue(ViewTree.textsOf(activity.recyclerview).contains(context.getString(R.string.empty_wrong_answer_list_hint)));
        // With the list empty, the clear icon becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.deleteAllWrongAnswerIv.getVisibility());
    }

    @Test
    public void longPressOnAQuestionOpensTheErrorReport() {
        saveMockExam(new int[]{LAW_TF_X, 1}, new String[]{"O"});
        MyWrongAnswerQuestionsActivity activity = open();

        // A long press on the card opens a report dialog. Its positive button starts an
        // ACTION_SENDTO mail whose body contains the question text.
        row(activity, 0, R.id.cardLinearLayout).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewTree.findButton(dialog.getWindow().getDecorView(), context.getString(R.string.response_error_dialog_positive_btn)).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(bank(LAW_TF_X).getQuestion()));
    }

    @Test
    public void answerSwitchHidesAndShowsTheAnswers() {
        saveMockExam(new int[]{LAW_TF_X, 1}, new String[]{"O"});
        // This screen reads its answer switch from SettingsStore rather than AppPrefs.
        SettingsStore.setShowAnswer(context, true);
        MyWrongAnswerQuestionsActivity activity = open();
        // The closed bulb shows while answers are shown, and the open bulb while they are hidden.
        assertEquals(R.drawable.lightbulb_close, shadowOf(activity.answerSwitchIv.getDrawable()).getCreatedFromResId());

        activity.answerSwitchIv.performClick();
        settle();
        assertFalse(SettingsStore.getShowAnswer(context));
        // The app's toasts carry a custom view, so the text is read from its TextView.
        assertEquals(context.getString(R.string.answer_hidden), text(ShadowToast.getLatestToast().getView()));
        assertEquals(R.drawable.lightbulb_open, shadowOf(activity.answerSwitchIv.getDrawable()).getCreatedFromResId());
        assertEquals("", text(row(activity, 0, R.id.answerTextView)));

        activity.answerSwitchIv.performClick();
        settle();
        assertTrue(SettingsStore.getShowAnswer(context));
        assertEquals(context.getString(R.string.answer_shown), text(ShadowToast.getLatestToast().getView()));
        // Shown answers read item_answer_prefix plus the key, "X" for LAW_TF_X.
        assertEquals(context.getString(R.string.item_answer_prefix) + "X", text(row(activity, 0, R.id.answerTextView)));
    }

    @Test
    public void theEmptyListStartsAMockExamWhenTapped() {
        MyWrongAnswerQuestionsActivity activity = open();

        // With nothing saved, the recycler holds the empty hint. Its parent view takes the click
        // that starts a mock exam and finishes this screen.
        TextView hint = activity.recyclerview.findViewById(R.id.empty_tv);
        assertEquals(context.getString(R.string.empty_wrong_answer_list_hint), text(hint));
        ((View) hint.getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockTestActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    /** Saves one mock exam: pairs of (question id, item type) with the user's answers in the same order. */
    private static void saveMockExam(int[] idsAndTypes, String[] userAnswers) {
        ArrayList<MultiQuestionItem> exam = new ArrayList<>();
        // The loop runs over userAnswers, so idsAndTypes must hold twice as many entries: extra
        // pairs are ignored, and too few throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < userAnswers.length; i++) {
            // The constructor takes the item type first, then the question.
            MultiQuestionItem item = new MultiQuestionItem(idsAndTypes[2 * i + 1], bank(idsAndTypes[2 * i]));
            item.setUserAnswer(userAnswers[i]);
            exam.add(item);
        }
        // saveMockTestResult must return non-null for the exam to count as saved.
        assertNotNull(MainApplication.getDataHelper().saveMockTestResult(exam, true));
    }

    private static QuestionItem bank(int questionId) {
        return MainApplication.getDataHelper().getQuestionById(questionId);
    }

    private static MyWrongAnswerQuestionsActivity open() {
        // setup() runs the full start-up lifecycle. settle() then lets posted loading finish
        // before rows are read.
        MyWrongAnswerQuestionsActivity activity = Robolectric.buildActivity(MyWrongAnswerQuestionsActivity.class).setup().get();
        settle();
        return activity;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(MyWrongAnswerQuestionsActivity activity, int position, int viewId) {
        // getViewByPosition returns null for an unbound position, which fails with the row named.
        View view = activity.wrongAnswerAdapter.getViewByPosition(activity.recyclerview, position, viewId);
        assertNotNull("row " + position, view);
        return view;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
