/*
 * Handles the mail choice in a rating dialog: it logs rate_mail_selected with the source place,
 * then opens an email draft to the support address. The subject is built from the app name.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.analytics.AnalyticsHelper;
import com.totalcleanerlite.android.R;

public final class RateMailClickListener implements DialogInterface.OnClickListener {
    public final RateHelper handler;
    public final MyActivity activity;
    public final String source;

    public RateMailClickListener(RateHelper handler, MyActivity activity, String source) {
        this.handler = handler;
        this.activity = activity;
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MyActivity activity = this.activity;
        String source = this.source;

        // source is fixed at construction, so one listener reports the same place on every click.
        AnalyticsHelper.logEventWithPlace("rate_mail_selected", source);

        // The subject is the main_emailTheme_title string formatted with the app name.
        String subject = activity.getString(R.string.main_emailTheme_title, activity.getString(R.string.app_name));
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mailbox.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Intent mailIntent = intent;
        if (mailIntent.resolveActivity(activity.getPackageManager()) == null) {
            activity.startActivity(Intent.createChooser(mailIntent, activity.getString(R.string.main_sendEmail_title)));
        } else {
            activity.startActivity(mailIntent);
        }
    }
}
