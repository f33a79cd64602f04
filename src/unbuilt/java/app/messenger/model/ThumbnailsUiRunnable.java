/*
 * Runs one of two UI steps on the thumbnails activity, chosen by kind. Kind 0 rebuilds items from
 * the messenger for the current type and reapplies the saved reduce and sort; any other kind shows
 * the refresh indicator.
 */
package app.messenger.model;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;

public final class ThumbnailsUiRunnable
    implements Runnable {
    public final ThumbnailsActivity activity;

    public final int kind;


    public ThumbnailsUiRunnable(ThumbnailsActivity activity, int v) {
        this.kind = v;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ThumbnailsActivity activity = this.activity;
                activity.items.clear();
                activity.items.addAll(activity.messenger.getFiles(activity.type));
                // With zero or one item the reduce and sort are skipped and the refresh indicator
                // is turned off here directly.
                if (activity.items.size() > 1) {
                    activity.applyReduce(activity.reduceIndex, true);
                    activity.applySort(activity.sortIndex, true);

                }
                else {
                    activity.swipeRefresh.setRefreshing(false);
                }

                activity.updateSummary();
                return;

            default:
                this.activity.swipeRefresh.setRefreshing(true);
        }
    }
}
