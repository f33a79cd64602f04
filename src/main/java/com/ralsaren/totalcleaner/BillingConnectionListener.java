package com.ralsaren.totalcleaner;


import com.android.billingclient.api.BillingClient;

public class BillingConnectionListener implements TcApplication.BillingCallback {
    public final MainActivity activity;

    public BillingConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Queries in-app purchases, and every failure path reports to the same purchasesListener.
     */
    @Override
    public void onConnected(BillingClient billingClient) {
        MainActivity activity = this.activity;
        DispatchAdapter purchasesListener = new DispatchAdapter(activity, billingClient, 0);
        // A client that is not ready answers with its own error code, and no query is sent.
        billingClient.queryPurchasesAsync("inapp", purchasesListener);
    }

    @Override
    public void onConnectionFailed() {
        // Failure handling is posted to the UI thread because this callback may arrive on another
        // thread.
        activity.runOnUiThread(() -> MyActivity.showNoGooglePlayError(activity));
    }
}
