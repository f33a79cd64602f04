/*
 * Keeps the state of the scheduled junk clean in the "JunkScheduler" preferences. The
 * "junkScheduler_on" value holds the time of the next clean in milliseconds, with 0 meaning off.
 * isScheduled reduces that value to an on or off flag that is cached for the process. setScheduled
 * keeps the cache in step with storage, while schedule only writes the next time.
 */
package com.ralsaren.totalcleaner;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class JunkScheduler {
    /**
     * The day constant is 86,400,000 ms. The 48-hour, 72-hour and 7-day constants are 172,800,000,
     * 259,200,000 and 604,800,000 ms.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    public static final long TWO_DAYS_MILLIS = TimeUnit.HOURS.toMillis(48);
    public static final long THREE_DAYS_MILLIS = TimeUnit.HOURS.toMillis(72);
    public static final long ONE_WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);

    public static final long[] sizeThresholds = new long[]{
            0, 50000000, 150000000, 300000000};

    /**
     * Opened lazily on first use and then kept for the rest of the process.
     */
    public static SharedPreferences prefs;
    /**
     * Cached once per process. schedule() does not reset it; only setScheduled does, so otherwise
     * isScheduled keeps returning its first value.
     */
    public static Boolean cachedOn = null;

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("JunkScheduler", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean isScheduled(Context context) {
        if (cachedOn == null) {
            cachedOn = getPrefs(context).getLong("junkScheduler_on", 0) != 0;
        }
        return cachedOn;
    }

    public static void schedule(Context context) {
        long defaultPeriod = ONE_DAY_MILLIS;

        long period = getPrefs(context).getLong("junkScheduler_period", defaultPeriod);
        // With the default one-day period and a current time T, the stored value is T +
        // 86,400,000, which is non-zero and so reads as on.
        long nextCleanTime = System.currentTimeMillis() + period;

        getPrefs(context).edit()
                .putLong("junkScheduler_on", nextCleanTime)
                .apply();
    }

    /** Turns the scheduled clean on (first clean one period from now) or off. */
    public static void setScheduled(Context context, boolean on) {
        if (on) {
            schedule(context);
        } else {
            getPrefs(context).edit().putLong("junkScheduler_on", 0).apply();
        }
        cachedOn = on;
    }
}
