/*
 * Robolectric tests that open each sign and scenario practice screen and check what it shows
 * against the question bank, read directly with SQLite. The screens() table gives each test an
 * activity to open, the bank type and question-number ranges that form its pages, the pager and
 * banner view ids, and the expected title and tab strings. A test opens a screen and forces a
 * page's RecyclerView to lay out at a fixed size. It then compares that page's rows with
 * questions() for the same range. Some tests first change the bank through execSql, so the screen
 * reads the changed rows. Picture checks poll an image view until the loader has delivered a
 * bitmap, and Glide is torn down after each test.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flipboard.bottomsheet.BottomSheetLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.SettingsStore;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

/** The signal and scenario practice screens as the app builds them, over the sample question bank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SignalPracticeScreensTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    /**
     * Set in setUp from the Robolectric application; title() and screens() read resources through
     * it, so no Screen can be built before setUp has run.
     */
    private Context context;

    /**
     * Chooses the view ids a row is checked through: TRUE_FALSE rows use iconImgView and
     * signImgView, the other kinds use iv_icon, and pictures differ per kind in assertPictures.
     */
    private enum Row { TRUE_FALSE, SIGNAL, SCENARIO, PLUS }

    /** One screen: its class, the bank type and page ranges it loads, its views, title and tab arrays. */
    private static final class Screen {
        final Class<? extends Activity> activity;
        final String type;
        /**
         * Inclusive {from, to} question_number pairs, one per pager page, passed to the BETWEEN in
         * questions(); {{1, 100}, {101, 176}} means two pages, and ranges.length is the expected
         * page count.
         */
        final int[][] ranges;
        /**
         * The pager and banner ids vary between screens' layouts, so each screen carries its own.
         */
        final int pagerId;
        final int bannerId;
        /**
         * Held as the resolved string, not a resource id, because most titles are entries of
         * string arrays.
         */
        final String title;
        /**
         * A string-array resource whose entries must equal the screen's tab titles, in order.
         */
        final int tabArray;
        final Row row;

        Screen(Class<? extends Activity> activity, String type, int[][] ranges, int pagerId, int bannerId,
               String title, int tabArray, Row row) {
            this.activity = activity;
            this.type = type;
            this.ranges = ranges;
            this.pagerId = pagerId;
            this.bannerId = bannerId;
            this.title = title;
            this.tabArray = tabArray;
            this.row = row;
        }
    }

    /**
     * Reads entry index of a string-array resource; an index past the array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String title(int array, int index) {
        return context.getResources().getStringArray(array)[index];
    }

    /**
     * Builds a new list on each call, one Screen per practice screen, eight in all; the loops in
     * the tests visit them in this order.
     */
    private List<Screen> screens() {
        List<Screen> screens = new ArrayList<>();
        screens.add(new Screen(TrueFalseSignalActivity.class, "signal_tft", new int[][]{{1, 100}, {101, 176}}, R.id.pager, R.id.adView,
                title(R.array.question_titles, 4), R.array.question_signals_tests_fa, Row.TRUE_FALSE));
        screens.add(new Screen(CarTrueFalseSignalActivity.class, "car_signal_tft", new int[][]{{1, 100}, {101, 200}, {201, 240}}, R.id.view_pager, R.id.ad_view_bottom,
                title(R.array.car_questions_titles_array, 3), R.array.test_category_tab, Row.TRUE_FALSE));
        screens.add(new Screen(MultiChoiceSignalActivity.class, "signal_mc", new int[][]{{1, 100}, {101, 152}}, R.id.viewPager, R.id.adViewBottom,
                title(R.array.question_titles, 5), R.array.mc_signal_tabs, Row.SIGNAL));
        screens.add(new Screen(CarMultiChoiceSignalActivity.class, "car_signal_mc", new int[][]{{1, 100}, {101, 137}}, R.id.viewPager, R.id.adViewBottom,
                title(R.array.car_questions_titles_array, 4), R.array.car_mc_signal_tabs, Row.SIGNAL));
        screens.add(new Screen(NewMultiChoiceSignalActivity.class, "new_signal_mc", new int[][]{{1, 100}, {101, 149}}, R.id.viewPager, R.id.adViewBottom,
                title(R.array.new_question_titles, 3), R.array.mc_new_signals_highway, Row.SIGNAL));
        screens.add(new Screen(NewCarMultiChoiceSignalActivity.class, "new_car_signal_mc", new int[][]{{1, 100}, {101, 186}}, R.id.viewPager, R.id.adViewBottom,
                title(R.array.license_sides_new_car, 3), R.array.mc_new_signals, Row.SIGNAL));
        screens.add(new Screen(MultiChoiceScenarioActivity.class, "scenario_mc", new int[][]{{1, 120}}, R.id.viewPager, R.id.adViewBottom,
                title(R.array.question_titles, 6), R.array.test_by_category_tab, Row.SCENARIO));
        // The only screen whose title is a single string resource rather than an array entry.
        screens.add(new Screen(NewCarMultiChoiceSignalPlusActivity.class, "new_car_signal_mc_plus", new int[][]{{1, 100}, {101, 186}}, R.id.viewPager, R.id.adViewBottom,
                context.getString(R.string.title_signal_mc_plus), R.array.mc_new_signals, Row.PLUS));
        return screens;
    }

    /**
     * Looks a screen up by class identity and throws an AssertionError naming the class when the
     * table has no entry for it, so an unknown class fails the test at once.
     */
    private Screen screen(Class<? extends Activity> activity) {
        for (Screen screen : screens()) {
            if (screen.activity == activity) {
                return screen;
            }
        }
        throw new AssertionError(activity.getSimpleName());
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MainApplication.getDataHelper();
    }

    @After
    public void tearDown() {
        // Tears down Glide's singleton, so a picture loaded in one test is not served from the
        // previous test's loader.
        Glide.tearDown();
    }

    // ---- pages by number range, with their pictures ----

    @Test
    public void everyScreenShowsItsRangesAsPagesWithTheirPictures() {
        for (Screen screen : screens()) {
            Activity activity = open(screen.activity);
            String name = screen.activity.getSimpleName();
            // Three candidate title ids are passed because the screens' layouts name their title
            // view differently.
            assertEquals(name, screen.title, text(activity.getWindow().getDecorView(), R.id.titleTv, R.id.title_tv, R.id.toolbar_titleTv));
            assertEquals(name, Arrays.asList(context.getResources().getStringArray(screen.tabArray)), tabTitles(activity));
            ViewPager pager = activity.findViewById(screen.pagerId);
            // One adapter page per range.
            assertEquals(name, screen.ranges.length, pager.getAdapter().getCount());
            for (int page = 0; page < screen.ranges.length; page++) {
                List<String[]> expected = questions(screen.type, screen.ranges[page][0], screen.ranges[page][1]);
                // Guards against a vacuous pass: an empty range would make the row count check
                // below compare zero with zero.
                assertFalse(expected.isEmpty());
                List<View> rows = rows(pageList(activity, screen, page));
                // This count matches only because pageList lays the list out tall enough for every
                // row of the range to be bound at once.
                assertEquals(name + " page " + page, expected.size(), rows.size());
                for (int i = 0; i < rows.size(); i++) {
                    String[] question = expected.get(i);
                    String where = name + " page " + page + " question " + question[NUMBER];
                    assertEquals(where, question[NUMBER], text(rows.get(i), R.id.numText, R.id.index));
                    assertEquals(where, question[TEXT], text(rows.get(i), R.id.textView1, R.id.question_text));
                    assertPictures(where, screen, rows.get(i), question);
                }
            }
        }
    }

    // ---- answer switch ----

    @Test
    public void answerSwitchFlipsTheStoredFlagWithItsToastAndRedrawsEveryPage() {
        for (Screen screen : screens()) {
            String name = screen.activity.getSimpleName();
            // The flag is set to shown before the screen opens, so the first click must turn
            // answers off and the second back on.
            AppPrefs.setAnswerShown(context, true);
            Activity activity = open(screen.activity);
            ImageView answerSwitch = switchView(activity);
            // Compares the files the drawables resolve to rather than ids, so a screen's own alias
            // for the shared toggle icon still matches.
            assertEquals(name, file(R.drawable.ic_toggle_on), file(shadowOf(answerSwitch.getDrawable()).getCreatedFromResId()));

            answerSwitch.performClick();
            // Runs posted work so the toast, the icon change and the page redraw have happened
            // before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(AppPrefs.isAnswerShown(context));
            assertEquals(name, context.getString(R.string.answer_hidden), latestToastText());
            assertEquals(name, file(R.drawable.ic_toggle_off), file(shadowOf(answerSwitch.getDrawable()).getCreatedFromResId()));
            for (int page = 0; page < screen.ranges.length; page++) {
                // Every page, not only the current one, must drop its answer line.
                assertEquals(name + " page " + page, "", answerLine(activity, screen, page));
            }

            answerSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppPrefs.isAnswerShown(context));
            assertEquals(name, context.getString(R.string.answer_shown), latestToastText());
            assertEquals(name, file(R.drawable.ic_toggle_on), file(shadowOf(answerSwitch.getDrawable()).getCreatedFromResId()));
            for (int page = 0; page < screen.ranges.length; page++) {
                // answerLine reads the first row, so the first question of each page's range
                // supplies the expected answer.
                String answer = questions(screen.type, screen.ranges[page][0], screen.ranges[page][1]).get(0)[ANSWER];
                assertEquals(name + " page " + page, "答案：" + answer, answerLine(activity, screen, page));
            }
        }
    }

    // ---- favourite mark ----

    @Test
    public void favouriteMarkTogglesAndPersistsOnEveryKindOfRow() {
        // One screen for each Row kind, in the order TRUE_FALSE, SIGNAL, SCENARIO, PLUS.
        Class<?>[] kinds = {CarTrueFalseSignalActivity.class, NewMultiChoiceSignalActivity.class,
                MultiChoiceScenarioActivity.class, NewCarMultiChoiceSignalPlusActivity.class};
        for (Class<?> kind : kinds) {
            // kinds is a Class<?> array, so each entry is cast; every entry is an Activity
            // subclass.
            @SuppressWarnings("unchecked")
            Screen screen = screen((Class<? extends Activity>) kind);
            String name = screen.activity.getSimpleName();
            Activity activity = open(screen.activity);
            int star = screen.row == Row.TRUE_FALSE ? R.id.iconImgView : R.id.iv_icon;
            // The first question of the first page; isFavourite later reads the stored flag by
            // this id.
            int id = Integer.parseInt(questions(screen.type, screen.ranges[0][0], screen.ranges[0][1]).get(0)[ID]);
            // Precondition: the question starts unmarked, otherwise the first toggle would unmark
            // it and the asserts would invert.
            assertFalse(name, isFavourite(id));

            // a finger on the first row's star as the screen lays it out, under no tab strip
            ViewPager pager = activity.findViewById(screen.pagerId);
            // A real touch at the star's laid-out position, not performClick, so the test fails if
            // anything drawn over the star takes the tap; the page's view is taken as the pager
            // laid it out, without pageList's forced layout.
            tap(activity, firstRow(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview)).findViewById(star));
            assertTrue(name, isFavourite(id));
            // Marking shows ic_check_true on true/false rows and ok on the other kinds.
            assertEquals(name, screen.row == Row.TRUE_FALSE ? R.drawable.ic_check_true : R.drawable.ok, starOf(activity, screen, star));

            // The second toggle uses performClick on the relaid-out list.
            firstRow(pageList(activity, screen, 0)).findViewById(star).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(name, isFavourite(id));
            assertEquals(name, screen.row == Row.TRUE_FALSE ? R.drawable.ic_check_false : R.drawable.red_cross, starOf(activity, screen, star));
        }
    }

    // ---- answer sheet ----

    @Test
    public void trueFalseSignalRowsOpenTheAnswerSheetWithTheirSign() {
        for (Screen screen : new Screen[]{screen(TrueFalseSignalActivity.class), screen(CarTrueFalseSignalActivity.class)}) {
            String name = screen.activity.getSimpleName();
            Activity activity = open(screen.activity);
            // Uses the first question of the second range, so a page other than the first is
            // tested.
            String[] question = questions(screen.type, screen.ranges[1][0], screen.ranges[1][1]).get(0);
            firstRow(pageList(activity, screen, 1)).findViewById(R.id.baseTextView).performClick();

            BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
            assertTrue(name, sheet.isSheetShowing());
            assertEquals(name, "答案：" + question[ANSWER], text(sheet, R.id.txt_answer));
            assertEquals(name, question[TEXT], text(sheet, R.id.txt_details));
            assertEquals(name, question[ANALYSIS], text(sheet, R.id.txt_analysis));
            // The sheet's picture is the drawable the question names.
            assertPicture(name, sheet.findViewById(R.id.img_question_sheet), drawable(question[IMAGE]));
        }
    }

    // ---- pictures a question does not name, or the app does not have ----

    @Test
    public void aSignalQuestionWithoutItsOwnPictureShowsTheSignOfItsTypeAndNumber() {
        Screen screen = screen(MultiChoiceSignalActivity.class);
        String[] first = questions(screen.type, 1, 100).get(0);
        String[] second = questions(screen.type, 1, 100).get(1);
        // the first names no picture of its own, the second names another sign than its number's
        execSql("UPDATE questions SET question_image = '' WHERE question_id = ?", first[ID]);
        // Gives the second question the first question's image name, so the picture shown comes
        // from the image column and not from its number.
        execSql("UPDATE questions SET question_image = ? WHERE question_id = ?", first[IMAGE], second[ID]);

        List<View> rows = rows(pageList(open(screen.activity), screen, 0));
        // If the first question's number were 7, the expected fallback would be drawable
        // signal_mc_7.
        assertPicture("no own picture", rows.get(0).findViewById(R.id.iv_signal), drawable("signal_mc_" + first[NUMBER]));
        assertPicture("own picture", rows.get(1).findViewById(R.id.iv_signal), drawable(first[IMAGE]));
    }

    @Test
    public void aPictureTheAppDoesNotHaveLeavesItsPlaceEmpty() {
        Screen scenario = screen(MultiChoiceScenarioActivity.class);
        String[] first = questions(scenario.type, 1, 120).get(0);
        // Moves the question to number 119, still inside the 1..120 range; the row then looks for
        // scenario_mc_119, which the test expects the app not to have.
        execSql("UPDATE questions SET question_number = 119 WHERE question_id = ?", first[ID]);
        Screen plus = screen(NewCarMultiChoiceSignalPlusActivity.class);
        String[] plusFirst = questions(plus.type, 1, 100).get(0);
        // Points the third option at a drawable name the app does not have.
        execSql("UPDATE questions SET mc_question_3 = 'sign_not_drawn' WHERE question_id = ?", plusFirst[ID]);

        ImageView scene = firstRow(pageList(open(scenario.activity), scenario, 0)).findViewById(R.id.iv_signal);
        // Waits for any load to finish, so a picture arriving late would still fail the null
        // check.
        settle();
        assertNull(scene.getDrawable());

        View row = firstRow(pageList(open(plus.activity), plus, 0));
        // The missing option keeps its space as INVISIBLE rather than GONE, while the first option
        // stays VISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.option2_image).getVisibility());
        assertNull(((ImageView) row.findViewById(R.id.option2_image)).getDrawable());
        assertEquals(View.VISIBLE, row.findViewById(R.id.option0_image).getVisibility());
    }

    // ---- long press ----

    @Test
    public void longPressOnAScenarioQuestionOpensTheErrorReportThatMailsIt() {
        Screen screen = screen(MultiChoiceScenarioActivity.class);
        Activity activity = open(screen.activity);
        String[] question = questions(screen.type, 1, 120).get(0);
        firstRow(pageList(activity, screen, 0)).performLongClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is found by its label text.
        findButton(dialog.getWindow().getDecorView(), context.getString(R.string.response_error_dialog_positive_btn)).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail text holds the question after the question-label prefix.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("題目：" + question[TEXT]));
    }

    // ---- bottom banner ----

    @Test
    public void bannerReportsNoAdAndIsHiddenWhenAdsAreRemoved() {
        for (Screen screen : screens()) {
            // Clears toasts so one shown by the previous screen cannot satisfy or break the checks
            // below.
            ShadowToast.reset();
            View banner = open(screen.activity).findViewById(screen.bannerId);
            // No ad view is attached under test, so the banner container has no children.
            assertEquals(0, ((ViewGroup) banner).getChildCount());
            // the true/false sign screen tells of a failed load and hides the banner; the others
            // keep it, as they act only when an ad is closed
            if (screen.activity == TrueFalseSignalActivity.class) {
                assertEquals(View.GONE, banner.getVisibility());
                assertEquals(context.getString(R.string.ad_loading_failed),
                        ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            } else {
                assertEquals(screen.activity.getSimpleName(), View.VISIBLE, banner.getVisibility());
                assertNull(ShadowToast.getLatestToast());
            }
        }

        // The setting stays set for the rest of this test, so every screen opened after it must
        // hide its banner.
        SettingsStore.setRemoveAdForever(context, true);
        for (Screen screen : screens()) {
            assertEquals(screen.activity.getSimpleName(), View.GONE, open(screen.activity).findViewById(screen.bannerId).getVisibility());
        }
    }

    // ---- a range the bank does not fill ----

    @Test
    public void anEmptyPicturePageSendsTheAppBackToItsStartScreen() throws Exception {
        Screen screen = screen(NewCarMultiChoiceSignalPlusActivity.class);
        // Empties the plus screen's second range, 101 to 186.
        execSql("DELETE FROM questions WHERE type = ? AND question_number BETWEEN 101 AND 186", screen.type);
        Activity activity = open(screen.activity);
        // With a page's range empty, the screen never sets an adapter on its pager.
        assertNull(((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter());
        // Advances the main looper's clock by 13 seconds so that delayed work runs; the restart is
        // expected within that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(13));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The start screen's class is compared by name.
        assertEquals("net.cymero.driverlicense.acts.SplashActivity", restart.getComponent().getClassName());
    }

    // ---- helpers ----

    private RecyclerView pageList(Activity activity, Screen screen, int page) {
        // getItem(page) supplies the page's fragment, whose view must already exist.
        ViewPager pager = activity.findViewById(screen.pagerId);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // An exact 1080 by 20000 px size is tall enough for a whole range to bind at once; 100
        // rows fit if each is under 200 px high, so rows() sees them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The question rows on screen, in order (a list header left out). */
    private static List<View> rows(RecyclerView list) {
        // BaseQuickAdapter places header views at the first adapter positions; with one header,
        // position 0 is the header and question rows start at 1.
        int headers = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Children with no bound position report RecyclerView.NO_POSITION (-1), which is below
            // any header count, so they are left out too.
            if (list.getChildAdapterPosition(child) >= headers) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static View firstRow(RecyclerView list) {
        // Throws IndexOutOfBoundsException when the list shows no question rows.
        return rows(list).get(0);
    }

    /** A tap at the middle of a view where the screen shows it: the touch goes to whatever is drawn on top there. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        // The window location, not the parent-relative one, so the event coordinates match what
        // the activity receives.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatched through the activity, so the view hierarchy picks the target that covers the
        // point; the up event follows 50 ms after the down.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers the touch posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int starOf(Activity activity, Screen screen, int star) {
        ImageView icon = firstRow(pageList(activity, screen, 0)).findViewById(star);
        // The resource id the icon's current drawable was created from, read after pageList has
        // laid the page out again.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String answerLine(Activity activity, Screen screen, int page) {
        // The answer view has different ids on the different row layouts.
        return text(firstRow(pageList(activity, screen, page)), R.id.answerTextView, R.id.txv_answer);
    }

    private void assertPictures(String where, Screen screen, View row, String[] question) {
        switch (screen.row) {
            case TRUE_FALSE:
                assertPicture(where, row.findViewById(R.id.signImgView), drawable(question[IMAGE]));
                break;
            case SIGNAL:
                assertPicture(where, row.findViewById(R.id.iv_signal), drawable(question[IMAGE]));
                break;
            case SCENARIO:
                // Scenario rows take their picture from the question number, e.g. number 12 gives
                // scenario_mc_12, not from the image column.
                assertPicture(where, row.findViewById(R.id.iv_signal), drawable("scenario_mc_" + question[NUMBER]));
                break;
            case PLUS:
                // The three option columns sit at OPTION_1, OPTION_1 + 1 and OPTION_1 + 2, that is
                // indices 6, 7 and 8.
                assertPicture(where, row.findViewById(R.id.option0_image), drawable(question[OPTION_1]));
                assertPicture(where, row.findViewById(R.id.option1_image), drawable(question[OPTION_1 + 1]));
                assertPicture(where, row.findViewById(R.id.option2_image), drawable(question[OPTION_1 + 2]));
                break;
        }
    }

    private int drawable(String name) {
        // getIdentifier returns 0 for an unknown name; the assert fails with that name as its
        // message.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        assertTrue(name, id != 0);
        return id;
    }

    /** The picture an image view shows once its loading has finished matches the drawable's pixels. */
    private void assertPicture(String where, ImageView view, int drawableId) {
        Bitmap expected = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap shown = null;
        // Up to 250 rounds of settle at about 100 ms each, roughly 25 s; only a BitmapDrawable
        // ends the wait, so a drawable of any other kind keeps it polling.
        for (int i = 0; i < 250 && shown == null; i++) {
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable) {
                shown = ((BitmapDrawable) d).getBitmap();
            } else {
                settle();
            }
        }
        assertNotNull(where + ": no picture", shown);
        // Sizes must match exactly before any pixels are compared.
        assertEquals(where, expected.getWidth(), shown.getWidth());
        assertEquals(where, expected.getHeight(), shown.getHeight());
        for (int x = 0; x < expected.getWidth(); x++) {
            for (int y = 0; y < expected.getHeight(); y++) {
                int a = expected.getPixel(x, y);
                int b = shown.getPixel(x, y);
                // Each colour channel may differ by at most 39; alpha is not compared.
                assertTrue(where + " at " + x + "," + y, Math.abs(Color.red(a) - Color.red(b)) < 40
                        && Math.abs(Color.green(a) - Color.green(b)) < 40 && Math.abs(Color.blue(a) - Color.blue(b)) < 40);
            }
        }
    }

    /** Lets the picture loader's background work finish and post its results. */
    private static void settle() {
        // Five rounds of a 20 ms sleep and a main-looper idle, about 100 ms in all, give
        // background work time to post results that the idle then runs.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The file a drawable resolves to, so that a screen's own name for a shared icon compares equal. */
    private String file(int drawableId) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, getValue follows alias references to the final file path, which
        // value.string then holds.
        context.getResources().getValue(drawableId, value, true);
        return value.string.toString();
    }

    // ---- the question bank, read directly ----

    private static final int ID = 0, NUMBER = 1, TEXT = 2, ANSWER = 3, ANALYSIS = 4, IMAGE = 5, OPTION_1 = 6;

    private SQLiteDatabase bank(int flags) {
        // Opens the app's database file directly on each call; every caller closes it with
        // try-with-resources.
        return SQLiteDatabase.openDatabase(context.getDatabasePath("questions_final_58.db").getPath(), null, flags);
    }

    /** id, number, question, answer, analysis, image and the three options of a range, in the order the screens list them. */
    private List<String[]> questions(String type, int from, int to) {
        List<String[]> questions = new ArrayList<>();
        // BETWEEN is inclusive, and rows are ordered by question_id on the assumption that the
        // screens list them in that order.
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(
                "SELECT question_id, question_number, question, answer, analysis, question_image, mc_question_1, mc_question_2, mc_question_3"
                        + " FROM questions WHERE type = ? AND question_number BETWEEN ? AND ? ORDER BY question_id",
                new String[]{type, String.valueOf(from), String.valueOf(to)})) {
            while (c.moveToNext()) {
                // One slot per selected column, in the order of the index constants; a null column
                // stays null.
                String[] row = new String[9];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                questions.add(row);
            }
        }
        return questions;
    }

    private void execSql(String sql, Object... args) {
        // Writes to the file the screens read, so it must run before open() for the change to
        // show.
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL(sql, args);
        }
    }

    private boolean isFavourite(int questionId) {
        // If the id matches no row, moveToFirst fails and getInt throws; any nonzero is_favorite
        // counts as marked.
        try (SQLiteDatabase db = bank(SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT is_favorite FROM questions WHERE question_id = ?", new String[]{String.valueOf(questionId)})) {
            c.moveToFirst();
            return c.getInt(0) != 0;
        }
    }
}
