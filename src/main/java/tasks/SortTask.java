package tasks;

import app.junk.ContentComparator;
import app.messenger.model.FileEntry;
import app.task.TaskRunnable;
import app.utils.SortComparator;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts a copy of a ThumbnailFragment's list off the UI thread, in the order that sortIds names at
 * sortIndex, then hands the sorted entries to the UI thread (app.task.TaskRunnable code 5), which
 * installs them and stops the refresh indicator. Kind 1 is the fragment sort, the only kind its
 * caller uses.
 */
public final class SortTask implements Runnable {
    public final ThumbnailFragment fragment;
    public final int sortIndex;
    public final int kind;

    public SortTask(ThumbnailFragment fragment, int sortIndex, int kind) {
        this.fragment = fragment;
        this.sortIndex = sortIndex;
        this.kind = kind;
    }

    @Override
    public void run() {
        ThumbnailFragment fragment = this.fragment;
        FileEntry[] entries = fragment.items.toArray(new FileEntry[0]);
        Comparator comparator = null;
        if (sortIndex >= 0 && sortIndex < fragment.sortIds.length) {
            switch (fragment.sortIds[sortIndex]) {
                case "SORT_NEWEST":
                    comparator = SortComparator.BY_NEWEST;
                    break;
                case "SORT_OLDEST":
                    comparator = ContentComparator.byOldest;
                    break;
                case "SORT_LARGEST":
                    comparator = SortComparator.BY_LARGEST;
                    break;
                case "SORT_SMALLEST":
                    comparator = ContentComparator.bySmallest;
                    break;
            }
        }
        // An unknown id keeps the current order.
        if (comparator != null) Arrays.sort(entries, comparator);
        if (fragment.isAdded()) {
            fragment.activity.runOnUiThread(new TaskRunnable(fragment, entries, 5));
        }
    }
}
