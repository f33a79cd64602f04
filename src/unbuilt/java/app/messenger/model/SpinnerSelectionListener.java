/*
 * Applies the spinner's chosen position as the thumbnails sort order, passing false to applySort,
 * whereas the reload in ThumbnailsUiRunnable passes true.
 */
package app.messenger.model;

import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;

public class SpinnerSelectionListener 
    implements AdapterView.OnItemSelectedListener {

    public final ThumbnailsActivity activity;

    public SpinnerSelectionListener(ThumbnailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ThumbnailsActivity activity = this.activity;
    	androidx.appcompat.app.b_2 dialogNew = ThumbnailsActivity.dialog3;
        activity.applySort(position, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
