/*
 * Runs the application's start-up work: it wires up the install tracker and, on an initial launch,
 * applies configured defaults. The tracker gets its callback, an optional remote key, domain and
 * API key from AppConfig. Its one-time setup reloads stored install data from the tracker's own
 * preferences, builds its collectors and schedules sends, alive reports and purchase reporting.
 * When an install guid is already stored, setup ends by calling TrackerInitCallback.startTracking.
 * With initialLaunch set, a smart guard mode of 2 switches two preferences off and stops
 * MainService, and a languageSettings rule may force the app locale.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;

import androidx.core.os.ConfigurationCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets up the tracker once per process and, on an initial launch only, applies the default smart
 * guard mode 2 and the language override.
 */
public final class AppInitializer implements AppConfig.PendingTask {
    public final TcApplication application;
    /**
     * True only when the caller treats this start as the first launch; it gates the smart guard
     * default and the language override, but not tracker setup.
     */
    public final boolean initialLaunch;

    @Override
    public final void run() {
        TcApplication application = this.application;
        boolean initialLaunch = this.initialLaunch;

        // Each of these three values replaces the tracker's default only when it is non-null and
        // non-empty.
        String domain = AppConfig.getInstance().trackerDomain;
        String apiKey = AppConfig.getInstance().trackerToken;
        String trackerVar = AppConfig.getInstance().trackerVar;

        app.tracker.Tracker tracker = app.tracker.Tracker.getInstance();
        // The same callback object becomes both the log listener and the tracker callback before
        // setup starts, so the callback check near the end of setup sees it. It is assigned again
        // on every run, even when setup is skipped.
        app.tracker.TrackerLog.listener = tracker.callback = new TrackerInitCallback(application, tracker);
        if (trackerVar != null && trackerVar.length() > 0) {
            tracker.remoteKey = trackerVar;
        }
        // The config is built on every run, but it is handed to the tracker only inside the
        // one-time setup block.
        app.tracker.TrackerConfig config = new app.tracker.TrackerConfig("YOUR_TRACKER_APP_ID");
        if (domain != null && domain.length() > 0) {
            config.domain = domain;
        }
        if (apiKey != null && apiKey.length() > 0) {
            config.apiKey = apiKey;
        }
        if (TcApplication.testingMode) {
            config.flags = 2;
        }

        // Tracker setup runs only once per process.
        if (!tracker.initStarted) {
            // The flag is raised before any other setup work, so a later run in the same process
            // skips the whole block.
            tracker.initStarted = true;
            app.tracker.TrackerLog.log("at_initialized", null);
            tracker.config = config;
            tracker.secret = "YOUR_TRACKER_SECRET";
            tracker.context = application;
            // Stored values default to -1 or null, and these defaults mark data that has not been
            // saved yet.
            tracker.firstInitTime = (tracker.prefs = application.getSharedPreferences("com.fenlavik.tracker", 0))
                    .getLong("sdkFirstInitTime", -1L);
            tracker.installSentTime = tracker.prefs.getLong("installSentTime", -1L);
            tracker.installGuid = tracker.prefs.getString("installGuid", null);
            tracker.sourceId = tracker.prefs.getInt("sourceId", -1);
            tracker.campaignId = tracker.prefs.getInt("campaignId", -1);
            tracker.segment = tracker.prefs.getString("segment", null);
            tracker.audience = tracker.prefs.getString("audience", null);
            tracker.tenjinDeadlineTime = tracker.prefs.getLong("tenjin_deadline_time", -1L);
            // On the very first setup the current time is saved, so the request window below
            // counts from that first setup rather than from each launch.
            if (tracker.firstInitTime == -1L) {
                tracker.firstInitTime = System.currentTimeMillis();
                tracker.prefs.edit().putLong("sdkFirstInitTime", tracker.firstInitTime).apply();
            }
            boolean requestAllowed;
            // Requests stay allowed while less than requestWindowMillis has passed since the first
            // setup; once exactly the window length has passed, they are not allowed.
            if (System.currentTimeMillis() - tracker.firstInitTime < tracker.requestWindowMillis) {
                requestAllowed = true;
            } else {
                requestAllowed = false;
            }
            tracker.requestAllowed = requestAllowed;
            if (requestAllowed) {
                app.tracker.TrackerLog.log("at_requestAllowed", null);
            }
            SharedPreferences trackerPrefs = tracker.prefs;
            String remoteKey = tracker.remoteKey;
            tracker.appCollector = new tracking.AppTracker(application, trackerPrefs, "YOUR_TRACKER_APP_ID",
                    remoteKey);
            tracker.referrerCollector = new tracking.ReferrerTracker(application, tracker.prefs);
            tracker.deviceCollector = new tracking.DeviceTracker(application, tracker.prefs);
            // prepare runs only after all three collectors exist, and the first send is scheduled
            // 10 seconds (10,000 ms) later.
            tracker.prepare();
            tracker.scheduleSend(10000L);
            // With no stored campaign (-1), task kind 6 is posted after 60 seconds on a Handler
            // built here; building it needs the calling thread to have a Looper.
            if (tracker.campaignId == -1) {
                new Handler().postDelayed(new app.dispatch.TaskRunnable(tracker, tracker.mainHandler, 6), 60000L);
            }
            app.tracker2.AliveTracker reporter = new app.tracker2.AliveTracker(tracker.prefs, tracker.config);
            tracker.aliveTracker = reporter;
            String installGuid = tracker.installGuid;
            // Alive reporting is skipped entirely while no install guid is stored.
            if (installGuid != null) {
                int sourceId = tracker.sourceId;
                int campaignId = tracker.campaignId;
                tracking.AppTracker collector = tracker.appCollector;
                long timestamp = collector.firstInstallTime;
                int state = collector.getVersionCode();
                String audience = tracker.audience;
                // Reports at most once per 3 hours (10,800,000 ms) after aliveSentTime, and only
                // when an install guid exists.
                if (System.currentTimeMillis() - reporter.aliveSentTime >= TimeUnit.HOURS.toMillis(3L)) {
                    reporter.report(installGuid, sourceId, campaignId, timestamp, state, audience);
                }
            }
            (tracker.purchaseQueue = new app.tracker2.PurchaseTracker(tracker.prefs, tracker.config, tracker.installGuid)).start();
            tracker.initialized = true;
            tracker.sendPending();
            if (tracker.callback != null) {
                app.analytics.AnalyticsHelper.logEvent("newTracker_initFinished", null);
                // Tracking starts here only if a guid was already stored; otherwise this run does
                // not start it.
                if (tracker.installGuid != null) {
                    ((TrackerInitCallback) tracker.callback).startTracking();
                }
            }
        }

        if (initialLaunch) {

            AppConfig appConfig = AppConfig.getInstance();
            int smartGuardMode = appConfig.defaultSmartGuardMode;
            // Mode 2 turns off smartGuard and smartCharger and stops MainService on an initial
            // launch.
            if (smartGuardMode == 2) {
                application.prefs.edit().
                        putBoolean("smartGuard", false).
                        apply();
                application.prefs.edit().
                        putBoolean("smartCharger", false).
                        apply();
                application.stopService(new Intent(application, MainService.class));
            }

        }

        // languageSettings holds JSON such as {"modifiers":[{"systemLang":"de","forcedAppLang":"en"}]}.
        // Malformed JSON or a missing or empty array ends the run with no locale change.
        if (initialLaunch && !AppConfig.getInstance().languageSettings.isEmpty()) {
            // Keys and values are the lower-cased system and forced languages. A repeated
            // systemLang keeps its last entry, and a missing field becomes an empty string.
            Map<String, String> modifiers = new HashMap<>();
            try {
                String jsonString = AppConfig.getInstance().languageSettings;
                JSONObject jsonData = new JSONObject(jsonString);
                JSONArray langsList = jsonData.optJSONArray("modifiers");
                if (langsList != null && langsList.length() != 0) {
                    for (int i = 0; i < langsList.length(); ++i) {
                        JSONObject modifier = langsList.optJSONObject(i);
                        if (modifier != null) {
                            String systemLang =
                                    modifier.optString("systemLang", "").toLowerCase();
                            String forcedAppLang =
                                    modifier.optString("forcedAppLang", "").toLowerCase();
                            modifiers.put(systemLang, forcedAppLang);
                        }
                    }
                } else {
                    return;
                }
            } catch (JSONException e) {
                return;
            }
            // Only the language of the first system locale counts. With the sample JSON, a German
            // system gives "de", which maps to "en" and forces an English locale.
            String currentSystemLanguage =
                    ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage()
                            .toLowerCase();
            String forcedAppLang = modifiers.get(currentSystemLanguage);
            // An empty forced value, as from a rule without forcedAppLang, leaves the locale
            // unchanged.
            if (forcedAppLang != null && !forcedAppLang.isEmpty()) {
                locale.LifecycleTracker.getInstance().setLocale(application, new Locale(forcedAppLang, "", ""));
            }
        }
    }

    public AppInitializer(TcApplication application, boolean initialLaunch) {
        this.application = application;
        this.initialLaunch = initialLaunch;
    }
}
