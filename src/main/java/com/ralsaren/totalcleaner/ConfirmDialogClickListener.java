/*
 * Handles a confirm-dialog button by casting target to the type its action needs and running one
 * branch. Action 0 inserts a ram_state row stamped with the current time and usedRamPercent 0,
 * then shows the RAM statistics dialog. Action 1 reports a denial to a ResultCallback, and action
 * 2 logs the rate dialog's cancel event with target as the place string. Every other value
 * confirms on a BatteryActivity. A target of the wrong type throws ClassCastException.
 */
package com.ralsaren.totalcleaner;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;

import app.analytics.AnalyticsHelper;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

import java.util.Objects;

/**
 * Confirm dialog click listener which action depends on action value
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public ConfirmDialogClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                Objects.requireNonNull(activity);
                ContentValues contentValues = new ContentValues();
                contentValues.put("fixDateTime", System.currentTimeMillis());
                contentValues.put("usedRamPercent", 0);
                activity.application.getDatabase().insert("ram_state", null, contentValues);
                activity.showRamStatDialog();
                return;
            case 1:
                MyActivity.ResultCallback callback = (MyActivity.ResultCallback) target;
                callback.onDenied();
                return;
            case 2:
                String source = (String) target;
                AnalyticsHelper.logEventWithPlace("rate_reviewDialog_canceled", source);
                return;
            // Default takes any action outside 0 to 2, negative values included.
            default:
                ((BatteryActivity) target).onConfirmed();
        }
    }
}
