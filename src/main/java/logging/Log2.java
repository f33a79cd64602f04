package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The install tracker's log: each line goes to logcat and to the in-memory list that the log
 * screen shows as the tracker log.
 */
public final class Log2 {

    public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    private Log2() {
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        lines.add(tag + ": " + message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        lines.add(tag + " W: " + message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        lines.add(tag + " E: " + message);
    }
}
