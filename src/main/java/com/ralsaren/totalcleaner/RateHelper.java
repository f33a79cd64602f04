/*
 * Keeps the app's rating state in SharedPreferences and drives the rating flow. showRateDialog
 * shows the rating layout and records when it was shown. submitRating saves a rating with its
 * time, then picks a follow-up based on the value.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RatingBar;

import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import intents.IntentUtils;

public class RateHelper {
    /**
     * Created by getInstance on its first call and reused after that.
     */
    public static RateHelper instance;

    public final TcApplication app = TcApplication.instance;
    public final SharedPreferences prefs = app.prefs;

    /**
     * These four values are read once when the helper is created; -1 means the value was never
     * saved.
     */
    public float rating = prefs.getFloat("rating", -1.0F);
    public long ratingTime = prefs.getLong("ratingTime", -1L);
    public long rateDialogTime = prefs.getLong("rateDialogTime", -1L);
    public long inAppReviewAttemptTime = prefs.getLong("inAppReviewAttemptTime", -1L);

    public static RateHelper getInstance() {
        if (instance == null) {
            instance = new RateHelper();
        }
        return instance;
    }

    public void submitRating(final MyActivity activity, float newRating, final String section) {
        rating = newRating;
        ratingTime = System.currentTimeMillis();
        prefs.edit()
                .putFloat("rating", rating)
                .putLong("ratingTime", ratingTime)
                .apply();
        // For example, 3.5 leads to the review dialog, with OK handled by RateMailClickListener,
        // while 4.0 goes to the store listing.
        if (rating < 4) {
            AnalyticsHelper.logEventWithPlace("rate_reviewDialog_showed", section);

            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
            dialog.setTitle(R.string.rate_rateTC_action);
            dialog.setMessage(R.string.review_dialog_msg);
            dialog.setPositiveButton(android.R.string.ok, new RateMailClickListener(RateHelper.this, activity, section))
                    .setNegativeButton(android.R.string.cancel, new ConfirmDialogClickListener(section, 2))
                    .show();
        } else {
            Intent intent = IntentUtils.createMarketIntent(activity.getPackageName());
            // The store opens only when some activity can resolve the intent; otherwise nothing
            // follows once the rating is saved.
            if (activity.canResolveIntent(intent)) {
                AnalyticsHelper.logEventWithPlace("rate_play_selected", section);
                activity.startActivity(intent);
            }
        }
    }

    public void showRateDialog(final MyActivity activity, final String section) {
        AnalyticsHelper.logEventWithPlace("rate_dialog_showed", section);

        View view = View.inflate(activity, R.layout.dialog_rate, null);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity).setView(view);

        builder.setOnCancelListener(new DialogCancelListener(section, 1));

        // The rate button is wired after show returns because its listener is given the dialog
        // that show returns.
        final AlertDialog dialog = builder.show();

        final RatingBar ratingBar = view.findViewById(R.id.rb_rating);
        view.findViewById(R.id.btn_rate).setOnClickListener(new RatingClickListener(RateHelper.this, ratingBar, dialog, activity, section));

        // The display time is updated in memory and in preferences only after the dialog is shown.
        rateDialogTime = System.currentTimeMillis();
        prefs.edit()
                .putLong("rateDialogTime", rateDialogTime)
                .apply();
    }
}
