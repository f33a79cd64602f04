/*
 * Forwards a tap on a grid cell's check icon to the adapter's ProgressListener, using the position
 * fixed when the listener was created. If the adapter has no listener, the tap does nothing.
 */
package app.messenger.model;

import android.view.View;

public final class GridItemClickListener implements View.OnClickListener
{
    public final FileGridAdapter adapter;
    public final int position;

    public GridItemClickListener(FileGridAdapter adapter, int variant)
    {
        this.adapter = adapter;
        // The constructor's second argument is the cell position that is reported on click.
        this.position = variant;
    }

    @Override
    public final void onClick(View view)
    {
        FileListAdapter adapter = this.adapter;
        int position = this.position;

        final ProgressListener l = adapter.listener;
        if (l != null)
            l.onItemClick(position);
    }
}
