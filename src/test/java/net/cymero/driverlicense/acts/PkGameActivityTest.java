/*
 * Tests the game web screen. open() builds the activity and drains the main looper. The tests then
 * read the WebView's last loaded url through its shadow to check the map parameter chosen from the
 * stored mode preferences. They also drive the WebChromeClient progress callback, the refresh and
 * back buttons, the no-network path and the analytics events. ShadowFirebaseAnalytics records
 * those events as strings in a static list, which setUp clears so each test sees only its own
 * events.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.cymero.driverlicense.testing.ViewTree.findButton;
import static net.cymero.driverlicense.testing.ViewTree.textsOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.testing.ShadowFirebaseAnalytics;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class PkGameActivityTest {

    /** The game server's address on this machine (string pk_game_url). */
    private static final String GAME = "http://127.0.0.1:8080/pk_game/?map=";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowFirebaseAnalytics.events.clear();
    }

    @Test
    public void loadsTheLocalGamePageWithTheMapOfTheStoredMode() {
        WebView web = open().findViewById(R.id.webview);
        // Default preferences select signal_mc_v1, and the page needs JavaScript and DOM storage
        // switched on.
        assertEquals(GAME + "signal_mc_v1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());

        AppPrefs.setFirstOptionConfirmed(context, true);
        // Once the first option is confirmed the map is new_signal_mc_v1. Turning the first-option
        // mode off (with the confirmation still set) gives car_signal_mc_v1.
        assertEquals(GAME + "new_signal_mc_v1", urlOf(open()));

        AppPrefs.setFirstOptionMode(context, false);
        assertEquals(GAME + "car_signal_mc_v1", urlOf(open()));
    }

    @Test
    public void progressBarShowsUntilThePageHasLoaded() {
        PkGameActivity activity = open();
        WebView web = activity.findViewById(R.id.webview);
        ProgressBar bar = activity.findViewById(R.id.progressbar);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // Below 100 the bar is visible and tracks the progress; at 100 it is hidden with GONE.
        chrome.onProgressChanged(web, 45);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(45, bar.getProgress());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void refreshReloadsThePageOnceASecond() {
        PkGameActivity activity = open();
        View refresh = activity.findViewById(R.id.refresh_iv);
        // The clock moves 1000 ms first so the first tap is accepted.
        advance(1000);
        AppPrefs.setFirstOptionMode(context, false);
        refresh.performClick();
        assertEquals(GAME + "car_signal_mc_v1", urlOf(activity));

        AppPrefs.setFirstOptionMode(context, true);
        // A tap 500 ms after the last reload is ignored and keeps the car map. One 1000 ms after
        // it reloads with the scooter map, because the mode was switched back meanwhile.
        advance(500);
        refresh.performClick();
        assertEquals(GAME + "car_signal_mc_v1", urlOf(activity));
        advance(500);
        refresh.performClick();
        assertEquals(GAME + "signal_mc_v1", urlOf(activity));
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        PkGameActivity activity = open();
        WebView web = activity.findViewById(R.id.webview);
        // Two history entries let the first back tap go back once and stay open. With one entry
        // left, the second tap leaves the goBack count at 1 and finishes the activity.
        shadowOf(web).pushEntryToHistory(GAME + "signal_mc_v1");
        shadowOf(web).pushEntryToHistory(GAME + "signal_mc_v1#round2");

        activity.findViewById(R.id.back_iv).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back_iv).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkADialogReplacesThePageAndItsButtonCloses() {
        // Null active network info makes the screen load no url, hide the WebView and the bottom
        // ad, and show a dialog that cannot be cancelled. Its button is the only way out and
        // finishes the activity.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PkGameActivity activity = open();
        WebView web = activity.findViewById(R.id.webview);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_bottom).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(textsOf(dialog.getWindow().getDecorView()).contains("無法連線"));
        findButton(dialog.getWindow().getDecorView(), "確定").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachResumeLogsTheGameViewWithTheMode() {
        // setup() resumes once in scooter mode. The mode changes while paused, so the second
        // resume logs car, giving two events in order.
        ActivityController<PkGameActivity> controller = Robolectric.buildActivity(PkGameActivity.class).setup();
        controller.pause();
        AppPrefs.setFirstOptionMode(context, false);
        controller.resume();
        assertEquals(Arrays.asList("pk_game_view {mode=scooter}", "pk_game_view {mode=car}"),
                ShadowFirebaseAnalytics.events);
    }

    private PkGameActivity open() {
        PkGameActivity activity = Robolectric.buildActivity(PkGameActivity.class).setup().get();
        // idle() runs only tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String urlOf(PkGameActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
