/*
 * Handles the confirm click of a rating dialog. With no star selected, it shows a short toast
 * asking for a tap on the stars and leaves the dialog open. Otherwise it dismisses the dialog and
 * passes the rating, activity and label to RateHelper.submitRating.
 */
package com.ralsaren.totalcleaner;

import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.totalcleanerlite.android.R;

public final class RatingClickListener implements View.OnClickListener {
    public final MyActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    /**
     * Passed through unchanged to submitRating along with the rating.
     */
    public final String label;
    public final RateHelper owner;
    public final RatingBar ratingBar;

    public RatingClickListener(RateHelper owner, RatingBar ratingBar, androidx.appcompat.app.AlertDialog dialog, MyActivity activity, String label) {
        this.owner = owner;
        this.ratingBar = ratingBar;
        this.dialog = dialog;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        RateHelper owner = this.owner;
        RatingBar ratingBar = this.ratingBar;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        MyActivity activity = this.activity;
        String label = this.label;

        float rating = ratingBar.getRating();
        // A rating of 0 means the user touched no star. Returning before dismiss keeps the dialog
        // visible so the user can try again.
        if (rating == 0.0f) {
            Toast.makeText(owner.app, R.string.all_clickOnStars_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        owner.submitRating(activity, rating, label);
    }
}
