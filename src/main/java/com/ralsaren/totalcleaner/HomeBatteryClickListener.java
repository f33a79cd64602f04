/*
 * Handles the home screen's battery bar (mode 0) and battery button (any other mode). Each logs
 * its own analytics event and then passes a BatteryNavigator for the fragment to the activity's
 * smart guard check, so the two differ only in the event name.
 */
package com.ralsaren.totalcleaner;

import android.view.View;

import app.analytics.AnalyticsHelper;

public final class HomeBatteryClickListener implements View.OnClickListener {

    public final int mode;
    public final HomeFragment fragment;

    public HomeBatteryClickListener(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                HomeFragment fragment = this.fragment;
                AnalyticsHelper.logEvent("home_batBar_clicked", null);
                fragment.activity.checkSmartGuard(new BatteryNavigator(fragment));
                return;
            default:
                fragment = this.fragment;
                AnalyticsHelper.logEvent("home_batBtn_clicked", null);
                fragment.activity.checkSmartGuard(new BatteryNavigator(fragment));
        }
    }
}
