/*
 * Links the thumbnails list to the activity: a swipe reloads it, and a click toggles an item's
 * selection while keeping selectedCount and totalSize in step.
 */
package app.messenger.model;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;

public final class ThumbnailsRefreshListener
    implements SwipeRefreshLayout.OnRefreshListener, ProgressListener {

    public final ThumbnailsActivity activity;

    public ThumbnailsRefreshListener(ThumbnailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.reload();
    }

    @Override
    public void onItemClick(int position) {
        ThumbnailsActivity activity = this.activity;
        FileEntry entry = activity.items.get(position);
        boolean selected = !entry.selected;

        // Selecting a 4096-byte file adds 4096 to totalSize and one to the count; a second click
        // subtracts both again.
        if (entry.selected != selected) {
            if (selected) {
                activity.totalSize += entry.getSize();
                activity.selectedCount++;
            } else {
                activity.totalSize -= entry.getSize();
                activity.selectedCount--;
            }

            entry.selected = selected;
            activity.updateSummary();
        }
    }
}
