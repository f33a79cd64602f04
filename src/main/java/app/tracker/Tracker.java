package app.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ralsaren.totalcleaner.ListenerDispatcher;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker2.AliveTracker;
import app.tracker2.PurchaseTracker;
import app.tracker2.TrackerJobRunnable;
import logging.Log2;
import purchases.PendingPurchase;
import tracking.AppTracker;
import tracking.DeviceTracker;
import tracking.ReferrerTracker;

/**
 * The install tracker: asks the tracker server for an install guid (install request), then for the
 * campaign (whoami), reports alive and sends purchases. AppInitializer fills and starts it; its
 * state is kept in the "com.fenlavik.tracker" preferences.
 */
public final class Tracker {

    public static final String TAG = "InstallTracker-" + Tracker.class.getSimpleName();

    private static Tracker instance;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    /** The app's side of the tracker: starts the attribution work once an install guid is known. */
    public interface TrackerCallback {
        void startTracking();
    }

    /** State of the install request retries (the install response is handled by ListenerDispatcher). */
    public static final class InstallCallback {
        public final Tracker tracker;
        public final long startTime = System.currentTimeMillis();
        public long retryDelay = 5000L;

        public InstallCallback(Tracker tracker) {
            this.tracker = tracker;
        }
    }

    public TrackerCallback callback;
    public String remoteKey;
    public boolean initStarted;
    public boolean initialized;
    public boolean externalInitDone;
    public boolean requestAllowed;
    public boolean installRequested;
    public TrackerConfig config;
    public String secret;
    public Context context;
    public SharedPreferences prefs;
    public long firstInitTime = -1L;
    public long installSentTime = -1L;
    public long tenjinDeadlineTime = -1L;
    public long requestWindowMillis = TimeUnit.DAYS.toMillis(7L);
    public String installGuid;
    public int sourceId = -1;
    public int campaignId = -1;
    public String segment;
    public String audience;
    public AppTracker appCollector;
    public ReferrerTracker referrerCollector;
    public DeviceTracker deviceCollector;
    public AliveTracker aliveTracker;
    public PurchaseTracker purchaseQueue;
    public InstallCallback installCallback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The next step: the install request while there is no install guid, else the campaign lookup. */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (installGuid == null) {
                requestInstall();
            } else if (campaignId == -1) {
                new app.dispatch.TaskRunnable(Tracker.this, mainHandler, 6).run();
            }
        }
    };

    private Tracker() {
    }

    /** Loads (or collects on the first run) the app, referrer and device data of the install request. */
    public void prepare() {
        appCollector.load(true, null);
        referrerCollector.load(true, null);
        deviceCollector.load(true, null);
    }

    public void scheduleSend(long delayMillis) {
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, delayMillis);
    }

    public void scheduleInstallRetry(long delayMillis) {
        scheduleSend(delayMillis);
    }

    /** Init is done: purchases kept from earlier runs are sent. */
    public void sendPending() {
        externalInitDone = true;
        if (purchaseQueue != null) {
            purchaseQueue.sendNext();
        }
    }

    public void requestInstall() {
        if (installRequested || !requestAllowed) {
            return;
        }
        String payload;
        try {
            payload = getInstallJson().toString();
        } catch (JSONException e) {
            Log2.error(TAG, e.getMessage());
            return;
        }
        installRequested = true;
        if (installCallback == null) {
            installCallback = new InstallCallback(this);
        }
        TrackerLog.logEvent("at_install_request", null);
        new Thread(new TrackerJobRunnable(config, payload, deviceCollector.deviceId,
                new ListenerDispatcher(installCallback, 2), 0)).start();
    }

    public JSONObject getInstallJson() throws JSONException {
        return new JSONObject()
                .put(appCollector.getKey(), appCollector.toJson())
                .put(referrerCollector.getKey(), referrerCollector.toJson())
                .put(deviceCollector.getKey(), deviceCollector.toJson())
                .put("sdk_first_init_time", firstInitTime);
    }

    public void saveState() {
        prefs.edit()
                .putLong("installSentTime", installSentTime)
                .putString("installGuid", installGuid)
                .putInt("sourceId", sourceId)
                .putInt("campaignId", campaignId)
                .putString("segment", segment)
                .putString("audience", audience)
                .putLong("tenjin_deadline_time", tenjinDeadlineTime)
                .apply();
    }

    /** Sets the deadline once, when the server asks for it. */
    public void scheduleTenjinDeadline(boolean enabled, int durationHours) {
        if (enabled && tenjinDeadlineTime == -1L) {
            tenjinDeadlineTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(durationHours);
            saveState();
        }
    }

    public void trackPurchase(Purchase purchase, SkuDetails details) {
        String productId = purchase.getSkus().isEmpty() ? null : purchase.getSkus().get(0);
        purchaseQueue.add(new PendingPurchase(purchase.getOrderId(), productId, purchase.getPurchaseToken(),
                purchase.getPurchaseTime(), details != null ? details.getPriceAmountMicros() : 0L,
                details != null ? details.getPriceCurrencyCode() : null));
    }
}
