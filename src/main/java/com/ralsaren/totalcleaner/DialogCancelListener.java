/*
 * Reacts when a dialog is cancelled, with kind fixing both the action and the type that target
 * must have. Kind 0 sends a back press to a JunkScheduleFragment's activity, 1 logs a rate dialog
 * cancel with the String target as its place, 2 closes a HintStatsActivity, and any other kind
 * closes a HintWriteSettingsActivity.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;

import com.ralsaren.totalcleaner.hint.HintStatsActivity;
import com.ralsaren.totalcleaner.hint.HintWriteSettingsActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;

    public final Object target;

    public DialogCancelListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // A target of the wrong type for its kind throws ClassCastException when the dialog is
        // cancelled.
        switch (kind) {
            case 0: {
                JunkScheduleFragment fragment = (JunkScheduleFragment) target;
                fragment.activity.onBackPressed();
                return;
            }
            case 1: {
                String screenSuffix = (String) target;
                app.analytics.AnalyticsHelper.logEventWithPlace("rate_dialog_canceled", screenSuffix);
                return;
            }
            case 2: {
                HintStatsActivity activity = (HintStatsActivity) target;
                activity.finish();
                return;
            }
            default: {
                HintWriteSettingsActivity activity = (HintWriteSettingsActivity) target;
                activity.finish();
                return;
            }
        }
    }
}
