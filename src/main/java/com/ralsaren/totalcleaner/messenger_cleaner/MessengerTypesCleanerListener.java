/*
 * Relays ThumbnailFragment callbacks to a MessengerTypesActivity. Dismissal and confirmed deletion
 * each show an interstitial picked by its own appSettings value, and a delete click logs the
 * selected count. onUpdate writes the selection summary into the toolbar subtitle.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.os.Bundle;
import android.text.format.Formatter;

import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;

/**
 * A callback listener for {@link ThumbnailFragment} events
 */

public class MessengerTypesCleanerListener implements ThumbnailFragment.UpdateCallback {
    public final MessengerTypesActivity activity;
    public MessengerTypesCleanerListener(MessengerTypesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(ThumbnailFragment repeater) {
        this.activity.showInterstitial(
                this.activity.application.appSettings.messengerDismissed);
    }

    @Override
    public void onActionSelected(ThumbnailFragment repeater) {
        Bundle bundle = new Bundle();
        bundle.putInt("Count", repeater.selectedCount);
        AnalyticsHelper.logEventInternal( "messengerCleaner_delete_clicked", bundle);
    }

    @Override
    public void onUpdate(ThumbnailFragment repeater) {
        String selectedSize = Formatter.formatShortFileSize(activity.application, repeater.selectedSize);
        String filteredSize = Formatter.formatShortFileSize(activity.application, repeater.filteredSize);
        // getItemCount gives the total that selectedCount is shown against, for example 2 of 15.
        String sizeOne = activity.getString(R.string.msg_oneOfOther, repeater.selectedCount, repeater.getItemCount());
        String sizeTwo = activity.getString(R.string.msg_oneOfOtherStr, selectedSize, filteredSize);
        this.activity.toolbar.setSubtitle(this.activity.getString(R.string.msg_oneAndOther, sizeOne, sizeTwo));
    }

    @Override
    public void onForcedUpdate(ThumbnailFragment repeater) {
        // changed is set before the summary refresh and the logging, so the activity is already
        // marked as modified when the interstitial is shown at the end of this method.
        this.activity.changed = true;
        onUpdate(repeater);
        AnalyticsHelper.logEventInternal( "messengerCleaner_delete_confirmed", null);
        // The messenger cleaner's notification is cleared on every confirmed delete.
        activity.application.notificationHelper.cancelNotification(null, 488328);
        this.activity.showInterstitial(
                this.activity.application.appSettings.messengerDeleted);
    }
}
