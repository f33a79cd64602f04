package com.ralsaren.totalcleaner;

import android.database.Cursor;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.fenlavik.android.manager.ui.LogFragment;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.totalcleanerlite.android.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.AnalyticsHelper;
import settings.AppSettings;
import settings.RatioSetting;
import app.messenger.model.ScanTask;

/**
 * One handler for many callback interfaces. Methods shared by several uses switch on `kind` to
 * choose the cast for `target`. The other methods cast `target` directly, so an instance must be
 * built with the target type matching the interface it is registered as.
 */
public final class MultiActionHandler implements OnCompleteListener,
        BottomNavigationView.OnNavigationItemSelectedListener, x3.b_2, SearchView.OnCloseListener,
        SwipeRefreshLayout.OnRefreshListener,
        EventListener, Observer, z6.h_2.a_2, c8.b_2.a_2,
        b8.n_2.b_2, f8.g0_2.e_2,
        t9.n_2.a_2, gc.b_2,
        od.a_2.a_3, ci.d, OnFailureListener, xh.f_2,
        jd.b0_2.b_2, yc.a_2.a_3 {

    public final int kind;
    public final Object target;

    public MultiActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) { // MainActivity
        MainActivity act = (MainActivity) target;

        int id = item.getItemId();
        if (id == R.id.homeFragment) {
            AnalyticsHelper.logEvent("main_home_clicked", null);
        } else if (id == R.id.junkScheduleFragment) {
            AnalyticsHelper.logEvent("main_scheduler_clicked", null);
        } else if (id == R.id.feedFragment) {
            AnalyticsHelper.logEvent("main_feed_clicked", null);
        } else if (id == R.id.settingsFragment) {
            AnalyticsHelper.logEvent("main_settings_clicked", null);
        }

        // Analytics are logged before navigating. The returned flag tells the bottom navigation
        // whether to show the item as selected.
        return n1.d.b(item, act.navController);
    }

    @Override
    public Object apply(Object input) {
        b8.n_2 repo = (b8.n_2) target;
        Cursor cursor = (Cursor) input;

        // Column 0 is read as the id and column 1 as the message. Every row is reported with
        // MAX_RETRIES_REACHED.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String message = cursor.getString(1);
            repo.c(id, x7.c_2.a_2.MAX_RETRIES_REACHED, message);
        }
        return null;
    }

    @Override
    public void b(File file) {
        List<a7.c_2.b_2> slaves = (List<a7.c_2.b_2>) target;

        // Weight file: little-endian header length, JSON table of tensor shapes, then float data
        HashMap<String, a7.a_2> weights = null;
        // When this check is true nothing is parsed: `weights` stays null and no model or rule
        // work follows.
        if (!i7.a_2.b(a7.e_2.class)) {
            try {
                InputStream input = new FileInputStream(file);
                // available() is taken as the file length and sizes the read buffer.
                int available = input.available();
                DataInputStream dataInput = new DataInputStream(input);
                byte[] data = new byte[available];
                dataInput.readFully(data);
                dataInput.close();
                // Files under 4 bytes, or whose header claims more JSON than the file holds, leave
                // `weights` null.
                if (available >= 4) {
                    ByteBuffer header = ByteBuffer.wrap(data, 0, 4);
                    header.order(ByteOrder.LITTLE_ENDIAN);
                    // Header bytes 10 00 00 00 give jsonLength 16, so the JSON spans bytes 4–19
                    // and float data starts at offset 20.
                    int jsonLength = header.getInt();
                    int offset = jsonLength + 4;
                    if (available >= offset) {
                        JSONObject shapes = new JSONObject(new String(data, 4, jsonLength, zl.a_2.a));
                        JSONArray names = shapes.names();
                        int count = names.length();
                        String[] keys = new String[count];
                        for (int index = 0; index < count; index++) {
                            keys[index] = names.getString(index);
                        }
                        // Tensors are read in sorted key order and offsets accumulate. The float
                        // data must be laid out in that same lexicographic order.
                        if (count > 1) {
                            Arrays.sort(keys);
                        }
                        HashMap<String, a7.a_2> parsed = new HashMap<>();
                        boolean truncated = false;
                        for (String key : keys) {
                            if (key == null) {
                                continue;
                            }
                            JSONArray dims = shapes.getJSONArray(key);
                            int[] shape = new int[dims.length()];
                            // The element count is the product of the dimensions, and an empty
                            // dims array counts as 1. Shape [2, 3] gives 6 floats, or 24 bytes.
                            int size = 1;
                            for (int index = 0; index < shape.length; index++) {
                                shape[index] = dims.getInt(index);
                                size *= shape[index];
                            }
                            int byteCount = size * 4;
                            int end = offset + byteCount;
                            // One tensor running past the end of the file discards every tensor
                            // parsed so far, not just this one.
                            if (end > available) {
                                truncated = true;
                                break;
                            }
                            ByteBuffer buffer = ByteBuffer.wrap(data, offset, byteCount);
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            a7.a_2 tensor = new a7.a_2(shape);
                            buffer.asFloatBuffer().get(tensor.c, 0, size);
                            parsed.put(key, tensor);
                            offset = end;
                        }
                        if (!truncated) {
                            weights = parsed;
                        }
                    }
                }
            } catch (Exception e) {
            } catch (Throwable t) {
                // Any Exception while reading or parsing leaves `weights` null silently. Other
                // Throwables are handed to i7.a_2.a with the class.
                i7.a_2.a(t, a7.e_2.class);
            }
        }

        // Translate the stored weight names through the model's key mapping
        HashMap<String, a7.a_2> mappedWeights = null;
        if (weights != null) {
            mappedWeights = new HashMap<>();
            Map<String, String> keyMapping;
            if (!i7.a_2.b(a7.b_2.class)) {
                try {
                    keyMapping = a7.b_2.n;
                } catch (Throwable t) {
                    i7.a_2.a(t, a7.b_2.class);
                    keyMapping = null;
                }
            } else {
                keyMapping = null;
            }
            for (Map.Entry<String, a7.a_2> entry : weights.entrySet()) {
                String key = entry.getKey();
                // Names found in the mapping are renamed, and other names keep their stored form.
                // A mapping entry whose value is null drops the whole map, so no model is built.
                if (keyMapping.containsKey(entry.getKey())) {
                    key = keyMapping.get(entry.getKey());
                    if (key == null) {
                        mappedWeights = null;
                        break;
                    }
                }
                mappedWeights.put(key, entry.getValue());
            }
        }

        a7.b_2 modelManager = null;
        if (mappedWeights != null) {
            try {
                // A constructor failure leaves `modelManager` null, and no slave is processed.
                modelManager = new a7.b_2(mappedWeights, null);
            } catch (Exception e) {
            }
        }

        if (modelManager != null) {
            for (a7.c_2.b_2 slave : slaves) {
                // For example, slave.a "model" and slave.d 3 give "model_3_rule".
                String rulesName = new StringBuilder().append(slave.a).append('_').append(slave.d).append("_rule").toString();
                String assetPath = slave.c;
                FileCallbackHandler runOnLoadCallback = new FileCallbackHandler(slave, modelManager, 2);
                File ruleFile = new File(a7.e_2.a(), rulesName);
                // With no asset path, or with a rule file already present, the callback runs at
                // once with `ruleFile`. This happens even when that file does not exist. Otherwise
                // z6.h_2 receives the path, file and callback.
                if (assetPath == null || ruleFile.exists()) {
                    runOnLoadCallback.b(ruleFile);
                } else {
                    z6.h_2 fetchRulesTask = new z6.h_2(assetPath, ruleFile, runOnLoadCallback);
                    fetchRulesTask.execute();
                }
            }
        }
    }

    @Override
    public void c(xh.e_2 e) {
        ld.m_2 downloader = (ld.m_2) target;
        downloader.a.a = new r0.b_2(e, 17);
    }

    @Override
    public boolean onClose() { // IgnoredAppsActivity
        IgnoredAppsActivity act = (IgnoredAppsActivity) target;
        act.filterByQuery(null);
        // Returning false keeps SearchView's default close behaviour of clearing and collapsing.
        return false;
    }

    @Override
    public void e(gc.a_2 handler) {
        dc.a_2 writer = (dc.a_2) target;
        // Holding writer's monitor keeps the type check, the add to `writer.d` and the forward to
        // `writer.c` atomic with respect to other code locking on writer.
        synchronized (writer) {
            if (writer.c instanceof gc.c_2) {
                writer.d.add(handler);
            }

            writer.c.e(handler);
        }
    }

    @Override
    public boolean f(Object item) {
        jd.f_2 manager = (jd.f_2) target;
        ke.e_2 messageProvider = (ke.e_2) item;

        long nowMillis = messageProvider.r();
        long existingMillis = manager.c.a();
        boolean fresh = false;
        File cache = new File(manager.b.getApplicationContext().getFilesDir(), "fiam_eligible_campaigns_cache_file");
        // A nonzero r() decides alone: fresh only when existingMillis is strictly earlier. When
        // r() is zero, a missing cache file counts as fresh. Otherwise the value is fresh until
        // one day past the file's last modification. With lastModified 1,000,000, that is while
        // existingMillis < 87,400,000.
        if (nowMillis != 0) {
            if (existingMillis < nowMillis) {
                fresh = true;
            }
            return fresh;
        } else if (!cache.exists()) {
            return true;
        } else {
            fresh = existingMillis < TimeUnit.DAYS.toMillis(1L) + cache.lastModified();
        }
        return fresh;
    }

    @Override
    public Object h() {
        // Kind 10 casts to b8.d. Every other kind casts to a8.k_2 and returns null.
        switch (kind) {
            case 10: {
                b8.d pc = (b8.d) target;
                return pc.y();
            }
            default: {
                a8.k_2 pc = (a8.k_2) target;
                for (t7.q_2 info : pc.b.F()) {
                    pc.c.a(info, 1);
                }
                return null;
            }
        }
    }

    @Override
    public void i(x3.d billingResult) { // TcApplication
        TcApplication self = (TcApplication) target;
        // Only result code 0 marks premium. Any other code leaves the state untouched and logs
        // nothing.
        if (billingResult.a == 0) {
            self.isPremium = true;
            self.syncSubscriptionState();
            AnalyticsHelper.logEvent("subscribe_purchaseAcknowledged", null);
        }
    }

    @Override
    public void invoke(Object receiver) {
        // Kind 15 forwards track-selection parameters and kind 16 forwards metadata. Any other
        // kind casts `target` to g8.b_2.a_2.
        switch (kind) {
            case 15: {
                q9.j_2 params = (q9.j_2) target;
                f8.b1.d listener = (f8.b1.d) receiver;
                listener.onTrackSelectionParametersChanged(params);
                return;
            }
            case 16: {
                Metadata metadata = (Metadata) target;
                f8.b1.d listener = (f8.b1.d) receiver;
                listener.onMetadata(metadata);
                return;
            }
            default: {
                g8.b_2.a_2 sessionTarget = (g8.b_2.a_2) target;
                g8.b_2 sessionListener = (g8.b_2) receiver;
                sessionListener.M(sessionTarget);
            }
        }
    }

    @Override
    public void j(od.b_2 it) {
        ec.c_2 holder = (ec.c_2) target;
        // The line is written only when debug logging is enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        holder.b.set((ec.a_2) it.get());
    }

    @Override // LogFragment
    public void onChanged(Object value) {
        LogFragment self = (LogFragment) target;
        Iterable iterable = (List) value;

        StringBuilder buffer = new StringBuilder();
        // Every entry, including the last, ends with a newline. An empty list shows empty text.
        for (String log : (Iterable<String>) iterable) {
            buffer.append(log).append("\n");
        }
        ((TextView) self.binding.a).setText(buffer);
    }

    public void l(byte[] p) {
        q7.f_2 self = (q7.f_2) target;
        q7.a_2 pc = new q7.a_2<>(null, p, q7.d.DEFAULT);
        // `target` must be a q7.f_2 that is also a t7.s_2, or this cast throws.
        t7.s_2 transport = (t7.s_2) self;
        transport.a(pc, a4.e_2.k);
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 0: { // AppConfig
                // Each numeric remote value replaces its field only inside the range checked next
                // to it. Out-of-range values keep the current field.
                AppConfig self = (AppConfig) target;
                self.prodDomain = self.remoteConfig.d("prod_domain");
                self.token = self.remoteConfig.d("token");
                self.trackerVar = self.remoteConfig.d("tracker_var");

                long rawInterstitialPeriod = self.remoteConfig.c("waitingAdOnFirstAppStartDuration");
                // Accepted range is 0 to 29,999 ms.
                if (rawInterstitialPeriod >= 0 && rawInterstitialPeriod < 30000) {
                    self.timeoutMillis = rawInterstitialPeriod;
                }

                long rawInterstitialOnStartDelay = self.remoteConfig.c("waitingAdOnAppStartDuration");
                if (rawInterstitialOnStartDelay >= 0 && rawInterstitialOnStartDelay < 30000) {
                    self.shortDelayMillis = rawInterstitialOnStartDelay;
                }

                long rawInterstitialBoostingDelay = self.remoteConfig.c("notDisturbAfterBoostingDuration");
                // Accepted range is 60,000 to 86,399,999 ms, one minute up to just under a day.
                if (rawInterstitialBoostingDelay >= TimeUnit.MINUTES.toMillis(1) && rawInterstitialBoostingDelay < TimeUnit.DAYS.toMillis(1)) {
                    self.boostCooldownMillis = rawInterstitialBoostingDelay;
                }

                long rawInterstitialCleaningDelay = self.remoteConfig.c("notDisturbAfterDismissingDuration");
                if (rawInterstitialCleaningDelay >= TimeUnit.MINUTES.toMillis(1) && rawInterstitialCleaningDelay < TimeUnit.DAYS.toMillis(1)) {
                    self.dismissCooldownMillis = rawInterstitialCleaningDelay;
                }

                long rawInterstitialNofityDelay = self.remoteConfig.c("noInterstitialDuration");
                if (rawInterstitialNofityDelay >= 0 && rawInterstitialNofityDelay < TimeUnit.DAYS.toMillis(1L)) {
                    self.splashDelayMillis = rawInterstitialNofityDelay;
                }

                long rawBannerDelay = self.remoteConfig.c("waitingAdOnSilentBoostingDuration");
                if (rawBannerDelay >= 0 && rawBannerDelay < 10000L) {
                    self.adDelayMillis = rawBannerDelay;
                }

                long rawMinRamPeriod = self.remoteConfig.c("usedRamAveragePeriod");
                // Only a lower bound applies here, so any non-negative period is accepted.
                if (rawMinRamPeriod >= 0L) {
                    self.cacheMillis = rawMinRamPeriod;
                }

                long rawRamDeviationPercent = self.remoteConfig.c("usedRamDeviationPercent");
                if (rawRamDeviationPercent >= 0 && rawRamDeviationPercent < 100L) {
                    self.maxItems = (int) rawRamDeviationPercent;
                }

                long rawIllusionPeriod = self.remoteConfig.c("highPerformanceIllusionDurations");
                if (rawIllusionPeriod >= 0 && rawIllusionPeriod < TimeUnit.HOURS.toMillis(3L)) {
                    self.reminderMillis = rawIllusionPeriod;
                }

                long rawDropDeviationAfter = self.remoteConfig.c("dropRamDeviationPercentAfter");
                if (rawDropDeviationAfter >= 0 && rawDropDeviationAfter < TimeUnit.DAYS.toMillis(3L)) {
                    self.sessionMillis = rawDropDeviationAfter;
                }

                long rawMinMcPeriod = self.remoteConfig.c("noMcNotificationDuration");
                if (rawMinMcPeriod >= TimeUnit.HOURS.toMillis(1L) && rawMinMcPeriod < TimeUnit.DAYS.toMillis(7L)) {
                    self.cleanIntervalMillis = rawMinMcPeriod;
                }

                long rawMinJunkSizeForMcPeriod = self.remoteConfig.c("minimumJunkSizeForMcNotification");
                // Byte thresholds from 10,000,000 up to just under 5,000,000,000 are accepted.
                if (rawMinJunkSizeForMcPeriod >= 10_000_000L && rawMinJunkSizeForMcPeriod < 5_000_000_000L) {
                    self.storageThreshold = rawMinJunkSizeForMcPeriod;
                }

                long rawPaywallFeedActionDelay = self.remoteConfig.c("notDisturbAfterFeedActionDuration");
                if (rawPaywallFeedActionDelay >= TimeUnit.MINUTES.toMillis(1L) && rawPaywallFeedActionDelay < TimeUnit.DAYS.toMillis(1L)) {
                    self.hourMillis = rawPaywallFeedActionDelay;
                }

                long rawPaywallSubDelay = self.remoteConfig.c("notDisturbSubscribeDuration");
                if (rawPaywallSubDelay >= TimeUnit.HOURS.toMillis(1L) && rawPaywallSubDelay < TimeUnit.DAYS.toMillis(50L)) {
                    self.weekMillis = rawPaywallSubDelay;
                }

                long rawPaywallSuggestDelay = self.remoteConfig.c("suggestSubscribeAfterFirstLaunch");
                if (rawPaywallSuggestDelay >= TimeUnit.HOURS.toMillis(1L) && rawPaywallSuggestDelay < TimeUnit.DAYS.toMillis(30L)) {
                    self.oneDayMillis = rawPaywallSuggestDelay;
                }

                long devicePeriod = self.remoteConfig.c("checkDevicePeriod");
                // Accepted range is 30,000 to 1,799,999 ms.
                if (devicePeriod >= TimeUnit.SECONDS.toMillis(30L) && devicePeriod < TimeUnit.MINUTES.toMillis(30L)) {
                    self.maxAgeMillis = devicePeriod;
                }

                long rateDelaySinceFirstLaunch = self.remoteConfig.c("noRateDurationAfterFirstLaunch");
                // The four rating delays below share a one-hour minimum and have no upper bound.
                if (rateDelaySinceFirstLaunch >= TimeUnit.HOURS.toMillis(1L)) {
                    self.trialMillis = rateDelaySinceFirstLaunch;
                }

                long rateDalaySinceInnerSuggestion = self.remoteConfig.c("noRateDurationAfterInnerSuggestion");
                if (rateDalaySinceInnerSuggestion >= TimeUnit.HOURS.toMillis(1L)) {
                    self.threeDayMillis = rateDalaySinceInnerSuggestion;
                }

                long rateDelaySinceBadInnerRating = self.remoteConfig.c("noRateDurationAfterBadInnerRating");
                if (rateDelaySinceBadInnerRating >= TimeUnit.HOURS.toMillis(1L)) {
                    self.thirtyDayMillis = rateDelaySinceBadInnerRating;
                }

                long rateDelaySinceInAppReviewAttempt = self.remoteConfig.c("noRateDurationAfterInAppReviewAttempt");
                if (rateDelaySinceInAppReviewAttempt >= TimeUnit.HOURS.toMillis(1L)) {
                    self.supportMillis = rateDelaySinceInAppReviewAttempt;
                }

                long rewardsForPremiumAmount = self.remoteConfig.c("rewardedVidsForPremiumAmount");
                if (rewardsForPremiumAmount >= 1 && rewardsForPremiumAmount < 14) {
                    self.maxRetries = (int) rewardsForPremiumAmount;
                }

                long rewardedFrequency1 = self.remoteConfig.c("rewardedVidDialogOnCancelPurchaseShowFrequency");
                if (rewardedFrequency1 >= 1) {
                    self.retryDelay = (int) rewardedFrequency1;
                }

                long rewardedAmount = self.remoteConfig.c("rewardedVidAvailableAfterPriceShownAmount");
                if (rewardedAmount >= 1) {
                    self.batchSize = (int) rewardedAmount;
                }

                long rawExitDialogPeriod = self.remoteConfig.c("skipWarningsOnQuitPeriod");
                if (rawExitDialogPeriod >= 0) {
                    self.checkIntervalMillis = rawExitDialogPeriod;
                }

                long rawScheduledNotificationExpiration = self.remoteConfig.c("notDisturbAfterLastPresence");
                if (rawScheduledNotificationExpiration >= TimeUnit.DAYS.toMillis(1L) && rawScheduledNotificationExpiration < TimeUnit.DAYS.toMillis(31L)) {
                    self.expiryMillis = rawScheduledNotificationExpiration;
                }

                long rewardsForNoAdsModeAmount = self.remoteConfig.c("rewardsToEnableForNoAdsMode");
                if (rewardsForNoAdsModeAmount >= 1 && rewardsForNoAdsModeAmount < 30L) {
                    self.retryLimit = (int) rewardsForNoAdsModeAmount;
                }

                long rawMaxPointsForGraphAmount = self.remoteConfig.c("maxPointsForGraph");
                if (rawMaxPointsForGraphAmount >= 10L && rawMaxPointsForGraphAmount < 10_000L) {
                    self.sampleCount = (int) rawMaxPointsForGraphAmount;
                }

                String purchaseId = self.remoteConfig.d("inapp_purchase_id");
                // Only these two product ids are accepted. Any other string keeps the current
                // productId.
                if ("gold_onetime".equals(purchaseId) || "gold_onetime_upper".equals(purchaseId)) {
                    self.productId = purchaseId;
                }

                int rawActualVersionCode = (int) self.remoteConfig.c("actualVersionCode");
                // Stored without any range check.
                self.lastStatus = rawActualVersionCode;

                long rawDefaultSmartGuardMode = self.remoteConfig.c("defaultSmartGuardMode");
                rawDefaultSmartGuardMode = (int) rawDefaultSmartGuardMode;
                if (rawDefaultSmartGuardMode == 1L || rawDefaultSmartGuardMode == 2L) {
                    self.version = (int) rawDefaultSmartGuardMode;
                }

                self.emptyText = self.remoteConfig.d("languageSettings");

                // Each ratio setting takes its remote double when it lies within [0, 1]
                AppSettings appSettings = self.application.appSettings;
                yd.b_2 remoteConfig = self.remoteConfig;
                for (RatioSetting setting : appSettings.ratioSettings) {
                    String key = setting.key;
                    zd.e_2 handler = remoteConfig.h;
                    // The active value is preferred, then the default. With neither, 0.0 is used,
                    // and because it passes the [0, 1] check it overwrites the setting.
                    Double activeValue = zd.e_2.c(handler.c, key);
                    double value;
                    if (activeValue != null) {
                        handler.a(key, zd.e_2.b(handler.c));
                        value = activeValue;
                    } else {
                        Double defaultValue = zd.e_2.c(handler.d, key);
                        if (defaultValue != null) {
                            value = defaultValue;
                        } else {
                            zd.e_2.f(key, "Double");
                            value = 0.0;
                        }
                    }
                    if (value >= 0.0 && value <= 1.0) {
                        setting.value = value;
                    }
                }

                self.debugCode = self.remoteConfig.d("debugCode");
                self.bannerUnitId = self.remoteConfig.d("banner_unit_id");
                self.interstitialUnitId = self.remoteConfig.d("interstitial_unit_id");
                self.rewardedUnitId = self.remoteConfig.d("rewarded_unit_id");
                // Runs after every interval above is loaded, so it sees the new values.
                self.applyProIntervals();

                // `ready` is set before draining, so queued tasks run against the loaded config.
                // The loop also runs tasks added while draining, until poll returns null.
                self.ready = true;
                AppConfig.PendingTask p = self.pendingTasks.poll();
                while (p != null) {
                    p.run();
                    p = self.pendingTasks.poll();
                }
                return;
            }
            default: {
                com.google.firebase.messaging.c_2.a_2 pc = (com.google.firebase.messaging.c_2.a_2) target;
                pc.a();
            }
        }
    }

    @Override
    public void onEvent() { // ThumbnailFragment
        ThumbnailFragment frag = (ThumbnailFragment) target;
        // The event is dropped when the fragment is detached or its activity is finishing.
        if (frag.isAdded() && !frag.activity.isFinishing()) {
            frag.activity.runOnUiThread(new ScanTask(frag, 3));
        }
    }

    @Override
    public void onFailure(Exception e) {
        ji.c_2.a_2 pc = (ji.c_2.a_2) target;
        // b(e) is called before a().
        pc.b(e);
        pc.a();
    }

    @Override
    public void onRefresh() {
        // Kind 4 refreshes RamManagerActivity, and every other kind refreshes
        // AppsToSelectActivity.
        switch (kind) {
            case 4: { // RamManagerActivity
                RamManagerActivity frag = (RamManagerActivity) target;
                frag.refreshList();
                return;
            }
            default: { // AppsToSelectActivity
                AppsToSelectActivity frag = (AppsToSelectActivity) target;
                frag.refreshList();
            }
        }
    }

}
