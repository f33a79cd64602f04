package app.tracker;

import logging.Log2;

/**
 * The install tracker's event and message log; everything lands in the tracker log (Log2).
 */
public final class TrackerLog {

    public static final String TAG = "InstallTracker-Events";

    /** The callback of the app that runs the tracker (set by AppInitializer). */
    public static Tracker.TrackerCallback listener;

    private TrackerLog() {
    }

    public static void log(String event, Object value) {
        logEvent(event, value);
    }

    public static void logEvent(String event, Object value) {
        Log2.debug(TAG, value == null ? event : event + " " + value);
    }

    public static void logInfo(String tag, String message) {
        Log2.debug(tag, message);
    }

    public static void logError(String tag, String message) {
        Log2.error(tag, message);
    }
}
