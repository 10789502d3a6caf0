/*
 * Tests the favourites screen under Robolectric against the sample question bank. Each test marks
 * questions through the application's data helper, then builds the activity with open(). It then
 * drives the rows, the bottom sheet, the dialogs and the header icons, and checks both the views
 * and the stored favourites. Rows are reached through the adapter's getViewByPosition, which
 * yields null for a row that is not bound, and the tall screen qualifier gives the recycler room
 * to bind every row of these short lists. settle() runs the paused main looper 100 ms ahead after
 * each action, so posted list refreshes and toasts happen before the assertions.
 */
package net.cymero.driverlicense.acts;

import static net.cymero.driverlicense.testing.Ui.latestToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheWriter;
import androidx.media3.exoplayer.ExoPlayer;

import com.flipboard.bottomsheet.BottomSheetLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import net.cymero.driverlicense.testing.ViewTree;
import util.AppPrefs;

/** My favourites over the sample question bank, marked the way the practice screens mark them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MyFavoriteQuestionsActivityTest {

    // sample questions: law_tft (O), law_mc, signal_tft with the stop sign (O), signal_tft (X), new-car hazard clip 5080
    private static final int LAW_TF = 1;
    private static final int LAW_MC = 11;
    private static final int SIGN_O = 21;
    private static final int SIGN_X = 22;
    /**
     * The hazard question's row gets view type 15 and is the only row here with a clip player.
     */
    private static final int HAZARD = 175;

    /**
     * Every test assumes it starts with no favourites (the empty-list test expects zero rows), and
     * this rule supplies the question bank each test works on.
     */
    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsTheQuestionsMarkedAsFavourites() {
        mark(LAW_TF, LAW_MC, SIGN_O, HAZARD);
        MyFavoriteQuestionsActivity activity = open().get();

        // The title is the fourth entry (index 3) of the right_menu string array.
        assertEquals(context.getResources().getStringArray(R.array.right_menu)[3], activity.titleTv.getText().toString());
        assertEquals(View.VISIBLE, activity.deleteAllMyFavoriteIv.getVisibility());
        assertEquals(View.VISIBLE, activity.answerSwitchIv.getVisibility());
        // Expected rows are in ascending id order, which is also the order they were marked in.
        // itemTypes holds the view type the adapter gives each kind: 1 true/false law, 2 multiple
        // choice, 3 sign, 15 hazard clip.
        int[] ids = {LAW_TF, LAW_MC, SIGN_O, HAZARD};
        int[] itemTypes = {1, 2, 3, 15};
        assertEquals(ids.length, activity.adapter.getItemCount());
        for (int i = 0; i < ids.length; i++) {
            QuestionItem question = bank(ids[i]);
            assertEquals(itemTypes[i], activity.adapter.getItemViewType(i));
            assertEquals(question.getQuestion(), text(row(activity, i, R.id.question_tv)));
            // imageRes compares the resource id the drawable was created from, so a filled star
            // means the row is a favourite.
            assertEquals(R.drawable.ic_star, imageRes(row(activity, i, R.id.ivFavorite)));
        }
        // a multiple-choice row shows its options, a sign row its picture
        assertEquals(bank(LAW_MC).getOption2(), text(row(activity, 1, R.id.text2)));
        // Row 2 is SIGN_O, the only one of the four with a picture.
        assertEquals(View.VISIBLE, row(activity, 2, R.id.imageViewMain).getVisibility());
    }

    @Test
    public void unmarkingAStarRemovesTheQuestionFromTheFavourites() {
        mark(LAW_TF, SIGN_O);
        MyFavoriteQuestionsActivity activity = open().get();

        // Tapping the filled star unmarks the question in the bank at once. The icon turns to the
        // outline, and the stored list drops from 2 to 1, but the adapter still holds the row.
        row(activity, 0, R.id.ivFavorite).performClick();
        settle();
        assertFalse(bank(LAW_TF).isFavorite());
        assertEquals(R.drawable.ic_star_outline, imageRes(row(activity, 0, R.id.ivFavorite)));
        assertEquals(1, MainApplication.getDataHelper().getFavoriteQuestionList().size());

        // the row stays until the screen is opened again, so a second tap marks it again
        row(activity, 0, R.id.ivFavorite).performClick();
        settle();
        assertTrue(bank(LAW_TF).isFavorite());
        assertEquals(R.drawable.ic_star, imageRes(row(activity, 0, R.id.ivFavorite)));

        // No settle here: the unmark of SIGN_O is already stored when the star is tapped, so a
        // freshly opened screen lists only LAW_TF.
        row(activity, 1, R.id.ivFavorite).performClick();
        assertEquals(1, open().get().adapter.getItemCount());
    }

    @Test
    public void explanationButtonOpensTheSheetWithAnswerQuestionAndAnalysis() {
        mark(LAW_TF, SIGN_O, SIGN_X);
        MyFavoriteQuestionsActivity activity = open().get();
        // The sheet's answer text is this prefix followed by the key, "O" or "X".
        String answerPrefix = context.getString(R.string.str_answer_has_been_chosen_txt);

        // With LAW_TF, SIGN_O and SIGN_X marked, row 1 is SIGN_O, whose key is O and whose picture
        // is the stop sign.
        row(activity, 1, R.id.btnReport).performClick();
        BottomSheetLayout sheet = activity.bottomsheet;
        assertTrue(sheet.isSheetShowing());
        QuestionItem sign = bank(SIGN_O);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivImageDialog).getVisibility());
        assertEquals(R.drawable.sign_stop, imageRes(sheet.findViewById(R.id.ivImageDialog)));
        assertEquals(answerPrefix + "O", text(sheet.findViewById(R.id.tvDialogAnswer)));
        // A true key is drawn in correctBlue and a false one in wrongRed.
        assertEquals(ContextCompat.getColor(context, R.color.correctBlue), ((TextView) sheet.findViewById(R.id.tvDialogAnswer)).getCurrentTextColor());
        assertEquals(sign.getQuestion(), text(sheet.findViewById(R.id.tvDescriptionDialog)));
        assertEquals(sign.getAnalysis(), text(sheet.findViewById(R.id.tvAnalysisDialog)));

        // a false statement's answer is red; a question without a picture hides the picture
        row(activity, 2, R.id.btnReport).performClick();
        assertEquals(answerPrefix + "X", text(sheet.findViewById(R.id.tvDialogAnswer)));
        assertEquals(ContextCompat.getColor(context, R.color.wrongRed), ((TextView) sheet.findViewById(R.id.tvDialogAnswer)).getCurrentTextColor());
        row(activity, 0, R.id.btnReport).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.ivImageDialog).getVisibility());
        assertEquals(bank(LAW_TF).getQuestion(), text(sheet.findViewById(R.id.tvDescriptionDialog)));
    }

    @Test
    public void deleteAllAsksFirstAndClearsOnlyWhenConfirmed() {
        mark(LAW_TF, SIGN_O);
        MyFavoriteQuestionsActivity activity = open().get();

        // The first tap only asks: cancelling closes the dialog and leaves both favourites stored.
        activity.deleteAllMyFavoriteIv.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ViewTree.textsOf(dialog.getWindow().getDecorView()).contains(context.getString(R.string.str_myFavoriteQuestionsHint_txt)));
        ViewTree.findButton(dialog.getWindow().getDecorView(), context.getString(R.string.str_cancel_txt)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, MainApplication.getDataHelper().getFavoriteQuestionList().size());

        activity.deleteAllMyFavoriteIv.performClick();
        // The confirm button is looked up in the dialog captured on the first tap, not through
        // ShadowDialog.getLatestDialog().
        ViewTree.findButton(dialog.getWindow().getDecorView(), context.getString(R.string.str_sure_txt)).performClick();
        settle();
        assertEquals(0, MainApplication.getDataHelper().getFavoriteQuestionList().size());
        // After clearing, the recycler shows the empty hint, and both header icons become
        // INVISIBLE rather than GONE.
        assertTrue(ViewTree.textsOf(activity.recyclerview).contains(context.getString(R.string.no_questions_add_to_favorite_yet_txt)));
        assertEquals(View.INVISIBLE, activity.deleteAllMyFavoriteIv.getVisibility());
        assertEquals(View.INVISIBLE, activity.answerSwitchIv.getVisibility());
    }

    @Test
    public void deleteAllWhileAClipPlaysStopsItAndEmptiesTheList() {
        mark(LAW_TF, HAZARD);
        MyFavoriteQuestionsActivity activity = open().get();
        // the hazard row's player is playing its clip: a stand-in that only tells whether it plays
        boolean[] playing = {true};
        // players is indexed by row position, so slot 1 is the hazard row. The proxy turns stop()
        // into clearing the flag and answers isPlaying() from it. Every other call returns null,
        // which throws on unboxing for any other method with a primitive return type, so the
        // delete path may call only such methods on it.
        activity.players[1] = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("stop")) {
                        playing[0] = false;
                    }
                    return method.getName().equals("isPlaying") ? playing[0] : null;
                });

        activity.deleteAllMyFavoriteIv.performClick();
        ViewTree.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.str_sure_txt)).performClick();
        settle();
        // The flag is false only if the delete-all path called stop() on the row's player.
        assertFalse(playing[0]);
        assertTrue(ViewTree.textsOf(activity.recyclerview).contains(context.getString(R.string.no_questions_add_to_favorite_yet_txt)));
    }

    @Test
    public void answerSwitchHidesAndShowsTheAnswerOfEveryRow() {
        mark(LAW_TF);
        // The answer-shown preference is set before opening, so the screen starts in the shown
        // state.
        AppPrefs.setAnswerShown(context, true);
        MyFavoriteQuestionsActivity activity = open().get();
        String answerPrefix = context.getString(R.string.answer_hint);
        assertEquals(R.drawable.eye, imageRes(activity.answerSwitchIv));
        // While answers are shown, the caption reads answer_hint plus the key, and the report
        // button reads the explanation label.
        assertEquals(answerPrefix + "O", text(row(activity, 0, R.id.captionLetter)));
        assertEquals(context.getString(R.string.explanation), text(row(activity, 0, R.id.btnReport)));

        activity.answerSwitchIv.performClick();
        settle();
        assertFalse(AppPrefs.isAnswerShown(context));
        assertEquals(context.getString(R.string.answer_hidden), latestToastText());
        assertEquals(R.drawable.eyeoff, imageRes(activity.answerSwitchIv));
        // Hidden answers leave the caption as an empty string and make the explanation button
        // INVISIBLE.
        assertEquals("", text(row(activity, 0, R.id.captionLetter)));
        assertEquals(View.INVISIBLE, row(activity, 0, R.id.btnReport).getVisibility());

        activity.answerSwitchIv.performClick();
        settle();
        assertTrue(AppPrefs.isAnswerShown(context));
        assertEquals(context.getString(R.string.answer_shown), latestToastText());
        assertEquals(answerPrefix + "O", text(row(activity, 0, R.id.captionLetter)));
        assertEquals(View.VISIBLE, row(activity, 0, R.id.btnReport).getVisibility());
    }

    @Test
    public void withoutFavouritesTheListSaysHowToAddThem() {
        MyFavoriteQuestionsActivity activity = open().get();

        // The adapter holds no data, yet the hint text is found inside the recycler, so the empty
        // view is drawn there.
        assertEquals(0, activity.adapter.getData().size());
        assertTrue(ViewTree.textsOf(activity.recyclerview).contains(context.getString(R.string.no_questions_add_to_favorite_yet_txt)));
        assertEquals(View.INVISIBLE, activity.deleteAllMyFavoriteIv.getVisibility());
        assertEquals(View.INVISIBLE, activity.answerSwitchIv.getVisibility());
    }

    @Test
    public void hazardQuestionPlaysItsClipInPlaceThroughTheSharedCache() throws Exception {
        mark(HAZARD);
        ActivityController<MyFavoriteQuestionsActivity> controller = open();
        MyFavoriteQuestionsActivity activity = controller.get();
        // The screen must load this address for the hazard question, as the assert on the player's
        // current media item shows.
        String url = "https://media.example/videos/5080.mp4";
        // the clip is already in the cache (and is no video), so the player reads no network
        CacheDataSource source = new CacheDataSource(((MainApplication) activity.getApplication()).getCache(),
                new ByteArrayDataSource(Util.getUtf8Bytes("not a video")));
        new CacheWriter(source, new DataSpec(Uri.parse(url)), null, null).cache();

        // Starting playback fills player slot 0, flags the question as playing, shows the player
        // view and hides both the play and stop buttons.
        row(activity, 0, R.id.ibPlay).performClick();
        assertEquals(Uri.parse(url), activity.players[0].getCurrentMediaItem().localConfiguration.uri);
        assertTrue(item(activity, 0).isPlaying());
        assertEquals(View.VISIBLE, row(activity, 0, R.id.playerView).getVisibility());
        assertEquals(View.GONE, row(activity, 0, R.id.ibPlay).getVisibility());
        assertEquals(View.GONE, row(activity, 0, R.id.ibStop).getVisibility());
        // the player thread works on the paused clock: let real and clock time pass
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The toast text itself is passed as the failure message, so a different error is visible
        // in the report.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"));

        // a second tap stops it and brings the picture back
        row(activity, 0, R.id.playerView).performClick();
        assertFalse(item(activity, 0).isPlaying());
        assertEquals(View.VISIBLE, row(activity, 0, R.id.ibPlay).getVisibility());
        assertEquals(View.GONE, row(activity, 0, R.id.playerView).getVisibility());
        // Destroying the activity runs its teardown before the next test starts.
        controller.destroy();
    }

    // ---- helpers ----

    private static void mark(int... questionIds) {
        for (int id : questionIds) {
            // Setting true again on an already marked id just stores the same state.
            MainApplication.getDataHelper().setFavorite(id, true);
        }
    }

    private static QuestionItem bank(int questionId) {
        // Reads the question back from the data helper on every call, so isFavorite reflects the
        // latest write.
        return MainApplication.getDataHelper().getQuestionById(questionId);
    }

    private static ActivityController<MyFavoriteQuestionsActivity> open() {
        // setup() takes the activity through create, start, resume and visible. settle() then lets
        // posted loading finish.
        ActivityController<MyFavoriteQuestionsActivity> controller = Robolectric.buildActivity(MyFavoriteQuestionsActivity.class).setup();
        settle();
        return controller;
    }

    private static void settle() {
        // idleFor runs every task due within the next 100 ms of the paused clock, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static QuestionItem item(MyFavoriteQuestionsActivity activity, int position) {
        // favoriteList holds MultiQuestionItem wrappers. The inner QuestionItem carries the
        // playing flag the screen sets.
        return ((net.cymero.driverlicense.entity.MultiQuestionItem) activity.favoriteList.get(position)).getQuestionItem();
    }

    private static View row(MyFavoriteQuestionsActivity activity, int position, int viewId) {
        // getViewByPosition returns null when that position is not bound, and the assertion
        // message names the row.
        View view = activity.adapter.getViewByPosition(activity.recyclerview, position, viewId);
        assertNotNull("row " + position, view);
        return view;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int imageRes(View view) {
        // getCreatedFromResId returns the drawable's source resource id, so callers compare
        // against R.drawable constants.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
