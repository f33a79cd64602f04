/*
 * Completes the smart charger card after the activity's check. A grant hides card 11, enables the
 * charger and opens BatteryActivity, in that order. A denial does nothing and leaves the card
 * shown.
 */
package app.feed;

import android.content.Intent;

import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

import app.analytics.AnalyticsHelper;

public class SmartChargerCallback implements MyActivity.ResultCallback {
    public final FeedBuilder feed;

    public SmartChargerCallback(FeedBuilder feed2) {
        this.feed = feed2;
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void onGranted() {
        AnalyticsHelper.logEventInternal("feed_smartCharger_enabled", null);
        this.feed.hideItem(11);
        this.feed.activity.enableSmartCharger();
        this.feed.activity.startActivity(new Intent(this.feed.activity, BatteryActivity.class));
    }
}
