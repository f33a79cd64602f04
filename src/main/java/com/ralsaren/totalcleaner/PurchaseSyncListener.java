/*
 * Rebuilds the premium flag from Google Play Billing once the billing client connects. onConnected
 * clears isPremium, gathers owned subscriptions and in-app purchases in two chained queries, and
 * passes the combined list to syncPurchases. syncPurchases first acknowledges each purchased item
 * that is not yet acknowledged. It then sets isPremium if the first SKU of any purchased item is
 * one of the gold products, and ends by calling syncSubscriptionState. A failed connection changes
 * nothing.
 */
package com.ralsaren.totalcleaner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSyncListener implements TcApplication.BillingCallback {
    public final TcApplication application;

    public PurchaseSyncListener(TcApplication application) {
        this.application = application;
    }

    @Override
    public void onConnected(BillingClient billingClient) {
        // The flag reads false from here until both queries answer, even for a premium user.
        application.isPremium = false;

        List<Purchase> activePurchases = new ArrayList<>();

        // The owned subscriptions are asked for first, then the in-app purchases; the scan runs
        // once both have answered. A null list contributes nothing.
        billingClient.queryPurchasesAsync("subs", (subscriptionResult, subscriptionList) -> {
            if (subscriptionList != null) {
                activePurchases.addAll(subscriptionList);
            }
            billingClient.queryPurchasesAsync("inapp", (inAppResult, inAppList) -> {
                if (inAppList != null) {
                    activePurchases.addAll(inAppList);
                }
                syncPurchases(billingClient, activePurchases);
            });
        });
    }

    public void syncPurchases(BillingClient billingClient, List<Purchase> activePurchases) {
        // Acknowledge purchased items that are not acknowledged yet.
        for (Purchase purchase : activePurchases) {
            // State 1 is PURCHASED in the billing library, so pending and unspecified purchases
            // are neither acknowledged nor counted.
            if (purchase.getPurchaseState() != 1 || purchase.isAcknowledged()) {
                continue;
            }
            // A null token makes build() throw, which aborts the sync with isPremium left false
            // and syncSubscriptionState not called.
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, new MultiActionHandler(application, 2));
        }

        for (Purchase purchase : activePurchases) {
            // Only the first SKU of each purchase is matched, so a purchase with an empty SKU list
            // throws here.
            String sku = purchase.getSkus().get(0);
            int purchaseState = purchase.getPurchaseState();
            if (purchaseState == 1) {
                if ("gold_1month".equals(sku) ||
                        "gold_3month".equals(sku) ||
                        "gold_1year".equals(sku) ||
                        "gold_onetime".equals(sku) ||
                        "gold_onetime_upper".equals(sku)) {

                    application.isPremium = true;
                    // One matching purchase is enough, so the loop stops at the first match.
                    break;

                }
            }
        }

        application.syncSubscriptionState();
    }

    /**
     * isPremium keeps its earlier value here, because it is reset only on a successful connection.
     */
    @Override
    public void onConnectionFailed() {
    }
}
