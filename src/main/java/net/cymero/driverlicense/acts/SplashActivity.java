/*
 * Shows an animated splash while waiting on two things: a background task that sleeps 1.5 seconds
 * and a DatabaseInitWorker request whose state is reported to handleDbWorkState. Three flags
 * record these outcomes, and tryProceed, called whenever one arrives, continues only when both are
 * satisfied; a 25-second timeout or a failed or cancelled state instead shows an error and
 * finishes. Once ready it shows the notify-permission dialog, the privacy dialog or goes straight
 * to MultiHomeActivity, and each dialog button stores consent flags in AppPrefs before moving on.
 */
package net.cymero.driverlicense.acts;

import dialog.OptionDialog;

import util.AppPrefs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.worker.DatabaseInitWorker;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.act_splash_icon_iv)
    ImageView actSplashIconIv;
    /**
     * Holds this activity itself, set in onCreate, which tryProceed relies on when casting it to
     * Activity.
     */
    Context context;
    private boolean minDelayPassed = false;
    private boolean dbInitSucceeded = false;
    /**
     * Once set, tryProceed refuses to continue even if success is reported later.
     */
    private boolean dbInitFailed = false;
    /**
     * Runs the load timeout and the delayed finish after an error.
     */
    private Handler handler = new Handler();
    private SplashDelayTask splashDelayTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);

        playEntryAnimations();

        // The worker starts before the delay task, so both waits run at the same time.
        addWorker();
        splashDelayTask = new SplashDelayTask();
        splashDelayTask.execute();
        // Give up if the database worker has not reported a result in time
        handler.postDelayed(this::onLoadTimeout, 25000);
    }


    private void playEntryAnimations() {
        Animation splashScreenAnim = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
        splashScreenAnim.reset();
        RelativeLayout startBtnRlyt = findViewById(R.id.act_splash_startbtn_rlyt);
        startBtnRlyt.clearAnimation();
        startBtnRlyt.startAnimation(splashScreenAnim);

        Animation splashScreenAnim1 = AnimationUtils.loadAnimation(this, R.anim.rotate);
        splashScreenAnim1.reset();
        actSplashIconIv.clearAnimation();
        actSplashIconIv.startAnimation(splashScreenAnim1);
    }

    /**
     * Builds a request for DatabaseInitWorker, passes it to WorkManager.enqueue, and registers
     * handleDbWorkState against the request's getId() id with this activity as the first argument.
     */
    private void addWorker() {
        OneTimeWorkRequest requestWorker = new OneTimeWorkRequest.Builder(DatabaseInitWorker.class).build();
        WorkManager.getInstance(this).enqueue(requestWorker);
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(requestWorker.getId())
                .observe(this, this::handleDbWorkState);
    }

    /**
     * Null updates are ignored, and states other than the three compared here leave the flags
     * alone, so the screen keeps waiting for a later update or the timeout.
     */
    private void handleDbWorkState(WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            dbInitSucceeded = true;
            tryProceed();
        } else if (workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.CANCELLED) {
            dbInitFailed = true;
            showDbInitError();
        }
    }

    private void onLoadTimeout() {
        // Acts only if neither outcome is recorded; marking failure here also blocks tryProceed if
        // success arrives afterwards.
        if (!dbInitSucceeded && !dbInitFailed) {
            dbInitFailed = true;
            showDbInitError();
        }
    }

    private void showDbInitError() {
        Toast.makeText(this, "資料庫初始化失敗，請重啟App", Toast.LENGTH_LONG).show();
        // Finishing 2 seconds later keeps the toast visible before the screen closes.
        handler.postDelayed(this::finish, 2000);
    }

    // Continues only once the minimum splash time has passed and the database is ready
    private void tryProceed() {
        // Both the delay task and a worker success call this, and whichever arrives second passes
        // the check; for example, a success at 0.8 s does nothing until the delay task ends at 1.5
        // s.
        if (minDelayPassed && dbInitSucceeded && !dbInitFailed) {
            if (AppPrefs.needsNotifyPermission(context)) {
                Dialog dialog = new OptionDialog(context,
                        this::onNotifyEnabledClick,
                        null,
                        this::onNotifyDisabledClick);
                // If the activity is already finishing, no dialog is shown and this call does
                // nothing more.
                if (!((Activity) context).isFinishing()) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();
                }
            } else if (!AppPrefs.isPrivacyAgreed(context) && !AppPrefs.isPrivacyRefused(context)) {
                Dialog dialog = new OptionDialog(context, false,
                        this::onPrivacyAgreeClick,
                        null,
                        this::onPrivacyRefuseClick);
                if (!((Activity) context).isFinishing()) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();
                }
            } else {
                openMainActivity();
            }
        }
    }

    /**
     * Enabling notifications also counts as privacy agreement and consent, and resets the notify
     * prompt flag. It asks for POST_NOTIFICATIONS as Settings' permission switch does; the home
     * opens once that request is answered.
     */
    private void onNotifyEnabledClick(View v) {
        AppPrefs.setPrivacyAgreed(context, true);
        AppPrefs.setConsentGiven(context, true);
        AppPrefs.setPrivacyRefused(context, false);
        AppPrefs.setNotifyPromptShown(context, false);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        openMainActivity();
    }

    /**
     * Declining records a privacy refusal but leaves the consent flag unchanged.
     */
    private void onNotifyDisabledClick(View v) {
        AppPrefs.setPrivacyAgreed(context, false);
        AppPrefs.setPrivacyRefused(context, true);
        AppPrefs.setNotifyPromptShown(context, false);
        openMainActivity();
    }

    private void onPrivacyAgreeClick(View v) {
        AppPrefs.setPrivacyAgreed(context, true);
        AppPrefs.setConsentGiven(context, true);
        AppPrefs.setPrivacyRefused(context, false);
        openMainActivity();
    }

    private void onPrivacyRefuseClick(View v) {
        AppPrefs.setPrivacyAgreed(context, false);
        AppPrefs.setPrivacyRefused(context, true);
        openMainActivity();
    }

    /**
     * The flag suppresses the start animation, and finish removes the splash, so Back from the
     * home screen does not return here.
     */
    private void openMainActivity() {
        Intent i = new Intent(SplashActivity.this, MultiHomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (splashDelayTask != null) {
            splashDelayTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.slide_down);
    }

    private class SplashDelayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            minDelayPassed = true;
            tryProceed();

        }
    }

}
