/*
 * Handles taps on the smart guard, smart charger and subscribe cards, chosen by the action code
 * given by FeedBuilder, and logs an analytics event for each.
 */
package app.feed;

import android.view.View;

import app.analytics.AnalyticsHelper;

import java.util.Objects;

public final class FeedCardClickListener implements View.OnClickListener {
    public final int action;
    public final FeedBuilder feed;

    public FeedCardClickListener(FeedBuilder feed, int action) {
        this.action = action;
        this.feed = feed;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 comes from the smart guard card (19), 1 from the smart charger card (11), and
        // any other value from the subscribe card (21).
        switch (this.action) {
            case 0:
                FeedBuilder feed = this.feed;
                Objects.requireNonNull(feed);
                AnalyticsHelper.logEventInternal("feed_smartGuard_clicked", null);
                feed.activity.enableSmartGuard();
                feed.hideItem(19);
                return;
            case 1:
                FeedBuilder feed2 = this.feed;
                Objects.requireNonNull(feed2);
                AnalyticsHelper.logEventInternal("feed_smartCharger_clicked", null);
                // Unlike action 0, the card is not hidden here; SmartChargerCallback hides it only
                // once the check is granted.
                feed2.activity.checkSmartGuard(new SmartChargerCallback(feed2));
                return;
            default:
                FeedBuilder feed3 = this.feed;
                Objects.requireNonNull(feed3);
                AnalyticsHelper.logEventInternal("feed_subscribe_clicked", null);
                feed3.activity.queryInAppPurchases();
                return;
        }
    }
}
