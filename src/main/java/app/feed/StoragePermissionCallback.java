/*
 * On a granted storage permission, logs the event and hides card 12. A denial leaves the card in
 * place.
 */
package app.feed;

import com.ralsaren.totalcleaner.MyActivity;

import app.analytics.AnalyticsHelper;

public class StoragePermissionCallback implements MyActivity.ResultCallback {
    public final FeedBuilder feed;

    public StoragePermissionCallback(FeedBuilder feed) {
        this.feed = feed;
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void onGranted() {
        AnalyticsHelper.logEventInternal("feed_storagePermission_granted", null);
        this.feed.hideItem(12);
    }
}
