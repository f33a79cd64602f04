/*
 * Holds one process-wide set of tunable intervals, limits and unit identifiers, and fetches a JSON
 * config on a background thread when the last recorded fetch time is a day old or missing.
 * getInstance lazily builds the single instance. application must be assigned before
 * fetchConfigIfStale, parseConfig or applyProIntervals, since all of them read it. Premium users
 * get longer cooldowns through applyProIntervals, and callers that need the config loaded hand
 * work to runWhenReady until ready is set.
 */
package com.ralsaren.totalcleaner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.totalcleanerlite.android.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import logging.AppLog;

public class AppConfig {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile AppConfig instance;
    public ConcurrentLinkedQueue<PendingTask> pendingTasks = new ConcurrentLinkedQueue<>();
    public TcApplication application;
    public int maxRetries = 5;
    public int retryDelay = 2;
    public int batchSize = 3;
    public long boostCooldownMillis = TimeUnit.MINUTES.toMillis(30);
    public long hourMillis = TimeUnit.HOURS.toMillis(1);
    public long weekMillis = TimeUnit.DAYS.toMillis(7);
    public long timeoutMillis = 10000;

    public long dismissCooldownMillis = TimeUnit.MINUTES.toMillis(5);
    public long dayMillis = TimeUnit.DAYS.toMillis(1);
    public long oneDayMillis = TimeUnit.DAYS.toMillis(1);

    public long shortDelayMillis = 5000;
    public long adDelayMillis = 5000;
    public int usedRamDeviationPercent = 10;
    public long cacheMillis = TimeUnit.DAYS.toMillis(1);

    public long noInterstitialMillis = 3000;
    public long reminderMillis = TimeUnit.MINUTES.toMillis(5);
    public long sessionMillis = TimeUnit.HOURS.toMillis(8);

    public long cleanIntervalMillis = TimeUnit.DAYS.toMillis(1);
    /**
     * 200 * 1,000 * 1,000 = 200,000,000, computed in int and still below the int limit before it
     * is widened to long.
     */
    public long storageThreshold = 200 * 1_000 * 1_000;
    public long checkIntervalMillis = TimeUnit.MINUTES.toMillis(1);
    public long maxAgeMillis = 360_000;
    public long noDisturbAfterLastPresenceMillis = TimeUnit.DAYS.toMillis(7);
    public int retryLimit = 2;

    public String productId = "gold_onetime";
    public String bannerUnitId = "KEY_ONE_PLACEHOLDER";

    public String interstitialUnitId = "KEY_TWO_PLACEHOLDER";
    public String rewardedUnitId = "KEY_THREE_PLACEHOLDER";
    public long noRateAfterFirstLaunchMillis = TimeUnit.DAYS.toMillis(1);
    public long noRateAfterInnerSuggestionMillis = TimeUnit.DAYS.toMillis(3);
    public long noRateAfterBadRatingMillis = TimeUnit.DAYS.toMillis(30);
    public long noRateAfterInAppReviewMillis = TimeUnit.DAYS.toMillis(3);

    public String languageSettings = "";
    public int sampleCount = 300;
    public JSONObject configJson = null;
    public int actualVersionCode = -1;
    public RemoteMessage immediateMessage = null;
    public int defaultSmartGuardMode = 1;
    public String buildNumber = "42";
    public boolean ready = false;
    public String debugCode = null;
    public FirebaseRemoteConfig remoteConfig;
    public String trackerToken;
    public String trackerDomain;
    public String trackerVar;

    public AppConfig() {
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task at once on the calling thread when ready; otherwise it queues the task in
     * pendingTasks, a concurrent queue that callers on any thread can add to.
     */
    public void runWhenReady(PendingTask task) {
        if (ready) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * A missing weather object only logs a warning. An immediateMsg object becomes a RemoteMessage
     * built with application; without one, the previous immediateMessage is kept.
     */
    public final void parseConfig(JSONObject object) {
        JSONObject myweather = object.optJSONObject("weather");
        if (myweather != null) {
            myweather.optString("api_key");
        } else {
            AppLog.logger.warn("No weather in JSON", new Object[0]);
        }
        JSONObject message = object.optJSONObject("immediateMsg");
        if (message != null) {
            immediateMessage = new RemoteMessage(application, message);
        }
    }

    public void fetchConfigIfStale() {
        boolean needsFetch;
        long lastFetched = application.prefs.getLong("json_config_response_time", -1);
        // A missing timestamp reads as -1, so the difference is always at least a day and a fetch
        // runs. A fetch 20 hours ago gives 72,000,000 ms, which is under 86,400,000, so it is
        // skipped.
        needsFetch = System.currentTimeMillis() - lastFetched >= TimeUnit.DAYS.toMillis(1);
        if (needsFetch) {
            JsonConfigListener listener = new JsonConfigListener(this);
            // The JSON config is read from the URL that the json_config_url setting names; an
            // empty setting means no JSON config.
            String url = application.getString(R.string.json_config_url);
            if (url.isEmpty()) {
                return;
            }
            // Reads the whole response in 4 KB chunks off the calling thread, decodes it as UTF-8
            // and hands the parsed object to the listener. An I/O or JSON error is only logged,
            // and the listener is not called.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    listener.onConfigLoaded(new JSONObject(out.toString("UTF-8")));
                } catch (IOException | JSONException e) {
                    AppLog.logException(e);
                }
            }).start();
        }
    }

    /**
     * Only changes values for premium users, raising them from their field defaults: boost
     * cooldown from 30 minutes to 2 hours, dismiss cooldown from 5 minutes to 1 hour, clean
     * interval from 1 to 3 days, and check interval from 1 to 10 minutes. A non-premium call
     * changes nothing and does not restore earlier values.
     */
    public void applyProIntervals() {
        if (!application.isPremiumUser()) {
            return;
        }
        this.boostCooldownMillis = TimeUnit.HOURS.toMillis(2);
        this.dismissCooldownMillis = TimeUnit.HOURS.toMillis(1);
        this.cleanIntervalMillis = TimeUnit.DAYS.toMillis(3);
        this.checkIntervalMillis = TimeUnit.MINUTES.toMillis(10);
    }

    public interface PendingTask {
        void run();
    }
}
