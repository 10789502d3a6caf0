/*
 * The app's debug log: a message goes to every adapter added at start-up (MainApplication adds
 * a LogcatAdapter).
 */
package logging;

import java.util.ArrayList;
import java.util.List;

public final class AppLog {

    private static final List<LogcatAdapter> adapters = new ArrayList<>();

    private AppLog() {
    }

    public static synchronized void addAdapter(LogcatAdapter adapter) {
        adapters.add(adapter);
    }

    public static synchronized void log(String message) {
        for (LogcatAdapter adapter : adapters) {
            adapter.log(message);
        }
    }
}
