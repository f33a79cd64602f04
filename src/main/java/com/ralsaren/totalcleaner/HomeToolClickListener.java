/*
 * Starts one of two home screen tools by mode. Mode 0 logs the messenger button event and opens
 * the messenger app selection screen. Any other mode logs the RAM manager button event and opens
 * the RAM manager. In both cases the event is logged before the activity starts.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.view.View;

import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;

import app.analytics.AnalyticsHelper;

public final class HomeToolClickListener implements View.OnClickListener {

    public final int mode;
    public final HomeFragment fragment;

    public HomeToolClickListener(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                HomeFragment fragment = this.fragment;
                AnalyticsHelper.logEvent("home_mesBtn_clicked", null);
                fragment.startActivity(new Intent(fragment.activity, MessengerAppSelectionActivity.class));
                return;
            default:
                fragment = this.fragment;
                AnalyticsHelper.logEvent("home_ramMngBtn_clicked", null);
                fragment.startActivity(new Intent(fragment.activity, RamManagerActivity.class));
        }
    }
}
