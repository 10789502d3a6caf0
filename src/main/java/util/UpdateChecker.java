/*
 * Tells a screen that this installed version must be updated. The lowest version code the app
 * still supports, the store address and the message come from Remote Config
 * (force_update_version_code, force_update_url, force_update_message); with the XML default
 * version code 0 no installed version is too old and the listener is not called.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UpdateChecker {

    public interface OnUpdateListener {
        void onUpdateAvailable(String url, String message);
    }

    private final Activity activity;
    private OnUpdateListener listener;

    private UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public static UpdateChecker with(Activity activity) {
        return new UpdateChecker(activity);
    }

    public UpdateChecker setListener(OnUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        long required = Long.parseLong(config.getString("force_update_version_code"));
        if (listener != null && installedVersionCode() < required) {
            listener.onUpdateAvailable(config.getString("force_update_url"), config.getString("force_update_message"));
        }
    }

    private long installedVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
