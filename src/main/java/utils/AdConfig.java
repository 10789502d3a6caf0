/*
 * Which network the device is on. The screens load their banners, and the home screen offers the
 * remove-ads purchase, only on mobile data or Wi-Fi; with no network PkGameActivity hides its page.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdConfig {

    /** No connected network. */
    public static final int MODE_NONE = 0;
    /** Wi-Fi, or another connected network that is not mobile data. */
    public static final int MODE_A = 1;
    /** Mobile data. */
    public static final int MODE_B = 2;

    private AdConfig() {
    }

    public static int getAdMode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return MODE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? MODE_B : MODE_A;
    }
}
