/*
 * Opens each hazard screen through Ui.open, then checks the list, video playback, answer switch,
 * favourite star, long press and empty-range restart against rows read straight from the bank's
 * SQLite file. The shadowed ExoPlayer.Builder hands out queued RecordingPlayer proxies, so a test
 * that inspects playback queues one with playerFor before the tap that makes the screen build its
 * player, and proxies are taken in queue order. Playback reactions are driven by calling the
 * listener the screen registered. After each test the static queue is cleared and every real
 * player released, so nothing carries over into the next test.
 */
package net.cymero.driverlicense.frags;

import static net.cymero.driverlicense.testing.Ui.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.questions.MultiChoiceHazardPerceptionActivity;
import net.cymero.driverlicense.acts.questions.NewCarMultiChoiceHazardPerceptionActivity;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import util.AppPrefs;

/**
 * The two hazard-perception screens as the app builds them, over the sample question bank. No test
 * plays a video: the screen is handed a recording player that loads nothing, and the
 * screen's reaction to playback events is checked by calling the listener the screen registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp", shadows = HazardPracticeScreensTest.ShadowPlayerBuilder.class)
public class HazardPracticeScreensTest {

    /**
     * Prefix of every video address the screens hand to the player; each test appends the expected
     * file name.
     */
    private static final String VIDEO_HOST = "https://hpt-src.s3.hicloud.net.tw/videos/";

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Context context;
    /**
     * Every recording player a test queued, so its real player can be released afterwards even if
     * the screen never built it.
     */
    private final List<RecordingPlayer> recordingPlayers = new ArrayList<>();

    /** One screen: its class, the bank type and range it loads, its title, its first row's video. */
    private static final class Screen {
        /**
         * from and to bound the question_number range inclusively in the bank query; titleArray's
         * entry at index 1 is the expected screen title.
         */
        final Class<? extends Activity> activity;
        final String type;
        final int from;
        final int to;
        final int titleArray;
        final String firstVideo;

        Screen(Class<? extends Activity> activity, String type, int from, int to, int titleArray, String firstVideo) {
            this.activity = activity;
            this.type = type;
            this.from = from;
            this.to = to;
            this.titleArray = titleArray;
            this.firstVideo = firstVideo;
        }
    }

    /**
     * The scooter screen covers hp_mc numbers 1 to 126 and the new-car screen new_car_hp_mc
     * numbers 1 to 10, so the question added at to + 1 is number 127 or 11.
     */
    private static final Screen SCOOTER = new Screen(MultiChoiceHazardPerceptionActivity.class, "hp_mc", 1, 126,
            R.array.flash_card_categories_car, "101.mp4");
    private static final Screen NEW_CAR = new Screen(NewCarMultiChoiceHazardPerceptionActivity.class, "new_car_hp_mc", 1, 10,
            R.array.license_sides_new_car, "5080.mp4");

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MainApplication.getDataHelper();
    }

    @After
    public void releasePlayers() {
        // The queue is static, so leftovers would be handed to the next test's screen; each real
        // player was built when queued and is released here.
        ShadowPlayerBuilder.next.clear();
        for (RecordingPlayer player : recordingPlayers) {
            player.real.release();
        }
    }

    // ---- the list of a range ----

    @Test
    public void eachScreenListsTheHazardQuestionsOfItsRangeWithTheirCoverPictures() {
        for (Screen screen : new Screen[]{SCOOTER, NEW_CAR}) {
            // A question one number past the range is inserted before opening, so the count check
            // below proves the screen leaves it out.
            addQuestion(screen.type, screen.to + 1);
            Activity activity = open(screen.activity);
            assertEquals(context.getResources().getStringArray(screen.titleArray)[1],
                    ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
            ViewPager pager = activity.findViewById(R.id.viewPager);
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());

            RecyclerView list = list(activity);
            List<String[]> questions = questions(screen);
            assertEquals(questions.size(), list.getAdapter().getItemCount());
            // Rows follow bank order by question_id; each shows number, question, first option and
            // the prefixed answer, with the play button up and the player hidden until a tap.
            for (int i = 0; i < questions.size(); i++) {
                View row = row(list, i);
                assertEquals(questions.get(i)[0], text(row, R.id.captionNumber));
                assertEquals(questions.get(i)[1], text(row, R.id.questionText));
                assertEquals(questions.get(i)[2], text(row, R.id.text1));
                assertEquals("答案：" + questions.get(i)[3], text(row, R.id.captionLetter));
                assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());
                assertEquals(View.GONE, row.findViewById(R.id.player_view).getVisibility());
            }
            ImageView cover = row(list, 0).findViewById(R.id.iv_thumbnail);
            // The activity's simple name is the failure message, telling which screen lacked a
            // cover.
            assertNotNull(screen.activity.getSimpleName(), cover.getDrawable());
        }
    }

    // ---- playing a question's video ----

    @Test
    public void thePlayButtonGivesTheRowsPlayerTheQuestionsVideoAndShowsThePlayer() {
        for (Screen screen : new Screen[]{SCOOTER, NEW_CAR}) {
            Activity activity = open(screen.activity);
            MultiChoiceHazardPerceptionFragment fragment = fragment(activity);
            // Queued before the tap, so the screen's first build for row 0 returns this recording
            // proxy.
            RecordingPlayer player = playerFor(fragment, 0);
            RecyclerView list = list(activity);

            row(list, 0).findViewById(R.id.iv_play).performClick();

            // Order matters: media item set, then prepare (swallowed by the proxy so nothing
            // loads), then play.
            assertEquals(Arrays.asList("setMediaItem", "prepare", "play"), player.calls);
            assertEquals(VIDEO_HOST + screen.firstVideo, player.mediaItems.get(0).localConfiguration.uri.toString());
            View row = row(list, 0);
            // assertSame checks the row's PlayerView holds the proxy itself, not the real player
            // behind it.
            assertSame(player.player, ((PlayerView) row.findViewById(R.id.player_view)).getPlayer());
            assertEquals(View.VISIBLE, row.findViewById(R.id.player_view).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.iv_play).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.iv_thumbnail).getVisibility());
            assertTrue(fragment.items.get(0).isPlaying());
        }
    }

    @Test
    public void tappingAPlayingVideoStopsItAndTheNextTapOnTheCoverPlaysItAgain() {
        Activity activity = open(SCOOTER.activity);
        MultiChoiceHazardPerceptionFragment fragment = fragment(activity);
        RecordingPlayer player = playerFor(fragment, 1);
        RecyclerView list = list(activity);
        row(list, 1).findViewById(R.id.iv_play).performClick();

        // Tapping the player view of a playing row stops it; stop also clears the proxy's playing
        // flag, which isPlaying reports.
        row(list, 1).findViewById(R.id.player_view).performClick();
        assertEquals("stop", last(player.calls));
        assertFalse(fragment.items.get(1).isPlaying());
        View row = row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_thumbnail).getVisibility());

        row(list, 1).findViewById(R.id.iv_thumbnail).performClick();
        // The second start reuses the row's player instead of building another, so the queue is
        // not consulted again.
        assertSame(player.player, fragment.players[1]);
        assertEquals(Arrays.asList("setMediaItem", "prepare", "play", "stop", "setMediaItem", "prepare", "play"), player.calls);
        assertEquals(VIDEO_HOST + "101.mp4", last(player.mediaItems).localConfiguration.uri.toString());
        assertTrue(fragment.items.get(1).isPlaying());
    }

    @Test
    public void whenAVideoEndsItsCoverAndPlayButtonComeBack() {
        Activity activity = open(NEW_CAR.activity);
        MultiChoiceHazardPerceptionFragment fragment = fragment(activity);
        RecordingPlayer player = playerFor(fragment, 3);
        RecyclerView list = list(activity);
        row(list, 3).findViewById(R.id.iv_play).performClick();

        // STATE_ENDED is sent straight to the screen's listener, since the proxy never plays
        // anything that could end.
        player.screenListener().onPlaybackStateChanged(Player.STATE_ENDED);
        assertFalse(fragment.items.get(3).isPlaying());
        View row = row(list, 3);
        assertEquals(View.GONE, row.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_thumbnail).getVisibility());

        // Replaying after the end runs the same call sequence; only the last call and media item
        // are checked here, row 3 giving 5081.mp4.
        row.findViewById(R.id.iv_play).performClick();
        assertEquals("play", last(player.calls));
        assertEquals(VIDEO_HOST + "5081.mp4", last(player.mediaItems).localConfiguration.uri.toString());
    }

    @Test
    public void aVideoThatFailsToLoadShowsTheNetworkMessage() {
        Activity activity = open(SCOOTER.activity);
        RecordingPlayer player = playerFor(fragment(activity), 0);
        row(list(activity), 0).findViewById(R.id.iv_play).performClick();
        Player.Listener listener = player.screenListener();

        // Connection failure and timeout each have their own fixed text; a bad HTTP status gets a
        // text with the code's name appended.
        listener.onPlayerError(error(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        assertEquals("請檢察網路狀態，要連上網路才能觀看影片!", ShadowToast.getTextOfLatestToast());
        listener.onPlayerError(error(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT));
        assertEquals("請檢察網路狀態，要連上網路才能觀看影片!!", ShadowToast.getTextOfLatestToast());
        listener.onPlayerError(error(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        assertEquals("播放影片失敗，請檢察網路狀態，要連上網路才能觀看影片!ERROR_CODE_IO_BAD_HTTP_STATUS",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startingAVideoStopsTheOneAlreadyPlaying() {
        Activity activity = open(SCOOTER.activity);
        MultiChoiceHazardPerceptionFragment fragment = fragment(activity);
        // Two proxies queued in tap order: the deque is FIFO, so row 0's build takes the first and
        // row 2's the second.
        RecordingPlayer first = playerFor(fragment, 0);
        RecordingPlayer second = playerFor(fragment, 2);
        RecyclerView list = list(activity);
        row(list, 0).findViewById(R.id.iv_play).performClick();

        row(list, 2).findViewById(R.id.iv_play).performClick();
        assertEquals("stop", last(first.calls));
        assertFalse(fragment.items.get(0).isPlaying());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.player_view).getVisibility());
        assertEquals("play", last(second.calls));
        assertTrue(fragment.items.get(2).isPlaying());
    }

    @Test
    public void scrollingAPlayingVideoOutOfSightStopsIt() {
        Activity activity = open(SCOOTER.activity);
        MultiChoiceHazardPerceptionFragment fragment = fragment(activity);
        RecordingPlayer player = playerFor(fragment, 0);
        // Not list(), which lays out 20000 px and would keep every row in view; a 600 px height
        // lets a 3000 px scroll push row 0 out.
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        layOut(list, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play).performClick();

        // Scrolling 3000 px past a 600 px viewport takes row 0 out of view, which must stop its
        // video.
        list.scrollBy(0, 3000);
        assertEquals("stop", last(player.calls));
        assertFalse(fragment.items.get(0).isPlaying());
    }

    // ---- answer switch ----

    @Test
    public void theAnswerSwitchFlipsTheStoredFlagWithItsToastAndRedrawsTheList() {
        // Per screen, the switch's on and off icons: index 0 is scooter, index 1 new car, and
        // within each the on icon comes first.
        int[][] icons = {{R.drawable.ic_switch_on_48dp, R.drawable.ic_switch_off_48dp}, {R.drawable.ic_toggle_on, R.drawable.ic_toggle_off}};
        Screen[] screens = {SCOOTER, NEW_CAR};
        for (int s = 0; s < screens.length; s++) {
            // The stored flag is reset to shown before each screen, so each run starts with
            // answers visible.
            AppPrefs.setAnswerShown(context, true);
            Activity activity = open(screens[s].activity);
            ImageView answerSwitch = activity.findViewById(R.id.answerSwitchIv);
            assertEquals(icons[s][0], shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());

            answerSwitch.performClick();
            assertFalse(AppPrefs.isAnswerShown(context));
            assertEquals(context.getString(R.string.answer_hidden), latestMessage());
            assertEquals(icons[s][1], shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            // list() is called again to lay out and bind the redrawn rows; a hidden answer leaves
            // the caption empty.
            assertEquals("", text(row(list(activity), 0), R.id.captionLetter));

            answerSwitch.performClick();
            assertTrue(AppPrefs.isAnswerShown(context));
            assertEquals(context.getString(R.string.answer_shown), latestMessage());
            assertEquals(icons[s][0], shadowOf(answerSwitch.getDrawable()).getCreatedFromResId());
            assertEquals("答案：" + questions(screens[s]).get(0)[3], text(row(list(activity), 0), R.id.captionLetter));
        }
    }

    // ---- favourites ----

    @Test
    public void theStarTogglesTheQuestionsFavouriteInTheBank() {
        Activity activity = open(NEW_CAR.activity);
        // Column 4 of the query is question_id, so this is row 1's bank id.
        int id = Integer.parseInt(questions(NEW_CAR).get(1)[4]);
        assertFalse(isFavourite(id));

        // Each star tap writes the flag to the bank, checked by reading is_favorite straight from
        // the file, and swaps the star icon.
        row(list(activity), 1).findViewById(R.id.btnFavorite).performClick();
        assertTrue(isFavourite(id));
        assertEquals(R.drawable.ic_star, starOf(row(list(activity), 1)));

        row(list(activity), 1).findViewById(R.id.btnFavorite).performClick();
        assertFalse(isFavourite(id));
        assertEquals(R.drawable.ic_star_outline, starOf(row(list(activity), 1)));
    }

    // ---- long press ----

    @Test
    public void longPressOnAQuestionOpensTheErrorReport() {
        Activity activity = open(SCOOTER.activity);
        // A long press on the row header must show a dialog; only that it is showing is checked.
        row(list(activity), 0).findViewById(R.id.LinearHeader).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    // ---- a range the bank does not fill ----

    @Test
    public void anEmptyRangeSendsTheAppBackToItsStartScreen() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(bankPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // With every new_car_hp_mc row gone the screen has nothing to page, so no adapter is
            // set.
            db.execSQL("DELETE FROM questions WHERE type = ?", new Object[]{"new_car_hp_mc"});
        }
        Activity activity = open(NEW_CAR.activity);
        assertNull(((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter());
        // Three seconds of looper time runs the delayed restart, after which the activity is
        // finishing and the splash screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("net.cymero.driverlicense.acts.SplashActivity", restart.getComponent().getClassName());
    }

    // ---- helpers ----

    private static MultiChoiceHazardPerceptionFragment fragment(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return (MultiChoiceHazardPerceptionFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    /** The page's list, laid out tall enough to hold every row. */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = fragment(activity).getView().findViewById(R.id.recyclerview);
        // RecyclerView keeps view holders only for laid-out rows, so a tall 20000 px layout lets
        // row() reach every position.
        layOut(list, 20000);
        return list;
    }

    private static void layOut(RecyclerView list, int height) {
        // Idling first lets pending adapter updates settle; the exact 1080 px width and given
        // height then force a synchronous measure and layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    private static View row(RecyclerView list, int position) {
        // A position that is not laid out has no view holder, and this then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btnFavorite)).getDrawable()).getCreatedFromResId();
    }

    private static String latestMessage() {
        // assertNotNull turns a missing toast into a clear failure before its view is read as a
        // TextView.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        return ((TextView) toast.getView()).getText().toString();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    private static PlaybackException error(int errorCode) {
        // A PlaybackException with a fixed message, no cause and the given error code, which the
        // screen's error handling reads.
        return new PlaybackException("test", null, errorCode);
    }

    /** A recording player that the screen gets when it next builds one, on a row's first tap. */
    private RecordingPlayer playerFor(MultiChoiceHazardPerceptionFragment fragment, int position) {
        // The proxy is queued at once; the next ExoPlayer.Builder.build in this test returns it.
        RecordingPlayer player = new RecordingPlayer(context);
        recordingPlayers.add(player);
        ShadowPlayerBuilder.next.add(player.player);
        return player;
    }

    /** Builds the queued recording players, in the order the test asks for them. */
    @Implements(ExoPlayer.Builder.class)
    public static class ShadowPlayerBuilder {
        /**
         * Static so the shadow of any builder sees the same queue; cleared after each test.
         */
        static final Deque<ExoPlayer> next = new ArrayDeque<>();
        @RealObject
        private ExoPlayer.Builder builder;

        @Implementation
        protected ExoPlayer build() {
            // An empty queue falls back to the real build through the reflector, which bypasses
            // this shadow and so avoids recursing into it.
            return next.isEmpty() ? reflector(BuilderReflector.class, builder).build() : next.poll();
        }
    }

    @ForType(ExoPlayer.Builder.class)
    interface BuilderReflector {
        @Direct
        ExoPlayer build();
    }

    /**
     * An ExoPlayer that records the media items and calls the screen makes, reports itself playing
     * between play and stop, and loads nothing: prepare does nothing, and every other call goes to
     * a real player that is never prepared (so PlayerView can be wired to it as usual).
     */
    private static final class RecordingPlayer implements InvocationHandler {
        final ExoPlayer real;
        final ExoPlayer player;
        final List<String> calls = new ArrayList<>();
        final List<MediaItem> mediaItems = new ArrayList<>();
        final List<Player.Listener> listeners = new ArrayList<>();
        /**
         * Set by play and cleared by stop; it answers isPlaying instead of the real player, which
         * never plays.
         */
        boolean playing;

        RecordingPlayer(Context context) {
            real = reflector(BuilderReflector.class, new ExoPlayer.Builder(context)).build();
            // The proxy implements ExoPlayer and routes every call through invoke below.
            player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class}, this);
        }

        /** The last listener the screen itself registered (PlayerView registers its own). */
        Player.Listener screenListener() {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                // Anonymous and nested listener classes of the fragment have names starting with
                // its class name, which separates them from PlayerView's listeners; the search
                // runs from the newest.
                if (listeners.get(i).getClass().getName().startsWith(MultiChoiceHazardPerceptionFragment.class.getName())) {
                    return listeners.get(i);
                }
            }
            throw new AssertionError("the screen registered no listener");
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "setMediaItem":
                    calls.add("setMediaItem");
                    // setMediaItem is recorded and also forwarded, since break falls through to
                    // the real player.
                    mediaItems.add((MediaItem) args[0]);
                    break;
                case "prepare":
                    calls.add("prepare");
                    // prepare returns without forwarding, which keeps the real player from loading
                    // anything.
                    return null;
                case "play":
                    // play and stop are recorded and not forwarded.
                    calls.add("play");
                    playing = true;
                    return null;
                case "stop":
                    calls.add("stop");
                    playing = false;
                    return null;
                case "isPlaying":
                    return playing;
                case "addListener":
                    // Listeners are kept and also forwarded, so PlayerView's own registration on
                    // the real player still works.
                    if (args[0] instanceof Player.Listener) {
                        listeners.add((Player.Listener) args[0]);
                    }
                    break;
                case "equals":
                    // equals and hashCode use the proxy's identity; forwarding them would answer
                    // for the real player, so the proxy would not equal itself in collections.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    break;
            }
            try {
                // Reflection wraps exceptions thrown by the real player; unwrapping rethrows the
                // original to the caller.
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    // ---- the question bank, read directly ----

    private String bankPath() {
        // The bank file in the app's database directory, opened directly by the helpers below.
        return context.getDatabasePath("questions_final_58.db").getPath();
    }

    /** number, question, option 1, answer and id of the questions of a screen's range, in bank order. */
    private List<String[]> questions(Screen screen) {
        List<String[]> rows = new ArrayList<>();
        // BETWEEN is inclusive, so for the new-car screen numbers 1 through 10 are read, ordered
        // by question_id as the list shows them.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(bankPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT question_number, question, mc_question_1, answer, question_id FROM questions WHERE type = ? AND question_number BETWEEN ? AND ? ORDER BY question_id",
                     new String[]{screen.type, String.valueOf(screen.from), String.valueOf(screen.to)})) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
            }
        }
        return rows;
    }

    /** A question just past a screen's range, which the screen must leave out. */
    private void addQuestion(String type, int number) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(bankPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // The id is 9000 plus the number, 9127 for the scooter screen and 9011 for new car,
            // with all ten columns filled.
            db.execSQL("INSERT INTO questions(question_id, question_number, type, question, answer, mc_question_1, mc_question_2, mc_question_3, analysis, question_image) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{9000 + number, number, type, "範圍外的題目", "1", "甲", "乙", "丙", "", "hazard_clip_101"});
        }
    }

    private boolean isFavourite(int questionId) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(bankPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT is_favorite FROM questions WHERE question_id = ?", new String[]{String.valueOf(questionId)})) {
            // Reads is_favorite of the row with that id as a boolean: any nonzero value counts as
            // a favourite.
            c.moveToFirst();
            return c.getInt(0) != 0;
        }
    }
}
