/*
 * Stores the five-question exam described below in @Before, then opens MockResultActivity with it
 * in the "mock_info" extra and checks the result screen. The checks cover the header score, how
 * each row marks right and wrong answers, the favourite star, the explanation bottom sheet, and
 * the show-answers and wrong-only toggles kept in AppPrefs. They also cover the cat sticker dialog
 * after an exam and the playback of the hazard clip through the application's shared media cache.
 * open() builds the activity and lets 100 ms of the paused clock pass, and row() looks up a view
 * inside a question row. The 3000dp-high screen keeps the whole short list laid out at once, which
 * the row lookups rely on.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import androidx.media3.datasource.cache.SimpleCache;

import org.json.JSONArray;
import org.json.JSONObject;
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

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.questions.DataHelper;
import net.cymero.driverlicense.R;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MockInfoItem;
import net.cymero.driverlicense.entity.MockTestItem;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

/**
 * The result screen opened with a stored exam of five questions: a true/false answered wrong, a
 * multiple choice answered wrong, one left blank, a multiple choice and a hazard video answered
 * right (score 2 x 2 = 4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MockResultActivityTest {

    /**
     * Indices into exam and into the question rows; row() adds the adapter's header count to reach
     * the real position.
     */
    private static final int TF_WRONG = 0, MC_WRONG = 1, BLANK = 2, MC_RIGHT = 3, VIDEO = 4;

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;
    private DataHelper dataHelper;
    private List<QuestionItem> exam;
    private MockInfoItem stored;

    @Before
    public void saveExam() {
        context = RuntimeEnvironment.getApplication();
        dataHelper = MainApplication.getDataHelper();
        // Each range call must return at least one row, and the law multiple-choice range at least
        // two.
        List<QuestionItem> lawMc = dataHelper.getLawMcRange(1, 1000);
        exam = new ArrayList<>();
        exam.add((QuestionItem) dataHelper.getLawTftRange(1, 1000).get(0));
        exam.add(lawMc.get(0));
        exam.add((QuestionItem) dataHelper.getSignalMcRange(1, 1000).get(0));
        exam.add(lawMc.get(1));
        exam.add((QuestionItem) dataHelper.getHazardPerceptionMcRange(1, 1000).get(0));
        // A wrong true/false answer is the opposite of O or X; a wrong choice is "1" unless "1" is
        // right, in which case it is "2".
        String[] answers = {"O".equals(exam.get(0).getAnswer()) ? "X" : "O",
                "1".equals(exam.get(1).getAnswer()) ? "2" : "1", "", exam.get(3).getAnswer(), exam.get(4).getAnswer()};
        ArrayList<MultiQuestionItem> answered = new ArrayList<>();
        for (int i = 0; i < exam.size(); i++) {
            MultiQuestionItem item = new MultiQuestionItem(1, exam.get(i));
            item.setUserAnswer(answers[i]);
            answered.add(item);
        }
        // Saved as in the history test, with two right answers at 2 points each.
        stored = dataHelper.saveMockTestResult(answered, true);
    }

    @Test
    public void headerShowsTheScoreAndRowsMarkTheWrongAnswers() {
        MockResultActivity activity = open(stored, false).get();

        assertEquals("測驗結果", activity.titleTv.getText().toString());
        TextView score = activity.findViewById(R.id.last_practice_test_tv);
        assertEquals("4.0分", score.getText().toString());
        // The failing score of 4 is drawn in the wrong-answer colour.
        assertEquals(color(R.color.wrong_color_textcolor), score.getCurrentTextColor());
        assertEquals(5, activity.adapter.getData().size());

        assertEquals(R.drawable.ic_close_red_24dp, imageRes(row(activity, TF_WRONG, R.id.iv_result)));
        boolean trueIsRight = "O".equals(exam.get(TF_WRONG).getAnswer());
        // The right option is green and the picked, wrong one is orange, whichever of O and X is
        // correct.
        assertEquals(color(trueIsRight ? R.color.green : R.color.logoOrange), background(row(activity, TF_WRONG, R.id.tvA)));
        assertEquals(color(trueIsRight ? R.color.logoOrange : R.color.green), background(row(activity, TF_WRONG, R.id.tvB)));

        int[] labels = {R.id.tvA, R.id.tvB, R.id.tvC};
        // Choices "1" to "3" map to label indices 0 to 2, and the picked index follows the same
        // rule as in setup.
        int right = Integer.parseInt(exam.get(MC_WRONG).getAnswer()) - 1;
        int picked = right == 0 ? 1 : 0;
        assertEquals(color(R.color.green), background(row(activity, MC_WRONG, labels[right])));
        assertEquals(color(R.color.logoOrange), background(row(activity, MC_WRONG, labels[picked])));
        // The indices 0, 1 and 2 sum to 3, so the third label is 3 minus the other two; for
        // example, right 2 and picked 0 leave 1, which keeps the neutral background.
        assertEquals(color(R.color.resultQuestionBackground), background(row(activity, MC_WRONG, labels[3 - right - picked])));

        // A blank answer is marked wrong like a wrong pick, and its wrong-answer text is shown.
        assertEquals(View.VISIBLE, row(activity, BLANK, R.id.tv_wrong_answer).getVisibility());
        assertEquals(R.drawable.ic_close_red_24dp, imageRes(row(activity, BLANK, R.id.iv_result)));
        assertEquals(View.GONE, row(activity, MC_RIGHT, R.id.tv_wrong_answer).getVisibility());
        assertEquals(R.drawable.ic_check_black_24px, imageRes(row(activity, MC_RIGHT, R.id.iv_result)));

        // the Remote Config defaults leave the custom ad card off, so the banner takes the bottom;
        // it loads no ad here, so it is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.custom_ad_container).getVisibility());
        assertEquals(View.GONE, activity.adViewBottom.getVisibility());
    }

    @Test
    public void favouriteToggleIsStored() {
        MockResultActivity activity = open(stored, false).get();
        int id = exam.get(TF_WRONG).getId();

        row(activity, TF_WRONG, R.id.imageButtonMemo).performClick();
        // Lets the click's posted rebind run before the database and the star icon are read.
        settle();
        // The first click adds this question as the only favourite and turns the star yellow; the
        // second click removes it and restores the outline star.
        assertEquals(id, (int) ((QuestionItem) dataHelper.getFavoriteQuestionList().get(0)).getId());
        assertEquals(R.drawable.baseline_star_yellow_black_24, imageRes(row(activity, TF_WRONG, R.id.imageButtonMemo)));

        row(activity, TF_WRONG, R.id.imageButtonMemo).performClick();
        settle();
        assertTrue(dataHelper.getFavoriteQuestionList().isEmpty());
        assertEquals(R.drawable.baseline_star_border_black_24, imageRes(row(activity, TF_WRONG, R.id.imageButtonMemo)));
    }

    @Test
    public void explanationButtonOpensTheAnswerSheet() {
        MockResultActivity activity = open(stored, false).get();
        QuestionItem question = exam.get(MC_WRONG);
        // Each row has the explanation button; in this row it shows the answer-sheet label.
        TextView button = (TextView) row(activity, MC_WRONG, R.id.btnListen);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("詳解", button.getText().toString());

        button.performClick();

        // The sheet fills its fields from the clicked row's question: the answer, the question
        // text and the analysis.
        assertTrue(activity.bottomsheet.isSheetShowing());
        assertEquals("正確答案：" + question.getAnswer(), text(activity, R.id.acutal_ans_tv));
        assertEquals(question.getQuestion(), text(activity, R.id.explaination_wv));
        assertEquals(question.getAnalysis(), text(activity, R.id.analysis_wv));
    }

    @Test
    public void showAnswersToggleIsStoredAndApplied() {
        MockResultActivity activity = open(stored, false).get();
        TextView hint = (TextView) row(activity, MC_RIGHT, R.id.tv_explanation);
        // Answers are shown by default, so a right row already carries the answer hint.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("答案：" + exam.get(MC_RIGHT).getAnswer(), hint.getText().toString());

        activity.findViewById(R.id.show_answers_icon).performClick();
        settle();

        // One tap turns the preference off, shows a toast and switches the icon, and the rows drop
        // their hints.
        assertFalse(AppPrefs.isShowAnswers(context));
        assertEquals("隱藏答案", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(R.drawable.ic_show_answers_off, imageRes(activity.findViewById(R.id.show_answers_icon)));
        assertEquals(View.GONE, row(activity, MC_RIGHT, R.id.tv_explanation).getVisibility());

        // A new activity reads the stored preference, so the hints stay hidden without another
        // tap.
        MockResultActivity reopened = open(stored, false).get();
        assertEquals(View.GONE, row(reopened, MC_RIGHT, R.id.tv_explanation).getVisibility());
        assertEquals(R.drawable.ic_show_answers_off, imageRes(reopened.findViewById(R.id.show_answers_icon)));
    }

    @Test
    public void wrongOnlyToggleIsStoredAndFiltersTheList() {
        MockResultActivity activity = open(stored, false).get();

        activity.findViewById(R.id.wrong_only_icon).performClick();
        settle();

        // Turning the filter on is stored at once and swaps the icon.
        assertTrue(AppPrefs.isWrongOnly(context));
        assertEquals(R.drawable.ic_wrong_only_on, imageRes(activity.findViewById(R.id.wrong_only_icon)));
        // the wrong answer and the blank one count as wrong; the order is kept
        List<MockTestItem> shown = activity.adapter.getData();
        // Three rows remain: the wrong true/false, the wrong choice and the blank one. Their ids
        // match exam indices 0 to 2, so the original order holds.
        assertEquals(3, shown.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(shown.get(i).isWrong());
            assertEquals(exam.get(i).getId(), shown.get(i).getQuestion().getId());
        }

        MockResultActivity reopened = open(stored, false).get();
        // Reopening applies the stored filter; the next tap restores all 5 rows at once, with no
        // looper step needed, and stores false.
        assertEquals(3, reopened.adapter.getData().size());
        reopened.findViewById(R.id.wrong_only_icon).performClick();
        assertEquals(5, reopened.adapter.getData().size());
        assertFalse(AppPrefs.isWrongOnly(context));
    }

    @Test
    public void catStickerDialogFollowsAnExamOnly() throws Exception {
        open(stored, false);
        // Without the "isShowCatStickerDialog" extra, no dialog follows the result.
        assertNull(ShadowDialog.getLatestDialog());

        open(stored, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("4.0分", ((TextView) dialog.findViewById(R.id.finalScore)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.catImage)).getDrawable());
        // A score of 4 falls in the "fail" band, and the sentence may come from either cat's list.
        assertTrue(sentences("fail").contains(((TextView) dialog.findViewById(R.id.sentenceText)).getText().toString()));

        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scoreBandsChooseTheSentences() throws Exception {
        // Each pair tests a band edge from both sides: 90 is "excellent", 85 is "pass", 84 and 70
        // are "almost", 60 is "try" and 59 is "fail".
        Object[][] bands = {{90, "excellent"}, {85, "pass"}, {84, "almost"}, {70, "almost"}, {60, "try"}, {59, "fail"}};
        for (Object[] band : bands) {
            MockInfoItem info = new MockInfoItem();
            // Only the mock number and the score are set; the dialog reads its band from the total
            // count.
            info.setForeignMockNumber(stored.getForeignMockNumber());
            info.setTotalCount((Integer) band[0]);
            open(info, true);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String sentence = ((TextView) dialog.findViewById(R.id.sentenceText)).getText().toString();
            assertTrue(band[0] + " -> " + sentence, sentences((String) band[1]).contains(sentence));
            // Dismissing keeps the next iteration's getLatestDialog on the new activity's dialog.
            dialog.dismiss();
        }
    }

    @Test
    public void playButtonPlaysTheQuestionVideoThroughTheSharedCache() throws Exception {
        ActivityController<MockResultActivity> controller = open(stored, false);
        MockResultActivity activity = controller.get();
        // The address strips every non-digit run from the video name, so a name such as clip_07
        // gives 07; the test must build it the same way the activity does, or the cache lookup
        // misses.
        String url = "https://hpt-src.s3.hicloud.net.tw/videos/"
                + exam.get(VIDEO).getVideoName().replaceAll("\\D+", "") + ".mp4";
        // the clip is already in the cache (and is no video), so the player reads no network
        cacheClip(((MainApplication) activity.getApplication()).getCache(), url, Util.getUtf8Bytes("not a video"));

        row(activity, VIDEO, R.id.play_iv).performClick();

        // Each row has its own player, indexed by row; the media URI equals the cached one, so
        // playback reads the cached bytes.
        assertEquals(Uri.parse(url), activity.players[VIDEO].getCurrentMediaItem().localConfiguration.uri);
        // While the question's playing flag is set, the row shows the player and hides both the
        // play and the loading icons.
        assertTrue(activity.adapter.getItem(VIDEO).getQuestion().isPlaying());
        assertEquals(View.VISIBLE, row(activity, VIDEO, R.id.player_view).getVisibility());
        assertEquals(View.GONE, row(activity, VIDEO, R.id.play_iv).getVisibility());
        assertEquals(View.GONE, row(activity, VIDEO, R.id.loading_iv).getVisibility());
        // the player thread works on the paused clock: let real and clock time pass
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().endsWith("ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"));

        // a rebound row keeps showing the player while its video plays
        row(activity, VIDEO, R.id.imageButtonMemo).performClick();
        settle();
        // Rebinding the row through the star click keeps the player visible, because the question
        // is still marked as playing.
        assertEquals(View.VISIBLE, row(activity, VIDEO, R.id.player_view).getVisibility());

        // Tapping the player stops it: the flag clears and the play icon returns.
        row(activity, VIDEO, R.id.player_view).performClick();
        assertFalse(activity.adapter.getItem(VIDEO).getQuestion().isPlaying());
        assertEquals(View.VISIBLE, row(activity, VIDEO, R.id.play_iv).getVisibility());
        controller.destroy();
    }

    private ActivityController<MockResultActivity> open(MockInfoItem info, boolean afterExam) {
        Intent intent = new Intent(context, MockResultActivity.class).putExtra("mock_info", info);
        if (afterExam) {
            // The extra is set only for the after-exam case; its absence is what keeps the dialog
            // away.
            intent.putExtra("isShowCatStickerDialog", true);
        }
        // setup() drives the activity to resumed, and settle() then runs the work posted within
        // the next 100 ms.
        ActivityController<MockResultActivity> controller = Robolectric.buildActivity(MockResultActivity.class, intent).setup();
        settle();
        return controller;
    }

    private static void settle() {
        // Unlike idle(), this moves the paused clock forward, so delayed posts due within 100 ms
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(MockResultActivity activity, int index, int viewId) {
        // getViewByPosition gives null for a row that is not laid out.
        return activity.adapter.getViewByPosition(activity.recyclerview, index + activity.headerCount, viewId);
    }

    private static String text(MockResultActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static int imageRes(View view) {
        // Robolectric records which resource built the drawable; this works only for drawables
        // loaded from a resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static int background(View view) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    private List<String> sentences(String band) throws Exception {
        try (InputStream in = context.getAssets().open("cat_sticker_sentences.json")) {
            // The asset maps each band name to an object holding two sentence arrays, and both are
            // merged into one list.
            JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject(band);
            List<String> all = new ArrayList<>();
            for (String kind : new String[] {"shark_cat_sentences", "cow_cat_sentences"}) {
                JSONArray list = json.getJSONArray(kind);
                for (int i = 0; i < list.length(); i++) {
                    all.add(list.getString(i));
                }
            }
            return all;
        }
    }

    private static void cacheClip(SimpleCache cache, String url, byte[] clip) throws Exception {
        // The upstream is the given byte array, so writing through this source stores those bytes
        // in the cache under a key made from the URI.
        CacheDataSource source = new CacheDataSource(cache, new ByteArrayDataSource(clip));
        // Reads the whole span from the upstream into the cache, so a later player on the same
        // cache and URI finds the clip already stored.
        new CacheWriter(source, new DataSpec(Uri.parse(url)), null, null).cache();
    }
}
