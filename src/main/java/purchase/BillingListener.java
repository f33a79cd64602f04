package purchase;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsaren.totalcleaner.AppConfig;
import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.TcApplication;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppScanner;
import app.utils.MemoryUtils;

/**
 * The RAM monitor (TcApplication.ramMonitor). Each check records the share of RAM in use in
 * ram_state and compares it with its average over AppConfig.cacheMillis (usedRamAveragePeriod):
 * RAM is overloaded above that average plus AppConfig.usedRamDeviationPercent percent (usedRamDeviationPercent);
 * the margin is dropped once AppConfig.sessionMillis (dropRamDeviationPercentAfter) has passed since
 * the last overload. For AppConfig.reminderMillis after a boost RAM never counts as overloaded.
 */
public class BillingListener {
    public final TcApplication application;
    /** Time of the last overload, or of the monitor's start. */
    public long lastRamOverloadedTime;

    public BillingListener(TcApplication application) {
        this.application = application;
        this.lastRamOverloadedTime = System.currentTimeMillis();
    }

    /** Time of the last boost (TcApplication.recordBoost), 0 if none. */
    public long getLastBoostTime() {
        return application.prefs.getLong("time_boost", 0L);
    }

    /** Average share of RAM in use, in percent, over the recorded samples of the averaging period. */
    public float getAverageUsedRam() {
        long since = System.currentTimeMillis() - AppConfig.getInstance().cacheMillis;
        Cursor cursor = application.getDatabase().rawQuery(
                "SELECT AVG(usedRamPercent), COUNT(*) FROM ram_state WHERE fixDateTime >= ?",
                new String[]{String.valueOf(since)});
        try {
            if (cursor.moveToFirst() && cursor.getInt(1) > 0) {
                return cursor.getFloat(0);
            }
        } finally {
            cursor.close();
        }
        return MemoryUtils.getMemoryUsagePercent(application);
    }

    public boolean isOverloaded() {
        AppConfig config = AppConfig.getInstance();
        long now = System.currentTimeMillis();
        float used = MemoryUtils.getMemoryUsagePercent(application);
        ContentValues values = new ContentValues();
        values.put("fixDateTime", now);
        values.put("usedRamPercent", Math.round(used));
        application.getDatabase().insert("ram_state", null, values);

        if (now - getLastBoostTime() < config.reminderMillis) {
            return false;
        }
        float margin = now - lastRamOverloadedTime < config.sessionMillis ? config.usedRamDeviationPercent : 0;
        boolean overloaded = used > getAverageUsedRam() + margin;
        if (overloaded) {
            lastRamOverloadedTime = now;
        }
        return overloaded;
    }

    /**
     * Stops the background processes of the launchable apps that are not on the ignore list, records
     * the boost and returns the bytes of RAM freed (0 if none).
     */
    public long boostMemory() {
        long availableBefore = MemoryUtils.getAvailableMemory(application);
        List<AppEntry> apps = new ArrayList<>(AppScanner.getLaunchableApps(application, true));
        AppScanner.removeIgnored(apps);
        AppScanner.removeOwnPackage(apps);
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (AppEntry app : apps) {
                activityManager.killBackgroundProcesses(app.packageName);
            }
        }
        application.recordBoost();
        return Math.max(0L, MemoryUtils.getAvailableMemory(application) - availableBefore);
    }
}
