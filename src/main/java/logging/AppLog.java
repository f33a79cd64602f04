package logging;

import timber.log.Timber;

/**
 * The app's logger. Every message is handed on to Timber, so the trees that the application plants
 * (the in-memory app log among them) receive it. INSTANCE, instance and logger are the same object.
 */
public final class AppLog {

    public static final AppLog INSTANCE = new AppLog();
    public static final AppLog instance = INSTANCE;
    public static final AppLog logger = INSTANCE;

    private AppLog() {
    }

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
    }

    public void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public void logError(String message, Object... args) {
        Timber.e(message, args);
    }
}
