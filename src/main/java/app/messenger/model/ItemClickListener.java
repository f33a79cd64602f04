/*
 * Click handler that AppListAdapter.getView sets on a row's container at each bind. It ignores the
 * view it receives and passes the row view and position captured at bind time to the adapter's
 * itemClickListener. That listener is read at click time, and nothing happens when it is null.
 */
package app.messenger.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Click handler for rows of {@link AppListAdapter}; forwards the click
 * to the adapter's item click listener.
 */
public final class ItemClickListener implements View.OnClickListener
{
    public final AppListAdapter adapter;
    public final ViewGroup parent;
    public final View view;
    public final int position;

    public ItemClickListener(final AppListAdapter adapter, final ViewGroup parent,
        final View view, final int position)
    {
        this.adapter = adapter;
        this.parent = parent;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onClick(View _unused)
    {
        final AppListAdapter adapter = this.adapter;
        final ViewGroup parent = this.parent;
        final View viewT = this.view;
        final int position = this.position;
        final AdapterView.OnItemClickListener listener = adapter.itemClickListener;
        if (listener != null)
        {
            // The parent given to getView is cast to AdapterView, so the row must sit in one, such
            // as a ListView.
            listener.onItemClick((AdapterView<?>) parent, viewT, position, position);
        }
    }
}
