/*
 * Opens each of the six law-practice screens under Robolectric and checks what they show against
 * the question bank file, read directly with SQLite. The Screen list built by screens() holds, per
 * screen, the bank type, the question-number range of each page, the pager id and the resource
 * arrays for title and tabs. Tests either walk all six or pick one by index, so the list order
 * matters. Page contents are read by laying out a page's RecyclerView at a fixed size and
 * collecting its rows, while expected values come from queries ordered by question_id.
 */
package net.cymero.driverlicense.acts.questions;

import static net.cymero.driverlicense.testing.Ui.latestToastText;
import static net.cymero.driverlicense.testing.Ui.open;
import static net.cymero.driverlicense.testing.ViewTree.findButton;
import static net.cymero.driverlicense.testing.ViewTree.switchView;
import static net.cymero.driverlicense.testing.ViewTree.tabTitles;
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.rey.material.widget.Switch;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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

import java.util.ArrayList;
import java.util.List;

import app.core.SettingsStore;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.SettingsActivity;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

/** The law practice screens as the app builds them, over the sample question bank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LawPracticeScreensTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;

    /** One screen: its class, the bank type and page ranges it loads, its pager, title and tab arrays. */
    private static final class Screen {
        final Class<? extends Activity> activity;
        final String type;
        /**
         * One {from, to} pair per pager page, both ends inclusive as SQL BETWEEN reads them; the
         * number of pairs is also the expected page count.
         */
        final int[][] ranges;
        final int pagerId;
        final int titleArray;
        /**
         * Index into titleArray of the string the screen's toolbar title must equal.
         */
        final int titleIndex;
        /**
         * String array whose entries, in order, must match the tab titles.
         */
        final int tabArray;
        /**
         * Chooses the row view ids: true/false rows use numText, answerTextView and iconImgView,
         * multiple-choice rows use index, txv_answer and iv_icon.
         */
        final boolean trueFalse;

        Screen(Class<? extends Activity> activity, String type, int[][] ranges, int pagerId,
               int titleArray, int titleIndex, int tabArray, boolean trueFalse) {
            this.activity = activity;
            this.type = type;
            this.ranges = ranges;
            this.pagerId = pagerId;
            this.titleArray = titleArray;
            this.titleIndex = titleIndex;
            this.tabArray = tabArray;
            this.trueFalse = trueFalse;
        }
    }

    /**
     * Built fresh on each call in a fixed order that tests index into: 0 true/false law, 1 car
     * true/false, 2 and 3 multiple choice, 4 new multiple choice, 5 new car multiple choice. It
     * reads context for screen 4's tab array, so it must run after setUp.
     */
    private List<Screen> screens() {
        List<Screen> screens = new ArrayList<>();
        screens.add(new Screen(TrueFalseLawActivity.class, "law_tft", new int[][]{{1, 250}, {251, 500}, {501, 759}},
                R.id.pager, R.array.question_titles, 2, R.array.question_divisions_fa, true));
        screens.add(new Screen(CarTrueFalseLawActivity.class, "car_law_tft", new int[][]{{1, 250}, {251, 500}, {501, 662}},
                R.id.viewPager, R.array.car_questions_titles_array, 1, R.array.test_category_tab, true));
        screens.add(new Screen(MultipleChoiceLawActivity.class, "law_mc", new int[][]{{1, 200}, {201, 400}, {401, 532}},
                R.id.viewPager, R.array.license_sides_v2, 3, R.array.top_tabs_1, false));
        screens.add(new Screen(CarMultipleChoiceLawActivity.class, "car_law_mc", new int[][]{{1, 200}, {201, 400}, {401, 450}},
                R.id.viewPager, R.array.car_questions_titles_array, 2, R.array.top_tabs_1, false));
        // The tab array follows the language preference as it stands when the list is built.
        screens.add(new Screen(NewMultipleChoiceLawActivity.class, "new_law_mc", new int[][]{{1, 200}, {201, 400}, {401, 658}},
                R.id.pager, R.array.new_question_titles, 2,
                AppPrefs.isEnglish(context) ? R.array.new_mc_law_tabs_en : R.array.new_mc_law_tabs, false));
        screens.add(new Screen(NewCarMultipleChoiceLawActivity.class, "new_car_law_mc", new int[][]{{1, 200}, {201, 400}, {401, 660}},
                R.id.viewPager, R.array.license_sides_new_car, 2, R.array.top_tabs_1, false));
        return screens;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Called before any screen is opened or the bank file is read; its return value is not
        // used.
        MainApplication.getDataHelper();
    }

    // ---- pages by number range ----

    @Test
    public void everyScreenShowsItsRangesAsPagesUnderItsTitleAndTabs() {
        for (Screen screen : screens()) {
            Activity activity = open(screen.activity);
            String[] tabs = context.getResources().getStringArray(screen.tabArray);
            assertEquals(screen.activity.getSimpleName(),
                    context.getResources().getStringArray(screen.titleArray)[screen.titleIndex], text(activity, R.id.titleTv, R.id.title_tv, R.id.toolbar_titleTv));
            // Checking the count first gives a clear failure when tabs are missing before the full
            // list comparison.
            assertEquals(tabs.length, tabTitles(activity).size());
            assertEquals(java.util.Arrays.asList(tabs), tabTitles(activity));
            ViewPager pager = activity.findViewById(screen.pagerId);
            // Each range is one page, so every screen here must have exactly three pages.
            assertEquals(screen.ranges.length, pager.getAdapter().getCount());
            for (int page = 0; page < screen.ranges.length; page++) {
                // Expected numbers come from the bank in question_id order, so the shown rows must
                // follow that order and not their numbers.
                List<Integer> expected = numbers(screen.type, screen.ranges[page][0], screen.ranges[page][1]);
                // Guards against a pass where an empty range in the bank and an empty page agree.
                assertFalse(expected.isEmpty());
                assertEquals(screen.activity.getSimpleName() + " page " + page, expected, shownNumbers(rows(pageList(activity, screen, page)), screen));
            }
        }
    }

    // ---- answer switch ----

    @Test
    public void answerSwitchFlipsTheStoredFlagWithItsToastAndRedrawsEveryPage() {
        for (Screen screen : screens()) {
            // Forced on for each screen so every pass starts from the shown state.
            AppPrefs.setAnswerShown(context, true);
            Activity activity = open(screen.activity);
            ImageView answerSwitch = switchView(activity);
            assertEquals(R.drawable.ic_toggle_on, shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            // Page 2 is the last of the three pages on every screen.
            assertTrue(answerLine(activity, screen, 2).startsWith("答案："));

            answerSwitch.performClick();
            // Runs the work the click posted to the main looper before the flag, toast and pages
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(AppPrefs.isAnswerShown(context));
            assertEquals(context.getString(R.string.answer_hidden), latestToastText());
            assertEquals(R.drawable.ic_toggle_off, shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            for (int page = 0; page < screen.ranges.length; page++) {
                // Hidden answers leave the answer text empty on every page, not only the one in
                // view.
                assertEquals(screen.activity.getSimpleName() + " page " + page, "", answerLine(activity, screen, page));
            }

            answerSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppPrefs.isAnswerShown(context));
            assertEquals(context.getString(R.string.answer_shown), latestToastText());
            assertEquals(R.drawable.ic_toggle_on, shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            for (int page = 0; page < screen.ranges.length; page++) {
                String answer = firstRowQuestionAnswer(screen, page);
                // The line carries a prefix before the answer, so only its end is compared with
                // the bank value.
                assertTrue(answerLine(activity, screen, page).endsWith(answer));
            }
        }
    }

    @Test
    public void aRecreatedScreenRedrawsItsShownPagesWhenTheAnswerSwitchFlips() {
        for (Screen screen : screens()) {
            AppPrefs.setAnswerShown(context, true);
            // Recreation makes the fragment manager restore the page fragments, so the switch must
            // reach the restored ones.
            Activity activity = Robolectric.buildActivity(screen.activity).setup().recreate().get();
            shadowOf(Looper.getMainLooper()).idle();

            switchView(activity).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int pagerId = activity.findViewById(screen.pagerId).getId();
            // FragmentPagerAdapter tags its page fragments "android:switcher:<pager
            // id>:<position>", so this finds the restored page 0 without going through the
            // adapter.
            Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pagerId + ":0");
            assertEquals(screen.activity.getSimpleName(), "",
                    text(firstRow(laidOut(shown)), screen.trueFalse ? R.id.answerTextView : R.id.txv_answer));
        }
    }

    // ---- favourite mark ----

    @Test
    public void favouriteMarkTogglesAndPersistsOnTrueFalseAndMultipleChoiceRows() {
        // One true/false screen and one multiple-choice screen, since the two row layouts use
        // different star ids and drawables.
        Screen[] both = {screens().get(0), screens().get(2)};
        for (Screen screen : both) {
            Activity activity = open(screen.activity);
            View row = firstRow(pageList(activity, screen, 0));
            int star = screen.trueFalse ? R.id.iconImgView : R.id.iv_icon;
            // The bank id of page 0's first question, which is the row clicked below.
            int id = firstRowId(screen, 0);
            assertFalse(isFavourite(id));

            row.findViewById(star).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(isFavourite(id));
            // The row is fetched again after each click so the drawable is read from the row as
            // rebound after the change.
            row = firstRow(pageList(activity, screen, 0));
            assertEquals(screen.trueFalse ? R.drawable.ic_check_true : R.drawable.ok,
                    shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId());

            row.findViewById(star).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(isFavourite(id));
            row = firstRow(pageList(activity, screen, 0));
            assertEquals(screen.trueFalse ? R.drawable.ic_check_false : R.drawable.red_cross,
                    shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId());
        }
    }

    // ---- answer / explanation sheet ----

    @Test
    public void trueFalseRowOpensTheAnswerSheetOfItsQuestion() {
        // Screen 1 is a true/false screen, whose answer opens in the activity's own bottom sheet
        // layout.
        Screen screen = screens().get(1);
        Activity activity = open(screen.activity);
        String[] question = firstRowQuestion(screen, 0);
        firstRow(pageList(activity, screen, 0)).findViewById(R.id.baseTextView).performClick();

        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        assertTrue(sheet.isSheetShowing());
        // The sheet shows the answer after a prefix, the question text as details and the
        // analysis; the question image stays hidden.
        assertEquals("答案：" + question[1], text(sheet, R.id.txt_answer));
        assertEquals(question[0], text(sheet, R.id.txt_details));
        assertEquals(question[2], text(sheet, R.id.txt_analysis));
        assertEquals(View.GONE, sheet.findViewById(R.id.img_question_sheet).getVisibility());
    }

    @Test
    public void multipleChoiceRowOpensTheAnswerSheetOfItsQuestion() {
        Screen screen = screens().get(3);
        Activity activity = open(screen.activity);
        // Page 1 covers numbers 201 to 400, so its first question is a different one from page
        // 0's.
        String[] question = firstRowQuestion(screen, 1);
        firstRow(pageList(activity, screen, 1)).findViewById(R.id.btn_note).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomSheetDialog);
        assertTrue(dialog.isShowing());
        assertEquals("正確答案：" + question[1], text(dialog.findViewById(android.R.id.content), R.id.tv_title));
        assertEquals(question[0], text(dialog.findViewById(android.R.id.content), R.id.tv_description));
        assertEquals(question[2], text(dialog.findViewById(android.R.id.content), R.id.tv_answer));
        // The sheet opened from a list row hides its previous-question button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_lastQuestion).getVisibility());
    }

    @Test
    public void longPressOnAQuestionOpensTheErrorReportThatMailsIt() {
        Screen screen = screens().get(4);
        Activity activity = open(screen.activity);
        String[] question = firstRowQuestion(screen, 0);
        // A long press on a row in screen 4 opens the error report dialog.
        firstRow(pageList(activity, screen, 0)).performLongClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findButton(dialog.getWindow().getDecorView(), context.getString(R.string.response_error_dialog_positive_btn)).performClick();
        // Pressing the positive button starts a SENDTO intent whose text names the question after
        // a prefix.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("題目：" + question[0]));
    }

    // ---- bottom banner ----

    @Test
    public void bannerReportsNoAdAndIsHiddenWhenAdsAreRemovedOrOffline() {
        Screen screen = screens().get(0);
        Activity activity = open(screen.activity);
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner stays visible but holds no ad view, and no toast is shown for that.
        assertEquals(0, ((ViewGroup) banner).getChildCount());
        assertNull(ShadowToast.getLatestToast());

        // With ads removed for good, a multiple-choice screen hides its bottom banner, which uses
        // a different id from the true/false one.
        SettingsStore.setRemoveAdForever(context, true);
        assertEquals(View.GONE, open(screens().get(3).activity).findViewById(R.id.adViewBottom).getVisibility());

        SettingsStore.setRemoveAdForever(context, false);
        // A null active network counts as offline, which also hides the banner.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(screens().get(5).activity).findViewById(R.id.adViewBottom).getVisibility());
    }

    @Test
    public void theAnswerSwitchInSettingsIsTheFlagOfThePracticeScreens() {
        Screen screen = screens().get(0);
        // One click on the practice screen's switch flips the shared answer flag.
        switchView(open(screen.activity)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Switch settingsSwitch = open(SettingsActivity.class).findViewById(R.id.answerSwitchBtn);
        // The settings switch reads checked after that click, so checked there goes with answers
        // hidden: unchecking it shows the answer_shown toast.
        assertTrue(settingsSwitch.isChecked());

        settingsSwitch.setChecked(false);
        assertEquals(context.getString(R.string.answer_shown), latestToastText());
        // A new practice screen is opened each time so it reads the flag as the settings switch
        // left it.
        assertTrue(answerLine(open(screen.activity), screen, 0).startsWith("答案："));
        settingsSwitch.setChecked(true);
        assertEquals(context.getString(R.string.answer_hidden), latestToastText());
        assertEquals("", answerLine(open(screen.activity), screen, 0));
    }

    // ---- a range the bank does not fill ----

    @Test
    public void anEmptyRangeSendsTheAppBackToItsStartScreen() {
        Screen screen = screens().get(3);
        // Removes the whole third page of car_law_mc (401 to 450) straight from the bank file
        // before the screen opens.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("questions_final_58.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("DELETE FROM questions WHERE type = ? AND question_number BETWEEN ? AND ?", new Object[]{"car_law_mc", 401, 450});
        }
        Activity activity = open(screen.activity);
        // With a page that has no questions, the screen sets no adapter on its pager.
        assertNull(((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter());
        // After three seconds on the main looper the screen has finished and started
        // SplashActivity, checked by class name.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("net.cymero.driverlicense.acts.SplashActivity", restart.getComponent().getClassName());
    }

    // ---- helpers ----

    private RecyclerView pageList(Activity activity, Screen screen, int page) {
        ViewPager pager = activity.findViewById(screen.pagerId);
        // Takes the page fragment from the adapter and lays out its list; the fragment must
        // already have a view.
        return laidOut(((FragmentPagerAdapter) pager.getAdapter()).getItem(page));
    }

    private static RecyclerView laidOut(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        // An exact 1080 by 20000 size lets the list bind rows for a whole range at once, without
        // scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The question rows on screen, in order (the list header left out). */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Position 0 is the list header, and views with no adapter position report -1, so the
            // filter drops both.
            if (list.getChildAdapterPosition(child) >= 1) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static View firstRow(RecyclerView list) {
        // Throws when the page shows no question rows.
        return rows(list).get(0);
    }

    private static List<Integer> shownNumbers(List<View> rows, Screen screen) {
        List<Integer> numbers = new ArrayList<>();
        for (View row : rows) {
            // The number text must parse as an integer, or the test fails with
            // NumberFormatException.
            numbers.add(Integer.parseInt(text(row, screen.trueFalse ? R.id.numText : R.id.index)));
        }
        return numbers;
    }

    private String answerLine(Activity activity, Screen screen, int page) {
        return text(firstRow(pageList(activity, screen, page)), screen.trueFalse ? R.id.answerTextView : R.id.txv_answer);
    }

    // ---- the question bank, read directly ----

    private SQLiteDatabase bank() {
        // Opened read-only on each call; callers close it with try-with-resources.
        return SQLiteDatabase.openDatabase(context.getDatabasePath("questions_final_58.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private List<Integer> numbers(String type, int from, int to) {
        List<Integer> numbers = new ArrayList<>();
        // BETWEEN includes both ends, so {1, 250} yields numbers 1 through 250 if present.
        try (SQLiteDatabase db = bank(); Cursor c = db.rawQuery("SELECT question_number FROM questions WHERE type = ? AND question_number BETWEEN ? AND ? ORDER BY question_id",
                new String[]{type, String.valueOf(from), String.valueOf(to)})) {
            while (c.moveToNext()) {
                numbers.add(c.getInt(0));
            }
        }
        return numbers;
    }

    /** question, answer, analysis and id of the first question of a page. */
    private String[] firstRowQuestion(Screen screen, int page) {
        // LIMIT 1 with the same question_id order as the pages gives the row shown first.
        try (SQLiteDatabase db = bank(); Cursor c = db.rawQuery("SELECT question, answer, analysis, question_id FROM questions WHERE type = ? AND question_number BETWEEN ? AND ? ORDER BY question_id LIMIT 1",
                new String[]{screen.type, String.valueOf(screen.ranges[page][0]), String.valueOf(screen.ranges[page][1])})) {
            // If the range is empty, the getString calls below throw instead of returning nulls.
            c.moveToFirst();
            // All four columns come back as strings; firstRowId parses the id back to an int.
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        }
    }

    private String firstRowQuestionAnswer(Screen screen, int page) {
        return firstRowQuestion(screen, page)[1];
    }

    private int firstRowId(Screen screen, int page) {
        return Integer.parseInt(firstRowQuestion(screen, page)[3]);
    }

    private boolean isFavourite(int questionId) {
        // Any non-zero is_favorite counts as marked.
        try (SQLiteDatabase db = bank(); Cursor c = db.rawQuery("SELECT is_favorite FROM questions WHERE question_id = ?", new String[]{String.valueOf(questionId)})) {
            c.moveToFirst();
            return c.getInt(0) != 0;
        }
    }
}
