/*
 * Per-messenger holder of fixed age limits in milliseconds, two empty caches of sizes and counts
 * keyed by index, and a selection index. The limits are day counts converted once: 365, 182, 91,
 * 30 and 7 days, so ageOneWeek is 7 × 86,400,000 = 604,800,000 ms.
 */
package app.messenger.model;

import android.util.SparseArray;

import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;

import java.util.concurrent.TimeUnit;

/**
 * Holds age thresholds and per-index size and count caches for a messenger.
 */
public class ScanCache
{
    public final MessengerBase messenger;
    public final SparseArray<long[]> sizeCache;
    public final SparseArray<int[]> countCache;
    public final long ageOneYear;
    public final long ageSixMonths;
    public final long ageThreeMonths;
    public final long ageOneMonth;
    public final long ageOneWeek;
    public int selectedIndex;

    public ScanCache(MessengerBase messenger)
    {
        this.ageOneYear = TimeUnit.DAYS.toMillis(365);
        this.ageSixMonths = TimeUnit.DAYS.toMillis(182);
        this.ageThreeMonths = TimeUnit.DAYS.toMillis(91);
        this.ageOneMonth = TimeUnit.DAYS.toMillis(30);
        this.ageOneWeek = TimeUnit.DAYS.toMillis(7);
        // -1 matches no valid list index.
        this.selectedIndex = -1;
        this.messenger = messenger;
        this.sizeCache = new SparseArray<>();
        this.countCache = new SparseArray<>();
    }

    public long getTotalSize()
    {
        return this.messenger.sizeOfTypes(62);
    }
}
