package com.ralsaren.totalcleaner;

import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

public class BillingConnectionListener implements TcApplication.BillingCallback {
    public final MainActivity activity;

    public BillingConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Queries in-app purchases, and every failure path reports to the same purchasesListener.
     */
    @Override
    public void onConnected(com.android.billingclient.api.a_2 billingClient) {
        MainActivity activity = this.activity;
        CallbackRunner purchasesListener = new CallbackRunner(activity, billingClient, 0);
        com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) billingClient;
        // A client that is not ready gets NOT_READY without a query.
        if (!client.b()) {
            purchasesListener.onResponse(x3.BillingResults.NOT_READY, zzu.zzh());
        } else if (TextUtils.isEmpty("inapp")) {
            zzb.zzn("BillingClient", "Please provide a valid product type.");
            purchasesListener.onResponse(x3.BillingResults.INVALID_PRODUCT_TYPE, zzu.zzh());
        } else if (client.h(new com.android.billingclient.api.f_2(client, "inapp", purchasesListener), 30000L,
                new x3.TimeoutCallback(purchasesListener, 1), client.d()) == null) {
            purchasesListener.onResponse(client.f(), zzu.zzh());
        }
    }

    @Override
    public void onConnectionFailed() {
        // Failure handling is posted to the UI thread because this callback may arrive on another
        // thread.
        activity.runOnUiThread(new androidx.activity.c_2(this, 4));
    }
}
