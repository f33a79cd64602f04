/*
 * Reads system memory figures in bytes from a fresh ActivityManager.MemoryInfo on each call; each
 * of the three methods returns 0 when the activity service is unavailable.
 */
package app.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static float getMemoryUsagePercent(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Used share in percent from available over total: 1.5 GB free of 4 GB gives (1 - 0.375) *
        // 100 = 62.5.
        return ((float) (1.0 - (info.availMem / (double) info.totalMem))) * 100;
    }
}
