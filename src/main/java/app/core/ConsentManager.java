/*
 * Loads the ad network's consent information for the home screen. The consent form and the
 * forced-update notice that come with it belong to the ad network's consent service, which is not
 * part of this build: load() asks no server, so there is no form to show and the listener is never
 * told of an update.
 */
package app.core;

import android.content.Context;

public class ConsentManager {

    public interface ConsentListener {
        void onForceUpdate(String url, String message);
    }

    private static ConsentManager instance;

    private ConsentListener listener;

    private ConsentManager() {
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public ConsentManager attach(ConsentListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
    }
}
