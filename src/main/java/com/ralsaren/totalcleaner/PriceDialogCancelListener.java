/*
 * When a dialog is cancelled, offers the premium dialog again on a fixed rhythm.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;

public final class PriceDialogCancelListener implements DialogInterface.OnCancelListener {
    public final MyActivity activity;
    public final boolean isPriceDialog;
    public final int dialogCount;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MyActivity activity = this.activity;
        boolean isPriceDialog = this.isPriceDialog;
        int dialogCount = this.dialogCount;

        // The premium dialog is shown when this was a price dialog and dialogCount minus batchSize
        // is a multiple of retryDelay. With batchSize 3 and retryDelay 2, counts 3, 5 and 7
        // qualify. A retryDelay of 0 throws ArithmeticException.
        if (isPriceDialog && (dialogCount - AppConfig.getInstance().batchSize) %
                AppConfig.getInstance().retryDelay == 0) {
            activity.showPremiumDialog("dialogPrice_canceled");
        }
    }

    public PriceDialogCancelListener(MyActivity activity, boolean isPriceDialog, int dialogCount) {
        this.activity = activity;
        this.isPriceDialog = isPriceDialog;
        this.dialogCount = dialogCount;
    }
}
