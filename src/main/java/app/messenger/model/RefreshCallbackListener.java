/*
 * Acts both as the swipe-to-refresh handler, which asks the fragment to loadItems, and as an
 * EventListener. When the event fires, it refreshes the adapter and stops the refresh spinner on
 * the UI thread. ScanClickListener hands it to CopyTask as the callback.
 */
package app.messenger.model;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.EventListener;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

public final class RefreshCallbackListener implements SwipeRefreshLayout.OnRefreshListener, EventListener
{
    public final ThumbnailFragment owner;

    public RefreshCallbackListener(ThumbnailFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEvent()
    {
        final ThumbnailFragment owner = this.owner;

        // onEvent can be called from a worker thread. The check skips the update when the fragment
        // is detached or its activity is closing, so no views of a gone screen are touched.
        if (owner.isAdded() && !owner.activity.isFinishing())
        {
            owner.activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // notifyDataSetChanged and setRefreshing touch views, which is why they run
                    // inside runOnUiThread.
                    owner.adapter.notifyDataSetChanged();
                    owner.refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onRefresh()
    {
        owner.loadItems();
    }
}
