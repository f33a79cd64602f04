/*
 * Starts JunkActivity from the home fragment after logging which control was used. Action 0 logs
 * the ROM bar click and any other value logs the ROM button click; the event name is the only
 * difference between the branches.
 */
package com.ralsaren.totalcleaner;

import android.view.View;

import app.analytics.AnalyticsHelper;

import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;

import java.util.Objects;

public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                HomeFragment fragment = this.fragment;
                Objects.requireNonNull(fragment);
                AnalyticsHelper.logEventInternal("home_romBar_clicked", null);
                // The intent is built from the fragment's activity but started through the
                // fragment.
                fragment.startActivity(JunkActivity.createIntent(fragment.activity));
                return;
            default:
                HomeFragment fragment2 = this.fragment;
                Objects.requireNonNull(fragment2);
                AnalyticsHelper.logEventInternal("home_romBtn_clicked", null);
                fragment2.startActivity(JunkActivity.createIntent(fragment2.activity));
        }
    }
}
