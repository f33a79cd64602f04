/*
 * Handles taps on the notification, rewarded-video and storage permission cards, selected by the
 * action code from FeedBuilder, logging an event first in each case.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import app.analytics.AnalyticsHelper;

import java.util.Objects;

public final class FeedPermissionListener implements View.OnClickListener {
    public final int action;
    public final FeedBuilder feed;

    public FeedPermissionListener(FeedBuilder feed, int action) {
        this.action = action;
        this.feed = feed;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 comes from the notification card (22), 1 from the rewarded-video card (24), and
        // any other value from the storage card (12).
        switch (this.action) {
            case 0:
                FeedBuilder feed2 = this.feed;
                Objects.requireNonNull(feed2);
                AnalyticsHelper.logEventInternal("feed_unlockNotifications_clicked", null);
                // When notifications are off for the whole app, the app-level notification
                // settings screen is opened for this package.
                if (!NotificationManagerCompat.from(feed2.activity).areNotificationsEnabled()) {
                    Context context = feed2.activity;
                    Intent putExtra = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    feed2.activity.startActivity(putExtra);
                    return;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !feed2.app.isChannelDisabled(null, "channel_ram")) {
                    // The card (type 22) is dropped because there is nothing left to unlock.
                    Toast.makeText(feed2.app, "Notifications are already enabled", Toast.LENGTH_SHORT).show();
                    feed2.hideItem(22);
                    return;
                } else {
                    // Reached only on Android O or later with notifications on but channel_ram
                    // disabled, so that channel's own settings screen is opened.
                    Context context2 = feed2.activity;
                    Intent putExtra2 = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", context2.getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", "channel_ram");
                    feed2.activity.startActivity(putExtra2);
                    return;
                }
            case 1:
                FeedBuilder feed3 = this.feed;
                Objects.requireNonNull(feed3);
                AnalyticsHelper.logEventInternal("feed_noAdsReward_clicked", null);
                // Opens the premium dialog with "feed_clicked" as its source tag.
                feed3.activity.showPremiumDialog("feed_clicked");
                return;
            default:
                FeedBuilder feed4 = this.feed;
                Objects.requireNonNull(feed4);
                AnalyticsHelper.logEventInternal("feed_storagePermission_clicked", null);
                // The card stays until the request is granted, when StoragePermissionCallback
                // hides it.
                feed4.activity.requestStoragePermission(new StoragePermissionCallback(feed4));
                return;
        }
    }
}
