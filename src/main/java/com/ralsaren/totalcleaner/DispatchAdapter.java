/*
 * Adapts two unrelated callbacks behind one class. target and payload are held as Object and cast
 * to what each callback needs: a billing purchases query consumes every returned purchase for the
 * main activity, and a tracker campaign response updates the tracker and then either reports the
 * campaign or schedules a retry. The constructor checks nothing, so a target or payload of the
 * wrong type only fails with ClassCastException when the callback runs.
 */
package com.ralsaren.totalcleaner;

import android.os.Handler;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.tracker.Tracker;
import app.tracker.TrackerLog;
import app.tracker2.ResponseCallback;
import json.JsonHelper;
import logging.Log2;

public final class DispatchAdapter implements PurchasesResponseListener, ResponseCallback {

    public final Object payload;
    public final Object target;
    /**
     * Picks the branch in callbacks that switch on it; the two callbacks in this file do not read
     * it.
     */
    public final int kind;

    public DispatchAdapter(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        MainActivity mainActivity = (MainActivity) this.target;
        BillingClient billingClient = (BillingClient) this.payload;
        // A finishing activity gets neither a toast nor any consume request.
        if (mainActivity.isFinishing()) {
            return;
        }
        if (list.size() == 0) {
            // Posted through runOnUiThread so the toast is shown on the main thread whichever
            // thread delivers this response.
            mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "No purchases to consume", Toast.LENGTH_SHORT).show());
            return;
        }
        Iterator iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            Purchase purchase = (Purchase) iterator.next();
            String purchaseToken = purchase.getPurchaseToken();
            if (purchaseToken == null) {
                // Throwing here ends the loop, so purchases after one without a token are never
                // consumed: with three purchases and a null token on the second, only the first
                // gets a consume request.
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            // Each purchase gets its own handler carrying that purchase, so each consume result
            // can be tied back to it.
            ActionDispatcher handler = new ActionDispatcher(mainActivity, purchase, 0);
            // The billing client answers the handler, also when it is disconnected.
            billingClient.consumeAsync(params, handler);
        }
    }

    @Override
    public void onResult(JSONObject jSONObject) {
        Tracker tracker = (Tracker) this.target;
        Handler handler = (Handler) this.payload;
        String tag = Tracker.TAG;
        Objects.requireNonNull(tracker);
        if (jSONObject != null && jSONObject.optBoolean("success", false)) {
            TrackerLog.logEvent("at_whoami_successTrue", null);
            // Missing ids default to -1, and a campaignId of -1 later counts as no campaign.
            tracker.sourceId = jSONObject.optInt("source_id", -1);
            tracker.campaignId = jSONObject.optInt("campaign_id", -1);
            tracker.segment = JsonHelper.optString(jSONObject, "segment");
            tracker.saveState();
            tracker.scheduleTenjinDeadline(jSONObject.optBoolean("tenjin", false), jSONObject.optInt("tenjin_duration_hours", 0));
            Tracker.TrackerCallback trackerCallback = tracker.callback;
            if (trackerCallback != null) {
                ((TrackerInitCallback) trackerCallback).startTracking();
            }
            // Only a success carrying a campaign returns here; a failed or null response and a
            // success without a campaign all fall through to the retry.
            if (tracker.campaignId != -1) {
                Log2.debug(Tracker.TAG, "Got campaign!");
                tracker.aliveTracker.report(tracker.installGuid, tracker.sourceId, tracker.campaignId, tracker.appCollector.firstInstallTime, tracker.appCollector.getVersionCode(), tracker.audience);
                return;
            }
        }
        // Retry the campaign lookup after a minute.
        Log2.debug(Tracker.TAG, String.format("Can't get campaign. Retry after %d ms", 60000L));
        handler.postDelayed(tracker.timeoutTask, 60000);
    }

}
