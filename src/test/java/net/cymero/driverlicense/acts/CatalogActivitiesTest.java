/*
 * Opens the scooter and car chapter catalogs under Robolectric and checks each one's title, the
 * title and subtitle of every chapter row in order, and the screen a tap on each row starts. rows
 * walks the RecyclerView, clicking every row and collecting the class named by each started
 * intent. names turns the expected classes into the same class-name strings so the two lists can
 * be compared. The first-option pref, set before the activity is built, decides whether the old or
 * the new scooter catalog appears.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.CarMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.CarMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.CarTrueFalseSignalActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceHazardPerceptionActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceScenarioActivity;
import net.cymero.driverlicense.acts.questions.MultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.MultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.NewMultiChoiceSignalActivity;
import net.cymero.driverlicense.acts.questions.NewMultipleChoiceLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseLawActivity;
import net.cymero.driverlicense.acts.questions.TrueFalseSignalActivity;
import util.AppPrefs;

// tall enough for every chapter row to be laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CatalogActivitiesTest {

    /**
     * Set afresh before each test, and used to write prefs before a catalog is built.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Each row's title and subtitle, and the screen a tap on it opens. */
    private static List<String> rows(Activity catalog, int titleId, int subtitleId, List<String> opened) {
        RecyclerView list = catalog.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        // Every adapter position must have a bound view holder: findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, which the tall screen configuration
        // prevents.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A row reads as "title / subtitle"; for example, title A with subtitle B gives "A /
            // B".
            rows.add(((TextView) row.findViewById(titleId)).getText() + " / " + ((TextView) row.findViewById(subtitleId)).getText());
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // straight after that click and lines up with its row.
            opened.add(shadowOf(catalog).getNextStartedActivity().getComponent().getClassName());
        }
        return rows;
    }

    private static List<String> names(Class<?>... classes) {
        List<String> out = new ArrayList<>();
        for (Class<?> c : classes) {
            // Class names are used because the started intents name their targets only by class
            // name.
            out.add(c.getName());
        }
        return out;
    }

    @Test
    public void theOldScooterCatalogListsSevenChaptersThatOpenTheirScreens() {
        Activity catalog = Robolectric.buildActivity(QuestionCatalogListActivity.class).setup().get();
        // With no option pref set, this activity shows the old-rules scooter catalog.
        assertEquals("機車舊制題庫", ((TextView) catalog.findViewById(R.id.title_tv)).getText().toString());
        List<String> opened = new ArrayList<>();
        // The seven rows must appear in exactly this order, since list equality is positional.
        assertEquals(Arrays.asList("易錯題 / 常答錯的題目整理", "危險感知影片題 / 看影片找出危險", "法規是非題 / 交通法規判斷對錯",
                        "法規選擇題 / 交通法規三選一", "標誌是非題 / 標誌標線判斷對錯", "標誌選擇題 / 標誌標線三選一", "情境題 / 看圖判斷路況"),
                rows(catalog, R.id.catalogItemTitle, R.id.catalogItemSubTitle, opened));
        assertEquals(names(ErrorTrapQuestionsActivity.class, MultiChoiceHazardPerceptionActivity.class, TrueFalseLawActivity.class,
                MultipleChoiceLawActivity.class, TrueFalseSignalActivity.class, MultiChoiceSignalActivity.class,
                MultiChoiceScenarioActivity.class), opened);

        // The back icon finishes the catalog rather than starting another screen.
        catalog.findViewById(R.id.backIv).performClick();
        assertTrue(catalog.isFinishing());
    }

    @Test
    public void theNewScooterCatalogListsFiveChaptersThatOpenTheirScreens() {
        // Setting the pref before the activity is built makes the same activity show the new-rules
        // catalog.
        AppPrefs.setFirstOptionConfirmed(app, true);
        Activity catalog = Robolectric.buildActivity(QuestionCatalogListActivity.class).setup().get();
        assertEquals("機車新制題庫", ((TextView) catalog.findViewById(R.id.title_tv)).getText().toString());
        List<String> opened = new ArrayList<>();
        assertEquals(Arrays.asList("易錯題 / 常答錯的題目整理", "危險感知影片題 / 看影片找出危險", "法規選擇題 / 交通法規三選一",
                        "標誌選擇題 / 標誌標線三選一", "情境題 / 看圖判斷路況"),
                rows(catalog, R.id.catalogItemTitle, R.id.catalogItemSubTitle, opened));
        // The hazard-perception and scenario rows open the same screens as in the old catalog; the
        // other three open new-rules screens.
        assertEquals(names(NewErrorTrapQuestionsActivity.class, MultiChoiceHazardPerceptionActivity.class,
                NewMultipleChoiceLawActivity.class, NewMultiChoiceSignalActivity.class, MultiChoiceScenarioActivity.class), opened);
    }

    @Test
    public void theCarCatalogListsFiveChaptersThatOpenTheirScreens() {
        Activity catalog = Robolectric.buildActivity(CarQuestionCatalogListActivity.class).setup().get();
        assertEquals("汽車題庫", ((TextView) catalog.findViewById(R.id.title_tv)).getText().toString());
        List<String> opened = new ArrayList<>();
        // The car catalog's rows use different view ids for title and subtitle, and these are
        // passed in here.
        assertEquals(Arrays.asList("易錯題 / 單元 1", "法規是非題 / 單元 2", "法規選擇題 / 單元 3", "標誌是非題 / 單元 4",
                        "標誌選擇題 / 單元 5"),
                rows(catalog, R.id.title, R.id.subTitle, opened));
        assertEquals(names(CarErrorTrapQuestionsActivity.class, CarTrueFalseLawActivity.class, CarMultipleChoiceLawActivity.class,
                CarTrueFalseSignalActivity.class, CarMultiChoiceSignalActivity.class), opened);

        // Its back icon also has its own id, back_iv rather than backIv.
        catalog.findViewById(R.id.back_iv).performClick();
        assertTrue(catalog.isFinishing());
    }
}
