/*
 * Runnable whose kind picks the work, with three untyped slots cast to what that work needs; only
 * kind 0 is handled, and any other kind does nothing. Kind 0 builds and shows the premium purchase
 * bottom sheet from a SkuCallback's activity, a BillingClient and a list of SkuDetails. It reads
 * the stored showing counter to decide whether to also offer the ads alternative, wires the buy
 * button and the cancel listener, shows the sheet, and then stores the counter raised by one.
 */
package com.ralsaren.totalcleaner;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.totalcleanerlite.android.R;

import java.util.List;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object first, second, third;

    public TaskRunnable(Object first, Object second,
                        Object third, int kind) {

        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0: {
                MyActivity.SkuCallback callback = (MyActivity.SkuCallback) first;
                BillingClient billing = (BillingClient) second;
                List<SkuDetails> skuDetailsList = (List<SkuDetails>) third;
                MyActivity activity = callback.activity;
                // Only the first SKU is offered, so the list must hold at least one entry or
                // get(0) throws IndexOutOfBoundsException.
                SkuDetails details = skuDetailsList.get(0);
                // The count includes this showing. With batchSize at 3, the ads offer
                // first appears when the stored count is already 3, so shownCount is 4.
                int shownCount = activity.application.prefs.getInt("purchase_shown_amount", 0) + 1;
                boolean offerAds = shownCount > AppConfig.getInstance().batchSize;
                // The sheet is kept in the activity's field and read back from that field below,
                // so any other holder of the activity reaches this same dialog.
                activity.bottomSheetDialog = new BottomSheetDialog(activity,
                        R.style.MaxBottomSheetDialog);
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_premium_max, null);
                TextView priceView = (TextView) dialogView.findViewById(R.id.tv_price);
                TextView adsView = (TextView) dialogView.findViewById(R.id.tv_ads);
                if (offerAds) {
                    adsView.setVisibility(View.VISIBLE);
                    adsView.setText(activity.getString(R.string.premium_premiumForAds_title,
                            Integer.valueOf(AppConfig.getInstance().maxRetries)));
                    // Underline the offer text
                    adsView.setPaintFlags(adsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    adsView.setOnClickListener(new MainActionClickListener(activity, 2));
                } else {
                    adsView.setVisibility(View.GONE);
                }
                dialogView.findViewById(R.id.bt_buy)
                        .setOnClickListener(new SubscribeOrCheckClickListener(activity, details, billing, 0));
                BottomSheetDialog dialog = activity.bottomSheetDialog;
                dialog.setDismissWithAnimation(true);
                dialog.setContentView(dialogView);
                dialog = activity.bottomSheetDialog;
                // The sheet opens fully expanded.
                dialog.getBehavior().setState(3);
                priceView.setText(details.getPrice());
                // The cancel listener gets this showing's ads decision and count, not the value
                // stored after show().
                activity.bottomSheetDialog.setOnCancelListener(
                        new PriceDialogCancelListener(activity, offerAds, shownCount));
                activity.bottomSheetDialog.show();
                TcApplication application = activity.application;
                // The counter is read again rather than taken from shownCount, and it is raised
                // only after show(); a stored 0 gives shownCount 1 for this sheet and leaves 1
                // stored for the next one.
                int shownAmount = application.prefs.getInt("purchase_shown_amount", 0);
                application.prefs.edit().putInt("purchase_shown_amount", shownAmount + 1).apply();
                break;
            }
        }
    }
}
