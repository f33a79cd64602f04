/*
 * Runs one of several unrelated view-click actions, chosen by action, on a target cast to the
 * matching type. The actions dismiss an AlertDialog, ask a JunkScheduleFragment's activity to
 * query in-app purchases, open IgnoredAppsActivity from RamManagerActivity, finish one of two hint
 * screens, or dismiss dialog2 of a JunkActivity. A target of the wrong type throws
 * ClassCastException.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.hint.HintStatsActivity;
import com.ralsaren.totalcleaner.hint.HintWriteSettingsActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;


public final class IndexedClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public IndexedClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Actions 0 to 5 are the app's; the player-control branch of other actions is library code kept
        // out of the build.
        switch (action) {
            case 0:
                AlertDialog dialog = (AlertDialog) target;
                dialog.dismiss();
                return;
            case 1:
                JunkScheduleFragment scheduleFragment = (JunkScheduleFragment) target;
                scheduleFragment.activity.queryInAppPurchases();
                return;
            case 2:
                RamManagerActivity activity = (RamManagerActivity) target;
                // Request code 1 comes back with the result to RamManagerActivity.
                activity.startActivityForResult(new Intent(activity, IgnoredAppsActivity.class), 1);
                return;
            // Cases 3 and 4 only close their hint activity and set no result.
            case 3:
                ((HintStatsActivity) target).finish();
                return;
            case 4:
                ((HintWriteSettingsActivity) target).finish();
                return;
            case 5:
                ((JunkActivity) target).dialog2.dismiss();
                return;
        }
    }
}
