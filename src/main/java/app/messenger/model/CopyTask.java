/*
 * Copies each selected FileEntry of the fragment's list into targetDir. When deleteSource is set,
 * it also deletes the source and drops the entry from both the list and the messenger's totals. A
 * failed copy shows a toast and leaves the entry selected. Afterwards it posts the copied paths to
 * the UI thread, followed by either a ScanTask of type 3 or a deselect-all.
 */
package app.messenger.model;

import android.widget.Toast;

import app.dispatch.TaskRunnable;
import app.utils.StorageUtils;

import com.ralsaren.totalcleaner.EventListener;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies or moves the selected files of the fragment's list to a target
 * directory, then notifies the listener.
 */
public final class CopyTask implements Runnable
{
    public final ThumbnailFragment owner;
    public final String targetDir;
    public final boolean deleteSource;
    public final boolean reportResults;
    public final EventListener onDone;

    public CopyTask(final ThumbnailFragment owner, final String targetDir, boolean deleteOld,
        boolean writeNew, final EventListener onDone)
    {
        this.owner = owner;
        this.targetDir = targetDir;
        this.deleteSource = deleteOld;
        this.reportResults = writeNew;
        this.onDone = onDone;
    }

    @Override
    public final void run()
    {
        final ThumbnailFragment owner = this.owner;
        final String targetDir = this.targetDir;
        boolean deleteSource = this.deleteSource;
        boolean reportResult_ = this.reportResults;
        final EventListener onDone = this.onDone;
        ArrayList<String> copied = new ArrayList<>();
        // Walks from the last index down, so items.remove(i) only shifts entries already visited;
        // with three items, i takes 2, 1, 0.
        for (int i = owner.items.size(); --i >= 0; )
        {
            FileEntry entry = owner.items.get(i);
            if (!entry.selected)
                continue;
            // No separator is added, so targetDir must end with one: "/out/" plus "a.jpg" gives
            // "/out/a.jpg".
            String newName = targetDir + entry.file.getName();
            // Read before the copy and any delete, so removeFile gets the size taken while the
            // source still existed.
            long size = entry.getSize();
            if (StorageUtils.copyFile(entry.file, new File(newName)))
            {
                // delete is tried only when moving; a plain copy, or a move whose delete fails,
                // keeps the entry and just deselects it.
                if (!deleteSource || !entry.file.delete())
                {
                    entry.selected = false;
                    owner.updatePending = false;
                }
                else
                {
                    owner.items.remove(i);
                    owner.messenger.removeFile(entry, size);
                }
                // A path is recorded for each successful copy, including a move whose delete
                // failed.
                if (reportResult_)
                    copied.add(newName);
            }
            else
                owner.activity.runOnUiThread(() -> Toast.makeText(owner.app, owner.getResources().getString(
                    R.string.mc_copy_error), Toast.LENGTH_SHORT).show());
        }
        // Results are posted to the UI thread, then the selection is dropped: a move drops it from
        // the totals as a delete does. onDone runs on the calling thread right after posting.
        owner.activity.runOnUiThread(new TaskRunnable(owner, copied, 5));
        owner.activity.runOnUiThread(deleteSource ? new ScanTask(owner, 3) : () -> owner.selectAll(false));
        onDone.onEvent();
    }
}
