/*
 * Drives the splash screen under Robolectric from launch to exit. Each test builds SplashActivity
 * and waits on the main looper until a prompt, a toast or finishing appears. It then answers the
 * prompt and checks the stored consent flags, any permission request and the home intent left
 * behind. The two failure tests swap the static MainApplication.dataManager for a helper whose
 * createDatabase either throws or blocks on a latch. showingDialog is the shared probe for whether
 * a prompt is up, and preferences are read straight from the application context.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.questions.DataHelper;
import dialog.OptionDialog;
import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.testing.FreshQuestionBank;
import net.cymero.driverlicense.testing.Ui;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public FreshQuestionBank freshQuestionBank = new FreshQuestionBank();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * ShadowDialog.getLatestDialog can hand back a dialog that was already dismissed, so one that
     * is not showing is reported as null; tests use this both to wait for a prompt and to prove
     * none is up.
     */
    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void firstRunWaitsForTheBankAndTheMinimumDelayThenTheNotifyPromptStoresConsentAndOpensHome() throws Exception {
        // Wall-clock start, so the check below proves at least 1500 ms pass between launch and the
        // first prompt.
        long begin = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.runUntil(() -> showingDialog() != null, 20000);
        assertTrue(System.currentTimeMillis() - begin >= 1500);
        // The bank file is already on disk when the prompt is up, so the prompt comes only after
        // the bank is built.
        assertTrue(app.getDatabasePath("questions_final_58.db").exists());

        Dialog prompt = showingDialog();
        assertTrue(prompt instanceof OptionDialog);
        assertNotNull(Ui.withText(prompt.getWindow().getDecorView(), "學習提醒與隱私權"));
        Ui.withText(prompt.getWindow().getDecorView(), "同意並開啟通知").performClick();

        assertTrue(AppPrefs.isPrivacyAgreed(app));
        assertFalse(AppPrefs.isPrivacyRefused(app));
        assertFalse(AppPrefs.needsNotifyPermission(app));
        assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("consent_given", false));
        // the system asks for the notification permission; the home opens once it is answered
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with the
        // REQUEST_PERMISSIONS action, so that intent must be taken off the queue before the home
        // intent can be read.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // The recorded request code is passed back so the result matches the request the splash
        // made.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MultiHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is opened without a transition animation, and the splash finishes itself
        // right after.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declinedNotifyPromptRecordsARefusalAndStillOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.runUntil(() -> showingDialog() != null, 20000);
        Ui.withText(showingDialog().getWindow().getDecorView(), "不同意").performClick();

        assertFalse(AppPrefs.isPrivacyAgreed(app));
        assertTrue(AppPrefs.isPrivacyRefused(app));
        assertFalse(AppPrefs.needsNotifyPermission(app));
        assertFalse(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("consent_given", false));
        // Declining means no permission request is made at all, yet home still opens.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(MultiHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPromptFollowsOnceTheNotifyPromptIsAnsweredAndAgreeingStoresConsent() throws Exception {
        // With this flag false, the first dialog carries the privacy-policy text rather than the
        // notification prompt.
        AppPrefs.setNotifyPromptShown(app, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.runUntil(() -> showingDialog() != null, 20000);
        Dialog prompt = showingDialog();
        assertNotNull(Ui.withText(prompt.getWindow().getDecorView(), "隱私權政策"));
        Ui.withText(prompt.getWindow().getDecorView(), "同意").performClick();

        assertTrue(AppPrefs.isPrivacyAgreed(app));
        assertFalse(AppPrefs.isPrivacyRefused(app));
        assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("consent_given", false));
        assertEquals(MultiHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answeredPromptsGoStraightHome() throws Exception {
        // Both flags set, so no prompt is due; the test waits for the splash to finish on its own
        // instead of for a dialog.
        AppPrefs.setNotifyPromptShown(app, false);
        AppPrefs.setPrivacyRefused(app, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.runUntil(splash::isFinishing, 20000);

        assertNull(showingDialog());
        assertEquals(MultiHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedQuestionBankShowsTheErrorAndCloses() throws Exception {
        // A helper whose createDatabase throws drives the splash down its failure path.
        MainApplication.dataManager = new DataHelper(app) {
            @Override
            public DataHelper createDatabase() {
                throw new IllegalStateException("no question bank");
            }
        };
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);

        assertEquals("資料庫初始化失敗，請重啟App", ShadowToast.getTextOfLatestToast());
        // The error toast comes first while the activity stays open; finishing follows only after
        // two more seconds on the main looper, and no next screen is started.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertNull(showingDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aQuestionBankThatTakesLongerThan25SecondsTimesOut() throws Exception {
        // Keeps createDatabase blocked so the bank never finishes and only the timeout can end the
        // wait.
        CountDownLatch release = new CountDownLatch(1);
        MainApplication.dataManager = new DataHelper(app) {
            @Override
            public DataHelper createDatabase() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return this;
            }
        };
        try {
            // Robolectric's paused main looper advances SystemClock only while idleFor runs, so
            // uptime is a precise reference for the timeout.
            long created = SystemClock.uptimeMillis();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Idles up to 24.9 s after creation whatever setup already used: if setup took 300 ms
            // of uptime, this idles 24,600 ms, and no toast may show yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 24_900 - SystemClock.uptimeMillis()));
            assertNull(ShadowToast.getTextOfLatestToast());
            // One more second passes 25 s, so the timeout must fire between 24.9 s and 25.9 s
            // after creation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("資料庫初始化失敗，請重啟App", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Released whatever the outcome, so the thread blocked in createDatabase returns and
            // does not outlive the test.
            release.countDown();
        }
    }
}
