/*
 * Closes the thumbnails screen's shared static dialog on click; the single DISMISS instance holds
 * no state.
 */
package app.messenger.model;

import android.view.View;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;

public final class DismissClickListener
    implements View.OnClickListener {
    
    public static final DismissClickListener DISMISS = new DismissClickListener();

    @Override
    public final void onClick(View view) {
        ThumbnailsActivity.dialog3.dismiss();
    }
}
