package app.messenger.model;

import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

/**
 * Spinner selection listener that applies the chosen sort option
 * to the fragment.
 */
public class ModeSelectListener implements AdapterView.OnItemSelectedListener
{
    public final ThumbnailFragment owner;

    public ModeSelectListener(final ThumbnailFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
        View selectedItemView, int position, long id)
    {
        // Passes false as the second argument. ScanTask passes true when it reapplies the stored
        // sortIndex after a scan.
        owner.applySort(position, false);
    }

    /**
     * The current sort is kept when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // empty body
    }
}
