package config;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import applog.LogSource;
import timber.log.Timber;

/**
 * The Timber tree that the application plants: every message goes to the platform log and, with
 * its time and level, to the in-memory app log (applog.LogSource) that LogActivity shows.
 */
public final class LogTree extends Timber.Tree {
    public static final LogTree INSTANCE = new LogTree();

    private static final String LEVELS = "??VDIWEA";

    private LogTree() {
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        String name = tag != null ? tag : "TotalCleaner";
        Log.println(priority, name, message);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        char level = priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?';
        LogSource.add(time + " " + level + "/" + name + ": " + message);
    }
}
