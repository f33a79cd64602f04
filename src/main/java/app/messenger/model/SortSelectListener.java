package app.messenger.model;

import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

/**
 * Spinner selection listener for the "reduce selection by" filter.
 * Forwards the chosen option to the fragment.
 */
public class SortSelectListener implements AdapterView.OnItemSelectedListener
{
    public final ThumbnailFragment owner;

    public SortSelectListener(final ThumbnailFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
        View selectedItemView, int position, long id)
    {
        // Passes false as the second argument. ScanTask passes true when it reapplies the stored
        // reduceIndex after a scan.
        owner.applyReduceOption(position, false);
    }

    /**
     * The current filter is kept when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // empty body
    }
}
