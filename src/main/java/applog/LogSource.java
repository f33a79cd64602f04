package applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-memory app log that LogActivity shows: one line per message that the planted
 * config.LogTree receives, oldest first.
 */
public final class LogSource {
    /** The most lines kept; the oldest go first. */
    public static final int MAX_ENTRIES = 1000;

    public static final List<String> entries = new CopyOnWriteArrayList<>();

    private LogSource() {
    }

    public static void add(String line) {
        entries.add(line);
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
    }
}
