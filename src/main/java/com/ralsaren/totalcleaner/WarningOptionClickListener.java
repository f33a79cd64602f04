/*
 * Handles an option button in a warning dialog: it logs the click, dismisses the dialog, and opens
 * the screen that matches the option.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.view.View;

import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

import app.analytics.AnalyticsHelper;
import config.CleanupSettings;
import androidx.appcompat.app.AlertDialog;

public final class WarningOptionClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;
    public final int option;

    public WarningOptionClickListener(MainActivity activity, AlertDialog dialog, int option) {
        this.activity = activity;
        this.dialog = dialog;
        this.option = option;
    }

    @Override
    public final void onClick(View v) {
        final MainActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        int option = this.option;

        AnalyticsHelper.logEvent("warning_optimize_clicked", null);
        // Logging and dismissal happen for every option, even one that opens nothing.
        dialog.dismiss();

        Intent intent;
        // Option 1 opens junk cleaning, 2 opens boost with the home boost settings, and 3 opens
        // the battery screen; any other value returns without starting anything.
        if (option != 1) {
            if (option != 2) {
                if (option != 3) {
                    return;
                }
                intent = new Intent(activity, BatteryActivity.class);
            } else {
                CleanupSettings cleanupSettings = activity.application.appSettings;
                intent = BoostActivity.createIntent(activity, cleanupSettings.homeBoostNative, cleanupSettings.homeBoostInter);
            }
        } else {
            intent = JunkActivity.createIntent(activity);
        }
        activity.startActivity(intent);
    }
}
