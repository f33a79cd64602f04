/*
 * Handles taps on the share card, the already-active smart charger card and the update card,
 * chosen by the action code from FeedBuilder, each logging an event first.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import intents.IntentUtils;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;

import java.util.Objects;

public final class FeedShareUpdateListener implements View.OnClickListener {
    public final int action;
    public final FeedBuilder feed;

    public FeedShareUpdateListener(FeedBuilder feed, int action) {
        this.action = action;
        this.feed = feed;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 comes from the share card (23), 1 from the smart charger card when it is
        // already on, and any other value from the update card (16).
        switch (this.action) {
            case 0:
                FeedBuilder feed2 = this.feed;
                Objects.requireNonNull(feed2);
                AnalyticsHelper.logEventInternal("feed_share_clicked", null);
                Intent v = IntentUtils.createShareIntent(feed2.activity);
                // The chooser opens only if something can handle the share intent; otherwise
                // nothing happens.
                if (feed2.activity.canResolveIntent(v)) {
                    Activity myActivity = feed2.activity;
                    myActivity.startActivity(Intent.createChooser(v, myActivity.getString(R.string.share_link_msg)));
                    return;
                }
                return;
            case 1:
                FeedBuilder feed3 = this.feed;
                Objects.requireNonNull(feed3);
                AnalyticsHelper.logEventInternal("feed_smartCharger_clicked", null);
                feed3.activity.startActivity(new Intent(feed3.activity, BatteryActivity.class));
                return;
            default:
                FeedBuilder feed4 = this.feed;
                Objects.requireNonNull(feed4);
                AnalyticsHelper.logEventInternal("feed_update_clicked", null);
                Intent t = IntentUtils.createMarketIntent(feed4.activity.getPackageName());
                // With no store app able to open the market intent, the user gets a long error
                // toast instead.
                if (t.resolveActivity(feed4.activity.getPackageManager()) == null) {
                    Toast.makeText(feed4.activity, R.string.error_noSuitableApp, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    feed4.activity.startActivity(t);
                    return;
                }
        }
    }
}
