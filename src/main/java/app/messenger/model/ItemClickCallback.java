/*
 * Turns an item's progress update into a row click. AppListAdapter.getView builds one per bind
 * with the adapter, parent, row view and position, and hands it to the item through
 * setUpdateCallback. onItemClick ignores the progress value and calls the adapter's
 * itemClickListener, if one is set, passing the position as both position and id.
 */
package app.messenger.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Update callback for app-list rows; forwards to the adapter's item
 * click listener.
 */
public final class ItemClickCallback implements ProgressListener
{
    public final AppListAdapter adapter;
    public final ViewGroup parent;
    public final View view;
    public final int position;

    public ItemClickCallback(AppListAdapter adapter, ViewGroup parent, View view, int
        position)
    {
        this.adapter = adapter;
        this.parent = parent;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onItemClick(int progress1)
    {
        final AppListAdapter adapter = this.adapter;
        final ViewGroup parent = this.parent;
        final View viewT = this.view;
        final int position = this.position;
        final AdapterView.OnItemClickListener listener = adapter.itemClickListener;
        if (listener != null)
        {
            // parent must be an AdapterView, or this cast throws.
            listener.onItemClick((AdapterView<?>) parent, viewT, position, position);
        }
    }
}
