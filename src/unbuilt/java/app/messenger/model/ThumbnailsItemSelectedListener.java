/*
 * Passes each selection in the adapter view to ThumbnailsActivity.applyReduce with the chosen
 * position and false. Clearing the selection does nothing. Spinner-style views also report their
 * first selection when laid out, so applyReduce can run before any user choice.
 */
package app.messenger.model;

import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;

public class ThumbnailsItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    public final ThumbnailsActivity activity;

    public ThumbnailsItemSelectedListener(ThumbnailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
    {
        activity.applyReduce(pos, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }
}
