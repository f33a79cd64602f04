/*
 * Relays ThumbnailFragment callbacks to a MediaTypesActivity, reading counts and sizes from the
 * fragment passed to each call. Dismissal and confirmed deletion each show an interstitial chosen
 * by its own appSettings value, and a delete click only logs the selected count. onUpdate rebuilds
 * the toolbar subtitle. onForcedUpdate runs onUpdate first, then flags the activity with
 * resultRequested and logs the confirmation.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.os.Bundle;
import android.text.format.Formatter;

import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;

/**
 * A callback listener for {@link ThumbnailFragment} events
 */

public class MediaTypesCleanerListener implements ThumbnailFragment.UpdateCallback {
    public final MediaTypesActivity activity;
    public MediaTypesCleanerListener(MediaTypesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(ThumbnailFragment repeater) {
        this.activity.showInterstitial(this.activity.application.appSettings.allMediaDismissed);
    }

    @Override
    public void onActionSelected(ThumbnailFragment repeater) {
        Bundle bundle = new Bundle();
        bundle.putInt("Count", repeater.selectedCount);
        AnalyticsHelper.logEventInternal("allMediaFiles_delete_clicked", bundle);
    }

    @Override
    public void onUpdate(ThumbnailFragment repeater) {
        // Both sizes are byte counts formatted against the application context. The subtitle nests
        // two formatted pairs inside msg_oneAndOther: for example, 3 selected of 10 items, and the
        // selected bytes against the filtered bytes.
        String selectedSize = Formatter.formatShortFileSize(activity.application, repeater.selectedSize);
        String filteredSize = Formatter.formatShortFileSize(activity.application, repeater.filteredSize);
        String sizeOne = activity.getString(R.string.msg_oneOfOther, repeater.selectedCount, repeater.getItemCount());
        String sizeTwo = activity.getString(R.string.msg_oneOfOtherStr, selectedSize, filteredSize);
        this.activity.toolbar.setSubtitle(this.activity.getString(R.string.msg_oneAndOther, sizeOne, sizeTwo));
    }

    @Override
    public void onForcedUpdate(ThumbnailFragment repeater) {
        // The summary is refreshed first. Then resultRequested is set and the delete trigger fires.
        onUpdate(repeater);
        this.activity.resultRequested = true;
        AnalyticsHelper.logEventInternal("allMediaFiles_delete_confirmed", null);
        activity.showInterstitial(this.activity.application.appSettings.allMediaDeleted);
    }
}
