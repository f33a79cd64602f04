/*
 * Receives callbacks from billing, Play services tasks, swipe-refresh, search close, item clicks
 * and the install request's response, and runs each against the single target passed in, cast to
 * the type that callback expects. Billing updates log and report the first purchase, then
 * acknowledge it once it is purchased. The install response either stores server-assigned
 * identifiers on the tracker or reposts the tracker's timeout task with a growing delay. Task
 * completion starts a remote config fetch. State lives in the targets, so a dispatcher works only
 * for the callback whose cast matches its target.
 */
package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.os.Handler;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.analytics.AnalyticsHelper;
import app.messenger.model.FileEntry;
import app.messenger.model.ProgressListener;
import json.JsonHelper;
import logging.Log2;
import app.tracker2.ResponseCallback;
import app.tracker.Tracker;
import app.tracker.Tracker.InstallCallback;
import app.tracker.TrackerLog;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

// Shared listener: kind selects how target is used by the methods with several callers.
public final class ListenerDispatcher
        implements OnCompleteListener,
        PurchasesUpdatedListener,
        SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnCloseListener,
        ProgressListener,
        ResponseCallback {
    public final int kind;
    /**
     * Must be the type the invoked callback casts it to, for example a ThumbnailFragment for
     * onItemClick; any other type throws ClassCastException on that method's first line.
     */
    public final Object target;

    public ListenerDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Toggles the selection of the entry at position and keeps the fragment's selectedSize and
     * selectedCount equal to the totals of the selected entries. Positions outside 0..size-1 are
     * ignored. Example: clicking an unselected 2048-byte entry adds 2048 to selectedSize and 1 to
     * selectedCount, and clicking it again subtracts both.
     */
    @Override
    public final void onItemClick(int position) {
        ThumbnailFragment fragment = (ThumbnailFragment)this.target;
        if ((position < fragment.items.size()) && (position >= 0)){
            FileEntry entry = (FileEntry)fragment.items.get(position);
            boolean selected = entry.selected;
            boolean newSelected = true ^ selected;
            if (selected != newSelected) {
                if (newSelected) {
                    fragment.selectedSize += entry.getSize();
                    fragment.selectedCount += 1;
                } else {
                    fragment.selectedSize -= entry.getSize();
                    fragment.selectedCount -= 1;
                }

                // The flag changes after the totals, and updateUi runs last so it sees both.
                entry.selected = newSelected;
                fragment.updateUi();
            }
        }

    }

    /**
     * On success with an install_guid, stores the returned fields on the tracker, persists them,
     * reports them and starts tracking. In every other case it clears installRequested and reposts
     * the tracker's timeoutTask after callback.retryDelay.
     */
    @Override
    public final void onResult(JSONObject response) {
        InstallCallback callback = (InstallCallback)this.target;
        Objects.requireNonNull(callback);
        if ((response != null) && (response.optBoolean("success", false))) {
            TrackerLog.logEvent("at_install_successTrue", null);
            callback.tracker.installGuid = JsonHelper.optString(response, "install_guid");
            callback.tracker.sourceId = response.optInt("source_id", -1);
            callback.tracker.campaignId = response.optInt("campaign_id", -1);
            callback.tracker.segment = JsonHelper.optString(response, "segment");
            callback.tracker.audience = JsonHelper.optString(response, "audience");
            callback.tracker.installSentTime = System.currentTimeMillis();
            // saveState runs before the installGuid check, so the returned fields are persisted
            // even when install_guid is missing and the retry path follows.
            callback.tracker.saveState();
            if (callback.tracker.installGuid != null) {
                Log2.debug(Tracker.TAG, new StringBuilder("Got installGuid! ").append(callback.tracker.installGuid).toString());
                Tracker tracker = callback.tracker;
                tracker.aliveTracker.report(tracker.installGuid, tracker.sourceId, tracker.campaignId, tracker.appCollector.firstInstallTime, tracker.appCollector.getVersionCode(), tracker.audience);
                tracker.scheduleTenjinDeadline(response.optBoolean("tenjin", false), response.optInt("tenjin_duration_hours", 0));
                Tracker.TrackerCallback listener = tracker.callback;
                if (listener != null) {
                    // The tracker's callback is assumed to be a TrackerInitCallback; any other
                    // implementation throws ClassCastException here.
                    TrackerInitCallback initCallback = (TrackerInitCallback)listener;
                    initCallback.startTracking();
                }

                tracker.installRequested = false;
                if (tracker.audience != null) {
                    Log2.debug(Tracker.TAG, new StringBuilder("Got audience! ").append(tracker.audience).toString());
                    TrackerLog.logEvent("at_getAudience", tracker.audience);
                }

                return;
            }
        }

        callback.tracker.installRequested = false;
        // Retries keep the current delay for the first 60000 ms after callback.startTime and
        // double it on each failure after that. Example: with retryDelay 5000, a failure at 70 s
        // reposts after 10000 ms, and the next after 20000 ms.
        if (System.currentTimeMillis() - callback.startTime > 60000L) {
            callback.retryDelay *= 2L;
        }

        Log2.debug(Tracker.TAG, String.format("Can't get installGuid. Retry after %d ms", callback.retryDelay));
        Tracker retryTracker = callback.tracker;
        retryTracker.mainHandler.postDelayed(retryTracker.timeoutTask, callback.retryDelay);
    }

    /**
     * Restores the full apps list when the search view closes; returning false keeps SearchView's
     * default close behaviour.
     */
    @Override
    public final boolean onClose() {
        AppsToSelectActivity activity = (AppsToSelectActivity)this.target;
        activity.showApps(activity.apps, null);
        return false;
    }

    /**
     * Only the first purchase in the list is processed, and only for response code 7 or for code 0
     * with a non-empty list.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        TcApplication app = (TcApplication)this.target;
        TcApplication instance = TcApplication.instance;
        Objects.requireNonNull(app);
        String eventName = "subscribe_subscription_purchased";
        // In the billing library, 7 is ITEM_ALREADY_OWNED. The activity check avoids posting to an
        // activity that is gone or finishing.
        if (result.getResponseCode() == 7) {
            Activity activity = app.currentActivity;
            if (activity != null && (!activity.isFinishing())) {
                app.currentActivity.runOnUiThread(new MaintenanceTask(app, 1));
            }
        } else if (result.getResponseCode() == 0 && purchases != null && purchases.size() != 0) {
            // Reached only for response code 0 (OK) with at least one purchase; other codes, such
            // as user cancellation, fall through with no action.
            AnalyticsHelper.logEventInternal(eventName, null);
            Purchase purchase = (Purchase)purchases.get(0);
            Tracker tracker = Tracker.getInstance();
            // Looks up cached details by the purchase's first SKU and passes the result as is to
            // trackPurchase.
            SkuDetails details = app.skuDetailsMap.get(purchase.getSkus().get(0));
            // The purchase is reported only after the tracker's external init; otherwise only a
            // warning is logged, and the state handling below still runs.
            if (!tracker.externalInitDone) {
                Log2.warn(Tracker.TAG, "SDK is not initialized");
            } else {
                TrackerLog.logEvent("at_purchase_purchased", null);
                // Without an installGuid, the install request is rescheduled at once and the
                // purchase is reported 5000 ms later, on a Handler bound to the calling thread's
                // Looper.
                if (tracker.installGuid == null) {
                    tracker.scheduleInstallRetry(0L);
                    new Handler().postDelayed(() -> tracker.trackPurchase(purchase, details), 5000L);
                } else {
                    tracker.trackPurchase(purchase, details);
                }
            }

            // In the billing library, state 1 is PURCHASED and 2 is PENDING. A pending purchase is
            // not acknowledged, and any other state is only logged.
            int purchaseState = purchase.getPurchaseState();
            if (purchaseState != 1) {
                if (purchaseState != 2) {
                    logging.AppLog.instance.debug(app.getString(com.totalcleanerlite.android.R.string.purchase_unknownState_msg), new Object[0]);
                } else {
                    Activity activity = app.currentActivity;
                    if (activity != null && (!activity.isFinishing())) {
                        app.currentActivity.runOnUiThread(new MaintenanceTask(app, 1));
                    }
                }
            } else {
                String token = purchase.getPurchaseToken();
                // A purchased item with no token stops here with an exception, before any
                // acknowledge call.
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                // Play Billing refunds purchases that stay unacknowledged, so purchased items are
                // acknowledged here; the result goes to MultiActionHandler kind 2.
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                app.billingClient.acknowledgePurchase(params, new MultiActionHandler(app, 2));
            }
        }

    }

    /**
     * Ignores the finished task's result and always starts fetchAndActivate on remoteConfig; that
     * call's completion goes to a MultiActionHandler of kind 0 holding the same AppConfig.
     */
    @Override
    public final void onComplete(Task task) {
        ((AppConfig)this.target).remoteConfig.fetchAndActivate().addOnCompleteListener(new MultiActionHandler((AppConfig)this.target, 0));
    }

    /**
     * Pull-to-refresh calls reloadApps on the IgnoredAppsActivity target.
     */
    @Override
    public final void onRefresh() {
        IgnoredAppsActivity activity = (IgnoredAppsActivity)this.target;
        activity.reloadApps();
    }
}
