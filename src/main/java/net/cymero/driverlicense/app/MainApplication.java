/*
 * Sets up process-wide services at startup and hands them out through accessors. onCreate locks
 * each new activity to portrait through a lifecycle callback, starts Firebase analytics, stores
 * the application context statically, adds a Logcat log adapter and starts a remote-config fetch
 * whose outcome is only logged. The static getDataHelper builds its helper from that stored
 * context, and the video cache is built lazily under a lock.
 */
package net.cymero.driverlicense.app;

import logging.AppLog;
import logging.LogcatAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.work.Configuration;

import java.io.File;

import app.questions.DataHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import net.cymero.driverlicense.R;

public class MainApplication  extends MultiDexApplication implements Configuration.Provider {
    private FirebaseAnalytics analytics;
    /**
     * Static so getDataHelper and getAppContext reach it without an instance; null until onCreate
     * assigns it.
     */
    private static Context appContext;
    private SimpleCache videoCache;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so the base context is attached when the extra dex files are
        // installed.
        MultiDex.install(this);
    }

    public static DataHelper dataManager;

    public static DataHelper getDataHelper(){
        if(dataManager == null){
            dataManager = new DataHelper(appContext);
        }
        // These two calls run on every call, not just the first, before the helper is returned.
        dataManager.createDatabase();
        dataManager.open();
        return dataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                try {
                    // The catch keeps an exception from this call from breaking the activity's
                    // creation; the activity then keeps its own orientation.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        analytics = FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(getApplicationContext());
        // appContext has to be set before anything calls getDataHelper, or the helper is built
        // with a null context.
        appContext = getApplicationContext();
        AppLog.addAdapter(new LogcatAdapter());
        AppLog.log("MainApplication start");

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Within 60 seconds of the last successful fetch, a new fetch returns the cached values
        // without contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Runs asynchronously, so code that reads config during startup sees the XML defaults or
        // previously activated values.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // The Boolean is true when fetched values were newly activated and false when
                    // the active values were already current.
                    AppLog.log("firebaseRemoteConfig Config params updated"+task.getResult().booleanValue());


                } else {
                    AppLog.log("firebaseRemoteConfig Fetch failed");

                }

            }
        });

    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The question videos' disk cache, shared by every player in the app; made on first use.
     */
    public synchronized SimpleCache getCache() {
        // The method lock keeps two threads from each building a SimpleCache over the same folder.
        if (videoCache == null) {
            // 100L * 1024 * 1024 is 104,857,600 bytes; once the files under cacheDir/video pass
            // that, the least recently used content is evicted.
            videoCache = new SimpleCache(new File(getCacheDir(), "video"),
                    new LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024), new StandaloneDatabaseProvider(this));
        }
        return videoCache;
    }

    /**
     * Lets WorkManager initialise itself on first use (SplashActivity enqueues DatabaseInitWorker).
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
