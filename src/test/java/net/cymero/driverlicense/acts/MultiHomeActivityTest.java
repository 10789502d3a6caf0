/*
 * Robolectric tests for the home screen. They cover its four list rows (a score header, the
 * question bank for the stored mode, the study record and the others row), which screen each tile
 * opens, and the header's summary of saved exams. They also cover the exit flow through the bottom
 * sheet or the loading dialog, the remove-ads tile and the rating prompt. Each test starts from
 * the question bank rule and a reset rating singleton, switches modes through AppPrefs before
 * launching, and idles the main looper. Rows and tiles are read through RecyclerView view holders,
 * which exist only for laid-out items.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dagang.library.GradientButton;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.github.lzyzsd.circleprogress.CircleProgress;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.core.SettingsStore;
import app.questions.DataHelper;
import exitdialog.LoadingDialog;
import hotchemi.android.rate.AppRate;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.CarMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.CarMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseSignalActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceScenarioActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.MultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseSignalActivity;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import net.cymero.driverlicense.testing.Ui;
import util.AppPrefs;

// a tall, wide screen, so every section and every tile of the home list is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h1400dp")
public class MultiHomeActivityTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the rating library keeps its settings behind a process-wide singleton: start each test
        // from a fresh install
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so the receiver passed to set is null; setAccessible is needed
        // because the field is not public.
        singleton.set(null, null);
    }

    private MultiHomeActivity launch() {
        // The idle after setup runs posted work so the list rows and any launch dialog are in
        // place.
        MultiHomeActivity home = Robolectric.buildActivity(MultiHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static View section(MultiHomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so this
        // depends on the tall screen from the config.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> tileTitles(View section) {
        RecyclerView tiles = section.findViewById(R.id.rv_horizontal_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) tile.findViewById(R.id.itemTextTitle)).getText().toString());
        }
        return titles;
    }

    private static Intent tapTile(MultiHomeActivity home, View section, int index) {
        RecyclerView tiles = section.findViewById(R.id.rv_horizontal_view);
        // The click goes to the tile's foreground layout, not to the item view itself.
        tiles.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.itemLinearForeground).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing, which the remove-ads test relies on.
        return shadowOf(home).getNextStartedActivity();
    }

    private static List<String> opened(MultiHomeActivity home, int sectionPosition) {
        View section = section(home, sectionPosition);
        List<String> classes = new ArrayList<>();
        // Taps every tile in order and records what each started; a tile that starts nothing would
        // fail here, so this is used only for rows whose tiles all open a screen.
        int count = ((RecyclerView) section.findViewById(R.id.rv_horizontal_view)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            Intent started = tapTile(home, section, i);
            classes.add(started.getComponent().getClassName());
            // Every tile launch must carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        return classes;
    }

    private static List<String> names(Class<?>... classes) {
        List<String> out = new ArrayList<>();
        for (Class<?> c : classes) {
            out.add(c.getName());
        }
        return out;
    }

    private static String title(View section) {
        return ((TextView) section.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void scooterModeShowsTheScooterFunctionsAndOtherSectionsAndEachEntryOpensItsScreen() {
        MultiHomeActivity home = launch();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Four rows: header, mode question bank, study record, others.
        assertEquals(4, list.getAdapter().getItemCount());

        View scooter = section(home, 1);
        assertEquals("機車題庫", title(scooter));
        assertEquals(Arrays.asList("易錯題", "法規是非題", "法規選擇題", "標誌是非題", "標誌選擇題", "情境題"), tileTitles(scooter));
        assertEquals(names(ErrorTrapQuestionsActivity.class, TrueFalseLawActivity.class, MultipleChoiceLawActivity.class,
                TrueFalseSignalActivity.class, MultiChoiceSignalActivity.class, MultiChoiceScenarioActivity.class), opened(home, 1));

        View functions = section(home, 2);
        assertEquals("學習紀錄", title(functions));
        assertEquals(Arrays.asList("模擬考紀錄", "錯題本", "我的收藏"), tileTitles(functions));
        assertEquals(names(MockHistoryListActivity.class, MyWrongAnswerQuestionsActivity.class, MyFavoriteQuestionsActivity.class),
                opened(home, 2));

        View others = section(home, 3);
        assertEquals("其他", title(others));
        assertEquals(Arrays.asList("設定", "為我們評分", "更多 App", "移除廣告"), tileTitles(others));
        // Only the first three tiles of the others row are tapped here; the fourth starts nothing
        // and is covered by its own test.
        assertEquals(SettingsActivity.class.getName(), tapTile(home, others, 0).getComponent().getClassName());
        // The rating tile and the more-apps tile both send ACTION_VIEW intents with market URIs.
        Intent rate = tapTile(home, others, 1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=net.cymero.driverlicense", rate.getDataString());
        assertEquals("market://details?id=net.cymero.wordcow", tapTile(home, others, 2).getDataString());
    }

    @Test
    public void carModeShowsTheCarSectionWhoseEntriesOpenTheCarScreens() {
        // In car mode the bank row has five tiles, with no scenario entry.
        AppPrefs.setFirstOptionMode(app, false);
        MultiHomeActivity home = launch();

        View car = section(home, 1);
        assertEquals("汽車題庫練習", title(car));
        assertEquals(Arrays.asList("易錯題", "法規是非題", "法規選擇題", "標誌是非題", "標誌選擇題"), tileTitles(car));
        assertEquals(names(CarErrorTrapQuestionsActivity.class, CarTrueFalseLawActivity.class, CarMultipleChoiceLawActivity.class,
                CarTrueFalseSignalActivity.class, CarMultiChoiceSignalActivity.class), opened(home, 1));
        GradientDrawable banner = (GradientDrawable) ((android.widget.ImageView) home.findViewById(R.id.flexible_image)).getDrawable();
        // The top banner takes a solid opaque blue in car mode.
        assertEquals(0xFF1E88E5, banner.getColor().getDefaultColor());
    }

    @Test
    public void aRefreshRequestFromSettingsRebuildsTheSectionsOnResume() {
        // The controller is kept so pause and resume act on the same activity instance.
        ActivityController<MultiHomeActivity> controller = Robolectric.buildActivity(MultiHomeActivity.class).setup();
        assertEquals("機車題庫", title(section(controller.get(), 1)));

        AppPrefs.setFirstOptionMode(app, false);
        // The static flag asks for a rebuild; on resume the rows are rebuilt from the new mode and
        // the flag is cleared.
        MultiHomeActivity.needsRefresh = true;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("汽車題庫練習", title(section(controller.get(), 1)));
        assertFalse(MultiHomeActivity.needsRefresh);
    }

    @Test
    public void viewAllOpensTheCatalogOfTheShownSection() {
        MultiHomeActivity home = launch();
        // Both the view-all text and the face icon open the catalog for the shown mode.
        section(home, 1).findViewById(R.id.view_all).performClick();
        assertEquals(QuestionCatalogListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        section(home, 1).findViewById(R.id.iv_face).performClick();
        assertEquals(QuestionCatalogListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AppPrefs.setFirstOptionMode(app, false);
        MultiHomeActivity carHome = launch();
        section(carHome, 1).findViewById(R.id.view_all).performClick();
        assertEquals(CarQuestionCatalogListActivity.class.getName(), shadowOf(carHome).getNextStartedActivity().getComponent().getClassName());
        // The study record row shows an empty view-all label.
        assertEquals("", ((TextView) section(carHome, 2).findViewById(R.id.view_all)).getText().toString());
    }

    @Test
    public void headerShowsTheLastScoreTheAverageAndTheExamCountAndStartsAnExam() throws Exception {
        DataHelper data = MainApplication.getDataHelper();
        // Two scooter exams with 40 and 50 of 50 correct score 80 and 100, so the last score shows
        // 100.0, the ring's average is 90 and the count is 2.
        saveExam(data, 40, true);
        saveExam(data, 50, true);
        MultiHomeActivity home = launch();

        View header = section(home, 0);
        assertEquals("最近一次：100.0 分", ((TextView) header.findViewById(R.id.last_score_tv)).getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), ((TextView) header.findViewById(R.id.last_score_tv)).getCurrentTextColor());
        assertEquals("模擬考次數：2", ((TextView) header.findViewById(R.id.mock_count_tv)).getText().toString());
        CircleProgress ring = header.findViewById(R.id.circle_progress);
        // The ring animates toward its value, so the check polls until it reaches 90 instead of
        // reading it at once.
        Ui.runUntil(() -> ring.getProgress() == 90, 10000);
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), ring.getFinishedColor());

        // the adapter holds the header view inside its header row
        ((android.view.ViewGroup) header).getChildAt(0).performClick();
        Intent exam = shadowOf(home).getNextStartedActivity();
        assertEquals(MockTestActivity.class.getName(), exam.getComponent().getClassName());
        assertTrue((exam.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aNewCarExamScoreGetsNoHalfPoint() {
        AppPrefs.setFirstOptionMode(app, false);
        AppPrefs.setSecondOptionMode(app, true);
        // In the new car mode 44 correct score 44×2 = 88.0, not 44×2.5.
        saveExam(MainApplication.getDataHelper(), 44, false);
        assertEquals("最近一次：88.0 分", ((TextView) section(launch(), 0).findViewById(R.id.last_score_tv)).getText().toString());
    }

    @Test
    public void withoutExamsTheHeaderSaysSo() {
        MultiHomeActivity home = launch();
        View header = section(home, 0);
        assertEquals("尚未參加模擬考", ((TextView) header.findViewById(R.id.last_score_tv)).getText().toString());
        assertEquals("模擬考次數：0", ((TextView) header.findViewById(R.id.mock_count_tv)).getText().toString());
        assertEquals(0, ((CircleProgress) header.findViewById(R.id.circle_progress)).getProgress());
    }

    private static void saveExam(DataHelper data, int correct, boolean isScooter) {
        // Always draws the scooter exam list, whatever mode is tested; isScooter only reaches the
        // save call.
        List<QuestionItem> exam = data.getScooterMockTestList();
        ArrayList<MultiQuestionItem> answers = new ArrayList<>();
        for (int i = 0; i < exam.size(); i++) {
            MultiQuestionItem item = new MultiQuestionItem(1, exam.get(i));
            // The first correct items get their right answer and the rest an empty answer, which
            // counts as unanswered.
            item.setUserAnswer(i < correct ? exam.get(i).getAnswer() : "");
            answers.add(item);
        }
        data.saveMockTestResult(answers, isScooter);
    }

    @Test
    public void backOpensTheExitSheetWhoseButtonsStayOrLeave() {
        MultiHomeActivity home = launch();
        // With the big exit ad off, back opens the bottom sheet instead of the loading dialog.
        SettingsStore.setExitBigAdEnabled(app, false);
        BottomSheetLayout sheet = home.findViewById(R.id.bottomsheet);

        home.onBackPressed();
        assertTrue(sheet.isSheetShowing());
        assertNotNull(Ui.withText(sheet, "確定要離開嗎？"));
        // The sheet's ad view stays gone.
        assertEquals(View.GONE, sheet.findViewById(R.id.adView).getVisibility());
        ((GradientButton) sheet.findViewById(R.id.exit_cancel_btn)).getButton().performClick();
        assertFalse(sheet.isSheetShowing());
        assertFalse(home.isFinishing());

        // A second back reopens the sheet, and the confirm button finishes the activity.
        home.onBackPressed();
        ((GradientButton) sheet.findViewById(R.id.exit_confirm_btn)).getButton().performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithTheBigExitAdShowsTheLoadingDialogAndLeavesWhenNoAdComes() {
        MultiHomeActivity home = launch();
        // The big exit ad is on by default, so back goes through the loading dialog.
        assertTrue(SettingsStore.getExitBigAdEnabled(app));

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertNotNull(Ui.withText(dialog.getWindow().getDecorView(), "廣告載入中…"));
        // Running the posted work lets the no-ad path dismiss the dialog and finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void removeAdsAnswersUnpaidAndUnlocksNothing() {
        MultiHomeActivity home = launch();
        View others = section(home, 3);
        // The remove-ads tile starts no activity, and afterwards nothing is unlocked: the flags
        // stay false, the row keeps four tiles and the bottom ad stays visible.
        assertNull(tapTile(home, others, 3));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SettingsStore.getRemoveAdForever(app));
        assertFalse(AppPrefs.isAdFree(app));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(4, tileTitles(section(home, 3)).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adViewBottom).getVisibility());
    }

    @Test
    public void theRatePromptComesOnTheThirdLaunch() {
        // The rating prompt stays away on the first two launches and shows on the third; this
        // count holds because setUp clears the rating singleton.
        launch();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
    }
}
