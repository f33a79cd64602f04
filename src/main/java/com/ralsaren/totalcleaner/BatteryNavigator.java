/*
 * Opens BatteryActivity from the home screen once a permission prompt answers; only a grant also
 * turns the smart charger on first.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

public class BatteryNavigator implements MyActivity.ResultCallback {
    public final HomeFragment fragment;

    public BatteryNavigator(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDenied() {
        // A denial still opens the battery screen, just without enabling the charger.
        fragment.startActivity(new Intent(fragment.activity, BatteryActivity.class));
    }

    @Override
    public void onGranted() {
        fragment.activity.enableSmartCharger();
        fragment.startActivity(new Intent(fragment.activity, BatteryActivity.class));
    }
}
