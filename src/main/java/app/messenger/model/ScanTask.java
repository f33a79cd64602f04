/*
 * Runnable whose taskType picks one step of a ThumbnailFragment load. Type 0 scans off the UI
 * thread, posting type 2 before the scan and type 1 after it. Type 1 refills the fragment's item
 * list and reapplies reduce and sort. Type 2 turns the refresh indicator on. Type 3, and any other
 * value, takes the selected size and count out of the totals and dismisses the shared dialog.
 * Types 1, 2 and 3 touch views, so they must run on the UI thread.
 */
package app.messenger.model;

import androidx.collection.LongSparseArray;

import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Work units run for {@link ThumbnailFragment}. Each variant is one phase:
 * directory scanning, list update, showing the refresh indicator, or
 * dropping the selected totals.
 */
public final class ScanTask implements Runnable
{
    public final int taskType;
    public final ThumbnailFragment owner;

    public ScanTask(final ThumbnailFragment owner, final int taskType)
    {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch (this.taskType)
        {
            // On a background thread
            case 0:
            {
                final ThumbnailFragment fragment = owner;
                // A detached fragment gets no scan; the check is repeated after the scan, because
                // the fragment can detach while it runs.
                if (fragment.isAdded())
                {
                    // Posted before scanning, so the refresh indicator is on while the work runs.
                    fragment.activity.runOnUiThread(
                        new ScanTask(fragment, 2));
                    int sizeAmount = fragment.sizeAmount;
                    // A positive sizeAmount selects the limited scan; zero or less hands the type
                    // to the messenger's own scan.
                    if (sizeAmount > 0)
                    {
                        // Limited scan: collect files breadth-first, then group them by category
                        MessengerBase messenger = fragment.messenger;
                        int type = fragment.type;
                        // The maps are created on first use; an existing filesByType is instead
                        // passed through clearTypes(type) before it is refilled.
                        if (messenger.countByType == null)
                            messenger.countByType = new HashMap<>();
                        if (messenger.sizeByType == null)
                            messenger.sizeByType = new HashMap<>();
                        if (messenger.filesByType == null)
                            messenger.filesByType = new HashMap<>();
                        else
                            messenger.clearTypes(type);
                        // The queue holds directories still to visit. keepLargest appends
                        // subdirectories to it, so the loop below walks each root breadth-first,
                        // with sizeAmount passed as the limit.
                        ArrayDeque<File> queue = new ArrayDeque<>();
                        // Below, a key divided by SAME_LENGTH_KEYS is taken as that file's size;
                        // the capacity of 10 only presizes the array.
                        LongSparseArray<File> filesForLimit = new LongSparseArray<>(10);
                        final MessengerFileFilter filter = new MessengerFileFilter(messenger, type);
                        for (File rootDir : messenger.rootDirs)
                        {
                            // Each root is listed first, then each queued subdirectory until the
                            // queue is empty, before the next root starts.
                            messenger.keepLargest(filesForLimit, queue, rootDir.listFiles(filter), sizeAmount);
                            while (!queue.isEmpty())
                            {
                                messenger.keepLargest(filesForLimit, queue, queue.remove().listFiles(filter), sizeAmount);
                            }
                        }
                        // Groups the kept files by messenger.typeOf. The first file of a category
                        // creates its list and sets its size; later files append to the list and
                        // add to the size. Each key k contributes k / SAME_LENGTH_KEYS, rounded
                        // down.
                        for (int i = 0, size = filesForLimit.size(); i < size; i++)
                        {
                            File file = filesForLimit.valueAt(i);
                            int index = messenger.typeOf(file);
                            ArrayList<FileEntry> fileEntryListT = messenger.filesByType.get(index);
                            if (fileEntryListT == null)
                            {
                                fileEntryListT = new ArrayList<>();
                                fileEntryListT.add(new FileEntry(file, index));
                                messenger.filesByType.put(index, fileEntryListT);
                                messenger.sizeByType.put(index, filesForLimit.keyAt(i) / MessengerBase.SAME_LENGTH_KEYS);
                            }
                            else
                            {
                                long size1 = messenger.sizeByType.get(index) + filesForLimit.keyAt(i) / MessengerBase.SAME_LENGTH_KEYS;
                                messenger.sizeByType.put(index, size1);
                                fileEntryListT.add(new FileEntry(file, index));
                            }
                        }
                        // Counts are rebuilt from list sizes for every category in filesByType,
                        // not only those touched by this scan.
                        for (int index_: messenger.filesByType.keySet())
                        {
                            messenger.countByType.put(index_, messenger.filesByType.get(index_).size());
                        }
                    }
                    else
                        fragment.messenger.scan(fragment.type);
                    // A negative value marks it as unset, so only the first scan records it and
                    // later rescans leave it alone.
                    if (fragment.initialSize < 0)
                        fragment.initialSize = fragment.messenger.sizeOfTypes(fragment.type);
                    if (fragment.isAdded())
                        fragment.activity.runOnUiThread(
                            new ScanTask(fragment, 1));
                }
                break;
            }
            // On the ui thread
            case 1:
            {
                final ThumbnailFragment fragment = owner;
                fragment.loaded = true;
                // Cleared and refilled in place, so anything that holds this list object sees the
                // new contents.
                fragment.items.clear();
                fragment.items.addAll(fragment.messenger.filesOfTypes(fragment.type));
                // Reduce and sort are reapplied to any list; the sorted list turns the refresh
                // indicator off.
                fragment.applyReduceOption(fragment.reduceIndex, true);
                fragment.applySort(fragment.sortIndex, true);
                fragment.updateUi();
                break;
            }
            // On the ui thread
            case 2:
            {
                final ThumbnailFragment fragment = owner;
                fragment.refreshLayout.setRefreshing(true);
                break;
            }
            // Drops the selected totals and dismisses the dialog
            case 3:
            default:
            {
                final ThumbnailFragment fragment = owner;
                // Subtracts before zeroing: with filteredSize 500 and selectedSize 120, the result
                // is 380.
                fragment.filteredSize -= fragment.selectedSize;
                fragment.selectedSize = 0;
                fragment.selectedCount = 0;
                fragment.updatePending = true;
                fragment.updateUi();
                // sharedDialog is static, so the dialog last stored there is the one dismissed.
                ThumbnailFragment.sharedDialog.dismiss();
            }
        }
    }
}
