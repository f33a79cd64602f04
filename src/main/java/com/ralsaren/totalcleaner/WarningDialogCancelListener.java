/*
 * Logs warning_dialog_cancelled when a warning dialog is cancelled; the listener keeps no state,
 * so one shared instance serves every dialog.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;

import app.analytics.AnalyticsHelper;

public final class WarningDialogCancelListener implements DialogInterface.OnCancelListener {
    public static final WarningDialogCancelListener cancelListener = new WarningDialogCancelListener();
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AnalyticsHelper.logEventInternal("warning_dialog_cancelled", null);
    }
}
