/*
 * A runnable check rather than a set of assertions about app behaviour. start() keeps three
 * timestamps: begin for the one-minute cap, last for how far the looper clock has been advanced,
 * and quietSince for the latest activity launch. Each 50 ms round advances the looper, launches
 * any explicit activity the app started, and stops once a dialog shows, the foreground activity is
 * finishing, or the quiet or total limit passes. The report and screenshot are built after the
 * loop from the last launched activity and any dialog it caught.
 */
package net.cymero.driverlicense;

import static net.cymero.driverlicense.testing.Ui.texts;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's start command: starts the app as Android would, under Robolectric. It launches the
 * manifest's launcher activity, lets the main looper's clock follow real time so the app's own
 * work (background workers, delays, timeouts) runs, starts every activity the app starts, and
 * stops once the app waits for the user (a dialog) or has been quiet for a while. It then prints
 * the foreground activity and its visible texts and writes target/screenshots/start.png (the
 * report also goes to target/screenshots/start.txt). No screen is driven.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Quiet time counts from the latest activity launch, since only a launch resets quietSince;
     * the loop stops 5 s after it.
     */
    private static final long QUIET_MS = 5000;
    /**
     * Hard cap on the whole loop, measured in wall-clock time from the first launch.
     */
    private static final long LIMIT_MS = 60000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has no launcher activity", launch);

        Activity foreground = launch(launch);
        long begin = System.currentTimeMillis();
        long last = begin;
        long quietSince = begin;
        Dialog dialog = null;
        while (System.currentTimeMillis() - begin < LIMIT_MS) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            // The looper clock moves by exactly the real time since the previous round (a 53 ms
            // round idles 53 ms), so delayed messages fire about when they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // getNextStartedActivity removes the intent it returns, so each start is handled once;
            // an intent with no component is dropped without launching anything.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                foreground = launch(next);
                quietSince = now;
                // A fresh launch skips the dialog and quiet checks for this round.
                continue;
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) {
                dialog = latest;
                break;
            }
            // isFinishing also ends the loop, so an activity that closes itself without starting
            // another does not hold the run until the quiet time runs out.
            if (now - quietSince > QUIET_MS || foreground.isFinishing()) {
                break;
            }
        }

        StringBuilder report = new StringBuilder();
        report.append("foreground activity: ").append(foreground.getClass().getName())
                .append(foreground.isFinishing() ? " (finishing)" : "").append('\n');
        report.append("screen texts:\n");
        for (String text : texts(foreground.getWindow().getDecorView())) {
            report.append("  ").append(text).append('\n');
        }
        if (dialog != null) {
            report.append("dialog ").append(dialog.getClass().getName()).append(" texts:\n");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                report.append("  ").append(text).append('\n');
            }
        }
        File png = new File("target/screenshots/start.png");
        // mkdirs creates target/screenshots, which the later write of start.txt also needs.
        png.getParentFile().mkdirs();
        writePng(foreground, dialog, png);
        report.append("screenshot: ").append(png.getPath()).append('\n');
        System.out.print(report);
        Files.write(new File("target/screenshots/start.txt").toPath(),
                report.toString().getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before anything reads or draws them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity's window, and a showing dialog centred over it on a dimmed screen. */
    private static void writePng(Activity activity, Dialog dialog, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at the configured 360dp width and
        // xhdpi's 2x scale, that is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // Half-transparent black (alpha 128 of 255) is painted over the activity before the
            // dialog is drawn, so only the activity is dimmed.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            // Shifting by half the size difference centres the dialog; for example, a 600 px wide
            // dialog on a 720 px bitmap starts at x = 60.
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            // restore undoes the shift set up after save.
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
