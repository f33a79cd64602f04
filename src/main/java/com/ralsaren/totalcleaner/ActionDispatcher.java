/*
 * Handles three asynchronous results (a tracker send response, a billing consume result and a SKU
 * details query) in one class whose two untyped fields carry each callback's context. Each
 * callback casts those fields to its own expected pair, so an instance must be built with the pair
 * matching the listener it is registered as, or the cast throws ClassCastException.
 */
package com.ralsaren.totalcleaner;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.tracker.TrackerLog;
import app.tracker2.PurchaseTracker;
import app.tracker2.ResponseCallback;
import logging.AppLog;
import logging.Log2;
import purchases.PendingPurchase;

public final class ActionDispatcher implements ConsumeResponseListener, SkuDetailsResponseListener, ResponseCallback {
    public final int code;
    public final Object eventType;
    public final Object eventParams;

    /**
     * first is stored as eventType and second as eventParams.
     */
    public ActionDispatcher(Object first, Object second, int code) {
        this.code = code;
        this.eventType = first;
        this.eventParams = second;
    }

    @Override
    public void onResult(JSONObject response) {
        PurchaseTracker sender = (PurchaseTracker) this.eventType;
        PendingPurchase record = (PendingPurchase) this.eventParams;
        String tag = PurchaseTracker.logTag;
        Objects.requireNonNull(sender);
        // A null response, or a missing or false success flag, counts as failure and leaves the
        // record queued.
        if (response != null && response.optBoolean("success", false)) {
            Log2.debug(PurchaseTracker.logTag, "Sent purchase!");
            TrackerLog.logEvent("at_purchase_successTrue", null);
            // The record is removed before savePending and sendNext run, so both see the queue
            // without it.
            sender.purchases.remove(record);
            sender.savePending();
            sender.sendNext();
        } else {
            Log2.debug(PurchaseTracker.logTag, "Can't send purchase. Retry next time");
            // The same record is retried by calling sendNext again after sender.retryDelay
            // milliseconds on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(sender::sendNext, sender.retryDelay);
        }
    }

    @Override
    public void onConsumeResponse(BillingResult result, String token) {
        MainActivity activity = (MainActivity) this.eventType;
        Purchase purchase = (Purchase) this.eventParams;
        Objects.requireNonNull(activity);
        String message = "prodId=" + purchase.getOrderId() + " responseCode=" + result;
        Object[] args = new Object[0];
        AppLog.instance.e(message, args);
        // If the activity is finishing nothing is shown, though the log line above is still
        // written.
        if (!activity.isFinishing()) {
            // Code 0 is the billing OK response; any other code shows a toast naming the
            // purchase's first SKU.
            if (result.getResponseCode() != 0) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "Can't consume " + purchase.getSkus().get(0), Toast.LENGTH_SHORT).show());
            } else {
                activity.runOnUiThread(new BackgroundTaskRunnable(activity, purchase, 0));
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List list) {
        MyActivity.SkuCallback skuCallback = (MyActivity.SkuCallback) this.eventType;
        BillingClient billingClient = (BillingClient) this.eventParams;
        if (!skuCallback.activity.isFinishing()) {
            // A non-OK result shows the no-Google-Play error, while an OK result with a null or
            // empty list does nothing.
            if (result.getResponseCode() != 0) {
                skuCallback.activity.runOnUiThread(() -> MyActivity.showNoGooglePlayError(skuCallback.activity));
            } else if (list != null && list.size() > 0) {
                for (SkuDetails details : (List<SkuDetails>) list) {
                    // Details are keyed by their SKU; a later entry with the same key replaces
                    // an earlier one.
                    skuCallback.activity.application.skuDetailsMap.put(details.getSku(), details);
                }
                skuCallback.activity.runOnUiThread(new TaskRunnable(skuCallback, billingClient, list, 0));
            }
        }
    }

}
