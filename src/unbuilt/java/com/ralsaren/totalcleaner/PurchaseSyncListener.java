package com.ralsaren.totalcleaner;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSyncListener implements TcApplication.BillingCallback {
    public final TcApplication application;

    public PurchaseSyncListener(TcApplication application) {
        this.application = application;
    }

    /**
     * Premium is cleared first, so it holds only if this pass finds a qualifying purchase. A
     * failed connection leaves the previous value.
     */
    @Override
    public void onConnected(com.android.billingclient.api.a_2 billingClient) {
        application.isPremium = false;

        List<Purchase> activePurchases = new ArrayList<>();

        // A null result or a null list contributes nothing.
        Purchase.a_2 subscriptionResult = billingClient.c("subs");
        if (subscriptionResult != null) {
            if (subscriptionResult.a != null) {
                activePurchases.addAll(subscriptionResult.a);
            }
        }

        Purchase.a_2 inAppResult = billingClient.c("inapp");
        if (inAppResult != null) {
            if (inAppResult.a != null) {
                activePurchases.addAll(inAppResult.a);
            }
        }

        // Acknowledge purchased items that are not acknowledged yet.
        for (Purchase purchase : activePurchases) {
            // Only state 1 is acknowledged. A missing "acknowledged" field counts as acknowledged.
            if (purchase.a() != 1 || purchase.c.optBoolean("acknowledged", true)) {
                continue;
            }
            String purchaseToken = purchase.b();
            if (purchaseToken == null) {
                // Throwing here aborts the sync with isPremium left false and
                // syncSubscriptionState not called.
                throw new IllegalArgumentException("Purchase token must be set");
            }
            x3.AcknowledgeParams params = new x3.AcknowledgeParams();
            params.purchaseToken = purchaseToken;
            // The acknowledgment is asynchronous and not awaited before the premium check.
            billingClient.a(params, new ListenerAdapter(application, 2));
        }

        for (Purchase purchase : activePurchases) {
            // Only the first sku of each purchase is checked. An empty sku list would throw.
            String sku = (String) purchase.c().get(0);
            int purchaseState = purchase.a();
            if (purchaseState == 1) {
                if ("gold_1month".equals(sku) ||
                        "gold_3month".equals(sku) ||
                        "gold_1year".equals(sku) ||
                        "gold_onetime".equals(sku) ||
                        "gold_onetime_upper".equals(sku)) {

                    application.isPremium = true;
                    // The first qualifying purchase is enough.
                    break;

                }
            }
        }

        // Runs after every completed scan, including when no purchase qualifies.
        application.syncSubscriptionState();
    }

    @Override
    public void onConnectionFailed() {
    }
}
