package app.messenger.model;

import android.content.SharedPreferences;

import com.ralsaren.totalcleaner.AppConfig;
import com.ralsaren.totalcleaner.TcApplication;

/**
 * Writes the "MC_CLEAN" timestamp to SharedPreferences, set back by the
 * clean interval plus ten seconds.
 */
public class CleanTimeStore
{
    public static void markCleaned()
    {
        final SharedPreferences preferences = TcApplication.instance.prefs;
        final long exeTime = System.currentTimeMillis();
        // The stored time is one interval plus ten seconds in the past. For example, a one-hour
        // interval stores now minus 3,610,000 ms.
        preferences.edit()
            .putLong("MC_CLEAN", exeTime - (AppConfig.getInstance().cleanIntervalMillis + 10000L))
            .apply();
    }
}
