/*
 * Checks the home screen against the remote configuration: the grid of tiles and where each tile
 * leads, and the forced-update dialog that appears when the remote minimum version code is above
 * the installed one. Each test may first put keys into the remote config's private value map,
 * reached by reflection in remoteValues(). It then opens HomeActivity through open(), which drains
 * the main looper so queued work has run before the assertions. The @After method resets both
 * keys, so one test's values never decide whether another test sees the dialog.
 */
package net.cymero.driverlicense.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.cymero.driverlicense.testing.ViewTree.findButton;
import static net.cymero.driverlicense.testing.ViewTree.textsOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.cymero.driverlicense.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The Robolectric application, used to reach the package manager, the package name and string
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The stand-in keeps its values across the tests' applications: put the defaults back. */
    @After
    public void restoreDefaults() throws Exception {
        // With "0" as the required version, no dialog appears, which the grid test relies on when
        // it asserts that no dialog was shown.
        remoteValues().put("force_update_version_code", "0");
        remoteValues().put("force_update_message", "");
    }

    @Test
    public void gridShowsTheEightTilesAndEachOpensItsScreen() {
        HomeActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("題庫練習", titleAt(grid, 0));
        assertEquals("設定", titleAt(grid, 6));
        // No dialog under the defaults, so the tile clicks below reach the grid rather than a
        // modal window.
        assertNull(ShadowDialog.getLatestDialog());

        // Position 2 starts MockTestActivity; getNextStartedActivity consumes that intent, so the
        // next call sees only what position 7 starts.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(MockTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The last tile opens the app's store page with an ACTION_VIEW intent on a market: URI
        // instead of starting an activity of this app.
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.cymero.driverlicense", store.getDataString());
    }

    @Test
    public void tooOldAVersionGetsTheUpdateDialogThatLeadsToTheStore() throws Exception {
        // Writes version code 3 into Robolectric's package info, so the activity reads an
        // installed version one below the remote 4.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 3;
        remoteValues().put("force_update_version_code", "4");
        HomeActivity activity = open();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String texts = textsOf(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("請更新版本"));
        // With the remote message left empty, the body falls back to the string resource, so both
        // the title text and that resource text appear.
        assertTrue(texts.contains(context.getString(R.string.force_update_function_dialog_content)));

        findButton(dialog.getWindow().getDecorView(), "前往更新").performClick();
        assertEquals("market://details?id=net.cymero.driverlicense",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Following the update button also finishes the home screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpdateDialogShowsTheRemoteMessageAndItsOtherButtonQuits() throws Exception {
        // The required version 2 is above the installed version code here, which is enough to show
        // the dialog.
        remoteValues().put("force_update_version_code", "2");
        remoteValues().put("force_update_message", "請更新到 2.0 版");
        HomeActivity activity = open();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(dialog.getWindow().getDecorView()).contains("請更新到 2.0 版"));
        findButton(dialog.getWindow().getDecorView(), "離開").performClick();
        // The quit button starts nothing and only finishes the activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private HomeActivity open() {
        // setup() drives create, start and resume; the idle call then runs whatever those steps
        // posted to the main looper.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The Remote Config stand-in's values: what a fetch from the server would have set. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> remoteValues() throws Exception {
        // Reads the private "values" field of the singleton; the returned map is live, so a put
        // here is seen by the next activity that reads the config.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        return (Map<String, String>) values.get(FirebaseRemoteConfig.getInstance());
    }

    private static String titleAt(RecyclerView grid, int position) {
        // The view holder exists only because the grid has been laid out; for a position with no
        // bound view holder this call would throw a NullPointerException.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }
}
