/*
 * Drives the four error-trap screens over the sample bank and checks them against direct SQL reads
 * of the bank file. The checks cover which questions each list shows, the favourite star, the
 * explanation sheet, the answer switch and its toasts, caption colours, the long-press error mail,
 * an empty set and an unreadable table. A Screen record holds what differs between the four
 * screens, and each per-screen test loops over screens() with the same steps. rows lays the
 * RecyclerView out at a fixed size so the question rows exist as views, and row finds one by its
 * text. The bank, column, idOf and isFavourite helpers read the database file directly, each
 * opening and closing its own connection.
 */
package net.cymero.driverlicense.acts;

import static net.cymero.driverlicense.testing.Ui.latestToastText;
import static net.cymero.driverlicense.testing.Ui.open;
import static net.cymero.driverlicense.testing.ViewTree.findButton;
import static net.cymero.driverlicense.testing.ViewTree.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.SettingsStore;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

/** The four error-trap lists as the app opens them, over the sample question bank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ErrorTrapListsTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    /**
     * The application context, used for resources, prefs and the path of the bank file.
     */
    private Context context;

    /** One list: its screen, the table naming its questions and its answer-switch icons. */
    private static final class Screen {
        final Class<? extends Activity> activity;
        /**
         * Set table joined to questions on question_id to find this list's questions.
         */
        final String table;
        /**
         * The new-rules car screen names its switch answerSwitchIv, while the other three use
         * answer_switch_iv.
         */
        final int switchId;
        /**
         * The drawable the switch shows while answers are shown; iconHidden is the one it shows
         * once they are hidden.
         */
        final int iconShown;
        final int iconHidden;

        Screen(Class<? extends Activity> activity, String table, int switchId, int iconShown, int iconHidden) {
            this.activity = activity;
            this.table = table;
            this.switchId = switchId;
            this.iconShown = iconShown;
            this.iconHidden = iconHidden;
        }
    }

    private final Screen scooter = new Screen(ErrorTrapQuestionsActivity.class, "required_question_test",
            R.id.answer_switch_iv, R.drawable.ic_toggle_on, R.drawable.ic_toggle_off);
    private final Screen newScooter = new Screen(NewErrorTrapQuestionsActivity.class, "new_required_question_test",
            R.id.answer_switch_iv, R.drawable.menu_show_answer_active, R.drawable.menu_show_answer_passive);
    /**
     * The car screen shows lightbulb_close while answers are shown and lightbulb_open once they
     * are hidden.
     */
    private final Screen car = new Screen(CarErrorTrapQuestionsActivity.class, "car_required_question_test",
            R.id.answer_switch_iv, R.drawable.lightbulb_close, R.drawable.lightbulb_open);
    private final Screen newCar = new Screen(NewCarErrorTrapQuestionsActivity.class, "new_car_required_question_test",
            R.id.answerSwitchIv, R.drawable.ic_toggle_on, R.drawable.ic_toggle_off);

    /**
     * Builds a new array on each call, in the order the per-screen loops visit the screens: old
     * scooter, new scooter, car, new car.
     */
    private Screen[] screens() {
        return new Screen[]{scooter, newScooter, car, newCar};
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Called only for its effect before any screen opens or the bank file is read; the
        // returned helper is not kept.
        MainApplication.getDataHelper();
    }

    // ---- the list ----

    @Test
    public void everyListShowsTheQuestionsOfItsErrorTrapSetUnderItsTitle() {
        for (Screen screen : screens()) {
            Activity activity = open(screen.activity);
            // text is given both title ids, since the screens name their title view either
            // title_tv or titleTv.
            assertEquals(context.getString(R.string.title_error_trap), text(activity.getWindow().getDecorView(), R.id.title_tv, R.id.titleTv));
            List<String> shown = new ArrayList<>();
            for (View row : rows(activity)) {
                shown.add(text(row, R.id.questionText));
            }
            List<String> expected = column(screen, "question");
            // Both lists are sorted, so only the set of questions is compared, not their order on
            // screen.
            Collections.sort(shown);
            Collections.sort(expected);
            // The screen's class name labels which of the four failed.
            assertEquals(screen.activity.getSimpleName(), expected, shown);
            // A non-empty set leaves the switch visible; anEmptySetHidesTheAnswerSwitch checks the
            // opposite case.
            assertEquals(View.VISIBLE, activity.findViewById(screen.switchId).getVisibility());
        }
        // the new-rules car set holds a question whose options are sign pictures
        View pictureRow = row(open(newCar.activity), "下列哪一個標誌表示「停車再開」？");
        // Pictures are compared by file rather than by drawable id, because the sign aliases share
        // one file.
        assertEquals(picture(R.drawable.sign_yield), picture(createdFrom(pictureRow, R.id.img1)));
        assertEquals(picture(R.drawable.sign_stop), picture(createdFrom(pictureRow, R.id.img2)));
        assertEquals(picture(R.drawable.sign_no_entry), picture(createdFrom(pictureRow, R.id.img3)));
    }

    // ---- favourite star ----

    @Test
    public void theStarTogglesTheFavouriteAndTheBankKeepsIt() {
        for (Screen screen : screens()) {
            Activity activity = open(screen.activity);
            String question = text(rows(activity).get(0), R.id.questionText);
            // The id is looked up from the question text so the bank's flag can be read directly.
            int id = idOf(question);
            assertFalse(isFavourite(id));

            row(activity, question).findViewById(R.id.btnFavorite).performClick();
            // Idling the main looper lets any work the click posted finish before the bank is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.activity.getSimpleName(), isFavourite(id));
            // The row is found again after each click, because the list may rebind or replace its
            // row views.
            assertEquals(R.drawable.ic_star, createdFrom(row(activity, question), R.id.btnFavorite));

            row(activity, question).findViewById(R.id.btnFavorite).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(isFavourite(id));
            assertEquals(R.drawable.ic_star_outline, createdFrom(row(activity, question), R.id.btnFavorite));
        }
    }

    // ---- answer sheet ----

    @Test
    public void theExplanationButtonOpensTheSheetWithTheAnswerAndTheSignPicture() {
        // scooter, old rules: a true/false sign question shows its sign
        BottomSheetLayout sheet = openSheet(scooter, "此標誌表示車輛應停車再開。");
        // An O answer takes colorRightAnswer here, and the X answer below takes colorWrongAnswer;
        // each openSheet call opens a new activity.
        assertEquals("答案：O", text(sheet, R.id.answer_tv));
        assertEquals(ContextCompat.getColor(context, R.color.colorRightAnswer), ((TextView) sheet.findViewById(R.id.answer_tv)).getCurrentTextColor());
        assertEquals("此標誌表示車輛應停車再開。", text(sheet, R.id.question_tv));
        assertEquals("八角形紅底的「停」標誌要求車輛停車再開。", text(sheet, R.id.analysis_tv));
        assertEquals(picture(R.drawable.sign_stop), picture(createdFrom(sheet, R.id.question_iv)));

        // car: a true/false law question has no picture, and its "X" answer is coloured as such
        sheet = openSheet(car, "在高速公路上可以利用路肩超車。");
        assertEquals("答案：X", text(sheet, R.id.answer_tv));
        assertEquals(ContextCompat.getColor(context, R.color.colorWrongAnswer), ((TextView) sheet.findViewById(R.id.answer_tv)).getCurrentTextColor());
        assertEquals("路肩供緊急停車使用，不得用來超車。", text(sheet, R.id.analysis_tv));
        // A question without a picture hides the image view entirely (GONE) instead of leaving it
        // empty.
        assertEquals(View.GONE, sheet.findViewById(R.id.question_iv).getVisibility());
        sheet = openSheet(car, "汽車行經此標誌處，應停車觀察確認安全後再行。");
        assertEquals(picture(R.drawable.sign_stop), picture(createdFrom(sheet, R.id.question_iv)));

        // scooter, new rules
        sheet = openSheet(newScooter, "機車遇紅燈時可否右轉？");
        // The new-rules scooter sheet uses its own view ids for answer, question and explanation.
        assertEquals("答案：1", text(sheet, R.id.correct_answer_tv));
        assertEquals("機車遇紅燈時可否右轉？", text(sheet, R.id.instruction_tv));
        assertEquals("紅燈時除標誌允許外，不得右轉。", text(sheet, R.id.explanation_tv));

        // car, new rules: the picture the bank names, none for the sign-option question
        sheet = openSheet(newCar, "此標誌設於支道路口，表示什麼？");
        assertEquals("題目：此標誌設於支道路口，表示什麼？", text(sheet, R.id.tvQuestion));
        assertEquals("2", text(sheet, R.id.tvOption));
        assertEquals("讓路標誌表示支道車應讓幹道車先行。", text(sheet, R.id.tvDescription));
        // The picture comes from the name the bank stores; the sign-option question has none, so
        // its image view is GONE.
        assertEquals(picture(R.drawable.sign_yield), picture(createdFrom(sheet, R.id.ivImage)));
        sheet = openSheet(newCar, "下列哪一個標誌表示「停車再開」？");
        assertEquals(View.GONE, sheet.findViewById(R.id.ivImage).getVisibility());
    }

    @Test
    public void aQuestionWithoutAnalysisHasNoExplanationButton() {
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READWRITE)) {
            // question_id 1's analysis is emptied before the screen opens; the row checked below
            // is that question.
            db.execSQL("UPDATE questions SET analysis = ? WHERE question_id = ?", new Object[]{"", 1});
        }
        View row = row(open(scooter.activity), "行經無號誌交岔路口時，支線道車應暫停讓幹線道車先行。");
        // Without analysis, the explanation button is INVISIBLE and keeps its space, while the
        // answer caption still shows.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnReport).getVisibility());
        assertEquals("答案：O", text(row, R.id.captionLetter));
    }

    // ---- answer switch ----

    @Test
    public void theAnswerSwitchFlipsTheSharedFlagAndRedrawsEveryRow() {
        for (Screen screen : screens()) {
            // The flag is set to shown before each screen, so every round of the loop starts from
            // the same state.
            AppPrefs.setAnswerShown(context, true);
            Activity activity = open(screen.activity);
            ImageView answerSwitch = activity.findViewById(screen.switchId);
            assertEquals(screen.iconShown, shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            View first = rows(activity).get(0);
            // The expected answer is read from the bank for the first row's question within the
            // screen's set.
            String answer = column(screen, "answer", text(first, R.id.questionText));
            assertEquals("答案：" + answer, text(first, R.id.captionLetter));
            assertEquals("詳解", text(first, R.id.btnReport));

            // Clearing earlier toasts means latestToastText returns null when this screen shows
            // none.
            ShadowToast.reset();
            answerSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The flag is read back through SettingsStore here and through AppPrefs after the
            // second click, so both must see the same stored value.
            assertFalse(SettingsStore.getShowAnswer(context));
            assertEquals(screen.iconHidden, shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            for (View row : rows(activity)) {
                // Hiding blanks the caption and makes the explanation button INVISIBLE in every
                // row, not only the first.
                assertEquals(screen.activity.getSimpleName(), "", text(row, R.id.captionLetter));
                assertEquals(View.INVISIBLE, row.findViewById(R.id.btnReport).getVisibility());
            }
            // Only the two new-rules screens show a toast on switching; the other two switch
            // silently.
            boolean toasts = screen == newScooter || screen == newCar;
            assertEquals(toasts ? context.getString(R.string.answer_hidden) : null, latestToastText());

            answerSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppPrefs.isAnswerShown(context));
            assertEquals(screen.iconShown, shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            assertEquals("答案：" + answer, text(rows(activity).get(0), R.id.captionLetter));
            assertEquals(toasts ? context.getString(R.string.answer_shown) : null, latestToastText());
        }
    }

    @Test
    public void answerLinesAreColouredByAnswer() {
        Activity activity = open(car.activity);
        int right = ContextCompat.getColor(context, R.color.mock_test_x_color);
        int wrong = ContextCompat.getColor(context, R.color.mock_test_option_color);
        // The shoulder-overtaking question, whose answer the sheet test shows as X, takes the
        // colour held in wrong; the sign question and the multiple-choice question take the one
        // held in right.
        assertEquals(wrong, captionColour(row(activity, "在高速公路上可以利用路肩超車。")));
        assertEquals(right, captionColour(row(activity, "汽車行經此標誌處，應停車觀察確認安全後再行。")));
        assertEquals(right, captionColour(row(activity, "大型車轉彎時，機車與行人應如何？")));
    }

    // ---- long press ----

    @Test
    public void aLongPressOpensTheErrorReportThatMailsTheQuestion() {
        for (Screen screen : screens()) {
            Activity activity = open(screen.activity);
            View first = rows(activity).get(0);
            String question = text(first, R.id.questionText);
            // The long press goes to the row's LinearHeader view, and performLongClick returns
            // true only if a listener handled it.
            assertTrue(first.findViewById(R.id.LinearHeader).performLongClick());

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The positive button is found by its label text.
            findButton(dialog.getWindow().getDecorView(), context.getString(R.string.response_error_dialog_positive_btn)).performClick();
            Intent mail = shadowOf(activity).getNextStartedActivity();
            // The mail is an ACTION_SENDTO intent whose body holds the question text after the
            // "題目：" prefix.
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertTrue(screen.activity.getSimpleName(), mail.getStringExtra(Intent.EXTRA_TEXT).contains("題目：" + question));
        }
    }

    // ---- what the lists rest on ----

    @Test
    public void anEmptySetHidesTheAnswerSwitch() {
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READWRITE)) {
            // Every row of the new-rules car set is removed before its screen opens.
            db.execSQL("DELETE FROM new_car_required_question_test");
        }
        Activity activity = open(newCar.activity);
        assertTrue(rows(activity).isEmpty());
        // With no rows, the switch is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.answerSwitchIv).getVisibility());
    }

    @Test
    public void aBankThatCannotBeReadSendsTheAppBackToItsStartScreen() throws Exception {
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READWRITE)) {
            // Dropping the set table makes the screen's query fail.
            db.execSQL("DROP TABLE new_required_question_test");
        }
        Activity activity = open(newScooter.activity);
        // The adapter is never set when the bank cannot be read.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
        // Within 13 s of looper time, the screen must have finished and started SplashActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    // ---- helpers ----

    /** The question rows on screen, in order. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Measuring at exactly 1080 by 20000 px and then laying out gives the list room to create
        // views for rows beyond the window's height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        // getChildAt follows layout order, from top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(Activity activity, String question) {
        for (View row : rows(activity)) {
            if (question.equals(text(row, R.id.questionText))) {
                return row;
            }
        }
        // A missing question fails the test with its text in the message.
        throw new AssertionError("no row for " + question);
    }

    private BottomSheetLayout openSheet(Screen screen, String question) {
        Activity activity = open(screen.activity);
        // The row's explanation button opens the sheet, which must be showing at once, without
        // idling the looper.
        row(activity, question).findViewById(R.id.btnReport).performClick();
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        assertTrue(sheet.isSheetShowing());
        return sheet;
    }

    private static int createdFrom(View root, int id) {
        // getCreatedFromResId is Robolectric's record of the resource id the drawable was loaded
        // from.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The picture file behind a drawable id (the sign aliases share one file, and drawables are cached by file). */
    private String picture(int drawableId) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, alias references are followed down to the file, whose path
        // ends up in value.string.
        context.getResources().getValue(drawableId, value, true);
        return value.string.toString();
    }

    private static int captionColour(View row) {
        return ((TextView) row.findViewById(R.id.captionLetter)).getCurrentTextColor();
    }

    // ---- the question bank, read directly ----

    private SQLiteDatabase bank(int flags) {
        // Callers own the returned connection and close it with try-with-resources.
        return SQLiteDatabase.openDatabase(context.getDatabasePath("questions_final_58.db").getPath(), null, flags);
    }

    /** One column of every question the screen's set names. */
    private List<String> column(Screen screen, String column) {
        List<String> values = new ArrayList<>();
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT q." + column + " FROM questions q, " + screen.table + " r WHERE q.question_id = r.question_id", null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        // A non-empty result is required, so an empty set cannot pass by matching an empty list.
        assertFalse(values.isEmpty());
        return values;
    }

    /** One column of the question of the screen's set with this text. */
    private String column(Screen screen, String column, String question) {
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT q." + column + " FROM questions q, " + screen.table + " r WHERE q.question_id = r.question_id AND q.question = ?", new String[]{question})) {
            // Fails if the set holds no question with this text; with several matches, the first
            // row's value is used.
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private int idOf(String question) {
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT question_id FROM questions WHERE question = ?", new String[]{question})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private boolean isFavourite(int questionId) {
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT is_favorite FROM questions WHERE question_id = ?", new String[]{String.valueOf(questionId)})) {
            assertTrue(c.moveToFirst());
            // Any non-zero is_favorite counts as a favourite.
            return c.getInt(0) != 0;
        }
    }
}
