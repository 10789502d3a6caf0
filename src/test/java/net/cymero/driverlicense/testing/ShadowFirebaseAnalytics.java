package net.cymero.driverlicense.testing;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the events the app logs through FirebaseAnalytics (the real SDK collects nothing
 * without Play services, so its events cannot be read back). Use with
 * {@code @Config(shadows = ShadowFirebaseAnalytics.class)}; clear {@link #events} before a test.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {

    public static final List<String> events = new ArrayList<>();

    /** Each event as "name" plus its parameters, e.g. "pk_game_view {mode=car}". */
    @Implementation
    protected void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        String separator = "";
        for (String key : params.keySet()) {
            text.append(separator).append(key).append('=').append(params.get(key));
            separator = ", ";
        }
        events.add(text.append('}').toString());
    }
}
