/*
 * Delivers purchases to the tracking server one at a time and keeps undelivered ones across
 * restarts. add appends to the in-memory list, rewrites the whole list as a JSON array in
 * SharedPreferences, and calls sendNext. sendNext sends the oldest entry on a new thread and hands
 * the reply, or null on failure, to an ActionDispatcher. start loads the list saved by an earlier
 * process; if add runs before start, the loaded entries land after the new ones. The sending flag,
 * changed under this object's lock, keeps at most one request in flight.
 */
package app.tracker2;

import android.content.SharedPreferences;
import android.net.Uri;

import com.ralsaren.totalcleaner.ActionDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.Tracker;
import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import logging.Log2;
import purchases.PendingPurchase;
import trackerutil.HttpSender;

public class PurchaseTracker {

    public static final String logTag =
            "InstallTracker-" + PurchaseTracker.class.getSimpleName();

    public final SharedPreferences prefs;
    public final TrackerConfig config;
    public final String installGuid;
    /** Purchases not yet taken by the server, oldest first; kept in prefs under "pendingPurchases". */
    public final List<PendingPurchase> purchases = Collections.synchronizedList(new ArrayList<PendingPurchase>());
    public long retryDelay = 60000L;
    /**
     * True while a request is in flight; sendNext returns early while it is set.
     */
    private volatile boolean sending;

    public PurchaseTracker(SharedPreferences prefs, TrackerConfig config, String installGuid) {
        this.prefs = prefs;
        this.config = config;
        this.installGuid = installGuid;
    }

    /** Loads the purchases kept from earlier runs. */
    public void start() {
        try {
            // A missing key parses as an empty array. optString with a null fallback leaves absent
            // fields null, and optLong gives 0 for a missing time or price. If an element is not
            // an object, the loop stops there and the entries already added stay.
            JSONArray array = new JSONArray(prefs.getString("pendingPurchases", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                purchases.add(new PendingPurchase(json.optString("order_id", null), json.optString("product_id", null),
                        json.optString("purchase_token", null), json.optLong("purchase_time"),
                        json.optLong("price_micros"), json.optString("currency", null)));
            }
        } catch (JSONException e) {
            TrackerLog.logError(logTag, e.getMessage());
        }
    }

    /**
     * Uses the same keys start reads, so what savePending writes loads back unchanged. Null fields
     * are left out by put and come back as null through optString.
     */
    public JSONObject toJson(PendingPurchase purchase) throws JSONException {
        return new JSONObject()
                .put("order_id", purchase.orderId)
                .put("product_id", purchase.productId)
                .put("purchase_token", purchase.purchaseToken)
                .put("purchase_time", purchase.purchaseTime)
                .put("price_micros", purchase.priceMicros)
                .put("currency", purchase.currency);
    }

    public void add(PendingPurchase purchase) {
        // Saving before sending keeps the purchase stored if the process dies during the request.
        purchases.add(purchase);
        savePending();
        sendNext();
    }

    public void savePending() {
        JSONArray array = new JSONArray();
        // A synchronizedList must be locked by hand while iterating, or a concurrent add could
        // throw ConcurrentModificationException. A purchase that fails to serialise is logged and
        // left out of the array.
        synchronized (purchases) {
            for (PendingPurchase purchase : purchases) {
                try {
                    array.put(toJson(purchase));
                } catch (JSONException e) {
                    TrackerLog.logError(logTag, e.getMessage());
                }
            }
        }
        prefs.edit().putString("pendingPurchases", array.toString()).apply();
    }

    /**
     * Sends the oldest pending purchase on a new thread, one at a time and only once an install guid
     * is known; ActionDispatcher.onResult handles the answer.
     */
    public synchronized void sendNext() {
        // The constructor's guid wins; otherwise the Tracker singleton's guid is used. With
        // neither, nothing is sent until a later call finds one.
        String guid = installGuid != null ? installGuid : Tracker.getInstance().installGuid;
        if (sending || purchases.isEmpty() || guid == null) {
            return;
        }
        // The record is read, not removed, so the list still holds it while the request runs.
        PendingPurchase record = purchases.get(0);
        String payload;
        try {
            payload = toJson(record).toString();
        } catch (JSONException e) {
            TrackerLog.logError(logTag, e.getMessage());
            return;
        }
        // Set only after the payload is built, so a serialisation failure does not block later
        // sends.
        sending = true;
        TrackerLog.logEvent("at_purchase_request", null);
        new Thread(() -> {
            JSONObject result = null;
            try {
                result = requestPurchase(config, guid, payload);
                TrackerLog.logEvent("at_purchase_jsonOk", null);
            } catch (JSONException | IOException e) {
                Log2.error(logTag, e.getMessage());
            }
            // Clearing the flag and dispatching under the same lock keeps sendNext from starting
            // another request in between. The lock is reentrant, so a sendNext reached from
            // onResult on this thread can proceed.
            synchronized (this) {
                sending = false;
                new ActionDispatcher(this, record, 2).onResult(result);
            }
        }).start();
    }

    /**
     * Picks the host from config.flags and adds an encoded query of token, app guid, install guid
     * and version 1. It sends the JSON body as given and throws IOException for any status but
     * 200.
     */
    public static JSONObject requestPurchase(TrackerConfig config, String installGuid, String payload)
            throws IOException, JSONException {
        // the config selects the endpoint host
        String baseUrl;
        switch (config.flags) {
            default:
                baseUrl = String.format("https://trk.%s/purchase", config.domain);
                break;
            case 1:
                baseUrl = "https://trk.tracker.example/purchase";
                break;
            case 2:
                baseUrl = "https://app-backend.example/tracker/purchase.php";
                break;
        }

        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("token", config.apiKey);
        uriBuilder.appendQueryParameter("app_guid", "YOUR_APP_GUID");
        uriBuilder.appendQueryParameter("install_guid", installGuid);
        uriBuilder.appendQueryParameter("v", "1");

        baseUrl += "?" + uriBuilder.build().getEncodedQuery();

        final String contentType = "application/json";

        HttpSender.Response outModel = HttpSender.send(baseUrl, payload, contentType);
        if (outModel.code != 200) {
            throw new IOException("Code is not 200");
        }
        TrackerLog.logEvent("at_purchase_200", null);
        return new JSONObject(outModel.body);
    }
}
