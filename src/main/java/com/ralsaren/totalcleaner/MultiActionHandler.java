/*
 * Dispatches callbacks from several screens and from the app config to the object in `target`,
 * each method casting it to the type it expects. Only onComplete and onRefresh serve more than one
 * owner and choose their branch by `kind`. Bottom navigation logs an analytics event per tab and
 * then hands the item to the navigation controller, closing the ignored-apps search clears its
 * filter, and a successful purchase acknowledgement marks the application premium. The
 * remote-config completion copies each fetched value into AppConfig only when it falls inside a
 * fixed range and keeps the existing value otherwise. It then sets `ready` and runs the queued
 * pending tasks.
 */
package com.ralsaren.totalcleaner;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.navigation.ui.NavigationUI;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.totalcleanerlite.android.R;

import java.util.concurrent.TimeUnit;

import ads.AdPlacement;
import app.analytics.AnalyticsHelper;
import app.messenger.model.ScanTask;
import config.CleanupSettings;

public final class MultiActionHandler implements OnCompleteListener,
        BottomNavigationView.OnNavigationItemSelectedListener, AcknowledgePurchaseResponseListener, SearchView.OnCloseListener,
        SwipeRefreshLayout.OnRefreshListener,
        EventListener {

    /**
     * Only onComplete and onRefresh read it. Kind 0 is the AppConfig fetch and kind 4 the RAM
     * manager refresh; the other callbacks ignore it and assume their one owner type.
     */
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
        // Logs an event only for the four known tab ids and nothing for any other id, but
        // navigation is attempted in every case.
        if (id == R.id.homeFragment) {
            AnalyticsHelper.logEvent("main_home_clicked", null);
        } else if (id == R.id.junkScheduleFragment) {
            AnalyticsHelper.logEvent("main_scheduler_clicked", null);
        } else if (id == R.id.feedFragment) {
            AnalyticsHelper.logEvent("main_feed_clicked", null);
        } else if (id == R.id.settingsFragment) {
            AnalyticsHelper.logEvent("main_settings_clicked", null);
        }

        // The returned boolean tells the bottom bar whether to show the item as selected, which it
        // does only when navigation succeeded.
        return NavigationUI.onNavDestinationSelected(item, act.navController);
    }

    @Override
    public boolean onClose() { // IgnoredAppsActivity
        IgnoredAppsActivity act = (IgnoredAppsActivity) target;
        // A null query removes the filter on the list.
        act.filterByQuery(null);
        // Returning false lets the SearchView carry out its own default close behaviour.
        return false;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) { // TcApplication
        TcApplication self = (TcApplication) target;
        // Response code 0 is the billing OK code; any other result leaves `isPremium` untouched
        // and logs nothing.
        if (billingResult.getResponseCode() == 0) {
            self.isPremium = true;
            // Runs after the flag is set, so the sync sees the premium state.
            self.syncSubscriptionState();
            AnalyticsHelper.logEvent("subscribe_purchaseAcknowledged", null);
        }
    }

    @Override
    public void onComplete(Task task) {
        // Only kind 0 is handled, so a task finishing for any other kind does nothing. The task's
        // success is not read, so each value comes from whatever Remote Config holds: the fetched
        // value or the default.
        switch (kind) {
            case 0: { // AppConfig
                AppConfig self = (AppConfig) target;
                self.trackerDomain = self.remoteConfig.getString("prod_domain");
                self.trackerToken = self.remoteConfig.getString("token");
                self.trackerVar = self.remoteConfig.getString("tracker_var");

                long rawInterstitialPeriod = self.remoteConfig.getLong("waitingAdOnFirstAppStartDuration");
                // Accepted only in [0, 30000) ms. A remote 29999 replaces `timeoutMillis`, while
                // 30000 or a negative value keeps the previous one. Every check below follows the
                // same rule of keeping the old value when the new one is out of range.
                if (rawInterstitialPeriod >= 0 && rawInterstitialPeriod < 30000) {
                    self.timeoutMillis = rawInterstitialPeriod;
                }

                long rawInterstitialOnStartDelay = self.remoteConfig.getLong("waitingAdOnAppStartDuration");
                if (rawInterstitialOnStartDelay >= 0 && rawInterstitialOnStartDelay < 30000) {
                    self.shortDelayMillis = rawInterstitialOnStartDelay;
                }

                long rawInterstitialBoostingDelay = self.remoteConfig.getLong("notDisturbAfterBoostingDuration");
                // Cooldowns must be at least one minute (60000 ms) and under one day (86400000
                // ms), so a remote zero cannot switch them off.
                if (rawInterstitialBoostingDelay >= TimeUnit.MINUTES.toMillis(1) && rawInterstitialBoostingDelay < TimeUnit.DAYS.toMillis(1)) {
                    self.boostCooldownMillis = rawInterstitialBoostingDelay;
                }

                long rawInterstitialCleaningDelay = self.remoteConfig.getLong("notDisturbAfterDismissingDuration");
                if (rawInterstitialCleaningDelay >= TimeUnit.MINUTES.toMillis(1) && rawInterstitialCleaningDelay < TimeUnit.DAYS.toMillis(1)) {
                    self.dismissCooldownMillis = rawInterstitialCleaningDelay;
                }

                long rawInterstitialNofityDelay = self.remoteConfig.getLong("noInterstitialDuration");
                // Zero is allowed here, unlike for the cooldowns above, and the upper limit is
                // under one day.
                if (rawInterstitialNofityDelay >= 0 && rawInterstitialNofityDelay < TimeUnit.DAYS.toMillis(1L)) {
                    self.noInterstitialMillis = rawInterstitialNofityDelay;
                }

                long rawBannerDelay = self.remoteConfig.getLong("waitingAdOnSilentBoostingDuration");
                // The upper bound is 10 seconds, tighter than for the other delays.
                if (rawBannerDelay >= 0 && rawBannerDelay < 10000L) {
                    self.adDelayMillis = rawBannerDelay;
                }

                long rawMinRamPeriod = self.remoteConfig.getLong("usedRamAveragePeriod");
                // Only a lower bound applies: any non-negative period is taken, however large.
                if (rawMinRamPeriod >= 0L) {
                    self.cacheMillis = rawMinRamPeriod;
                }

                long rawRamDeviationPercent = self.remoteConfig.getLong("usedRamDeviationPercent");
                if (rawRamDeviationPercent >= 0 && rawRamDeviationPercent < 100L) {
                    // The bound keeps the value in [0, 99], so a remote 100 is rejected and the
                    // int cast keeps the whole value.
                    self.usedRamDeviationPercent = (int) rawRamDeviationPercent;
                }

                long rawIllusionPeriod = self.remoteConfig.getLong("highPerformanceIllusionDurations");
                if (rawIllusionPeriod >= 0 && rawIllusionPeriod < TimeUnit.HOURS.toMillis(3L)) {
                    self.reminderMillis = rawIllusionPeriod;
                }

                long rawDropDeviationAfter = self.remoteConfig.getLong("dropRamDeviationPercentAfter");
                if (rawDropDeviationAfter >= 0 && rawDropDeviationAfter < TimeUnit.DAYS.toMillis(3L)) {
                    self.sessionMillis = rawDropDeviationAfter;
                }

                long rawMinMcPeriod = self.remoteConfig.getLong("noMcNotificationDuration");
                if (rawMinMcPeriod >= TimeUnit.HOURS.toMillis(1L) && rawMinMcPeriod < TimeUnit.DAYS.toMillis(7L)) {
                    self.cleanIntervalMillis = rawMinMcPeriod;
                }

                long rawMinJunkSizeForMcPeriod = self.remoteConfig.getLong("minimumJunkSizeForMcNotification");
                // A byte count from 10,000,000 up to but not including 5,000,000,000. The long
                // literals matter because 5,000,000,000 exceeds the int range.
                if (rawMinJunkSizeForMcPeriod >= 10_000_000L && rawMinJunkSizeForMcPeriod < 5_000_000_000L) {
                    self.storageThreshold = rawMinJunkSizeForMcPeriod;
                }

                long rawPaywallFeedActionDelay = self.remoteConfig.getLong("notDisturbAfterFeedActionDuration");
                if (rawPaywallFeedActionDelay >= TimeUnit.MINUTES.toMillis(1L) && rawPaywallFeedActionDelay < TimeUnit.DAYS.toMillis(1L)) {
                    self.hourMillis = rawPaywallFeedActionDelay;
                }

                long rawPaywallSubDelay = self.remoteConfig.getLong("notDisturbSubscribeDuration");
                if (rawPaywallSubDelay >= TimeUnit.HOURS.toMillis(1L) && rawPaywallSubDelay < TimeUnit.DAYS.toMillis(50L)) {
                    self.weekMillis = rawPaywallSubDelay;
                }

                long rawPaywallSuggestDelay = self.remoteConfig.getLong("suggestSubscribeAfterFirstLaunch");
                if (rawPaywallSuggestDelay >= TimeUnit.HOURS.toMillis(1L) && rawPaywallSuggestDelay < TimeUnit.DAYS.toMillis(30L)) {
                    self.oneDayMillis = rawPaywallSuggestDelay;
                }

                long devicePeriod = self.remoteConfig.getLong("checkDevicePeriod");
                if (devicePeriod >= TimeUnit.SECONDS.toMillis(30L) && devicePeriod < TimeUnit.MINUTES.toMillis(30L)) {
                    self.maxAgeMillis = devicePeriod;
                }

                long rateDelaySinceFirstLaunch = self.remoteConfig.getLong("noRateDurationAfterFirstLaunch");
                // This and the next three rate delays accept any value of at least one hour
                // (3600000 ms), with no upper limit.
                if (rateDelaySinceFirstLaunch >= TimeUnit.HOURS.toMillis(1L)) {
                    self.noRateAfterFirstLaunchMillis = rateDelaySinceFirstLaunch;
                }

                long rateDalaySinceInnerSuggestion = self.remoteConfig.getLong("noRateDurationAfterInnerSuggestion");
                if (rateDalaySinceInnerSuggestion >= TimeUnit.HOURS.toMillis(1L)) {
                    self.noRateAfterInnerSuggestionMillis = rateDalaySinceInnerSuggestion;
                }

                long rateDelaySinceBadInnerRating = self.remoteConfig.getLong("noRateDurationAfterBadInnerRating");
                if (rateDelaySinceBadInnerRating >= TimeUnit.HOURS.toMillis(1L)) {
                    self.noRateAfterBadRatingMillis = rateDelaySinceBadInnerRating;
                }

                long rateDelaySinceInAppReviewAttempt = self.remoteConfig.getLong("noRateDurationAfterInAppReviewAttempt");
                if (rateDelaySinceInAppReviewAttempt >= TimeUnit.HOURS.toMillis(1L)) {
                    self.noRateAfterInAppReviewMillis = rateDelaySinceInAppReviewAttempt;
                }

                long rewardsForPremiumAmount = self.remoteConfig.getLong("rewardedVidsForPremiumAmount");
                // A count, not a duration: 1 to 13 is accepted.
                if (rewardsForPremiumAmount >= 1 && rewardsForPremiumAmount < 14) {
                    self.maxRetries = (int) rewardsForPremiumAmount;
                }

                long rewardedFrequency1 = self.remoteConfig.getLong("rewardedVidDialogOnCancelPurchaseShowFrequency");
                // Any value of 1 or more is taken; this check and the next have no upper bound.
                if (rewardedFrequency1 >= 1) {
                    self.retryDelay = (int) rewardedFrequency1;
                }

                long rewardedAmount = self.remoteConfig.getLong("rewardedVidAvailableAfterPriceShownAmount");
                if (rewardedAmount >= 1) {
                    self.batchSize = (int) rewardedAmount;
                }

                long rawExitDialogPeriod = self.remoteConfig.getLong("skipWarningsOnQuitPeriod");
                // Zero is accepted, as is any larger period.
                if (rawExitDialogPeriod >= 0) {
                    self.checkIntervalMillis = rawExitDialogPeriod;
                }

                long rawScheduledNotificationExpiration = self.remoteConfig.getLong("notDisturbAfterLastPresence");
                // Must lie between 1 day and 31 days, the upper end excluded.
                if (rawScheduledNotificationExpiration >= TimeUnit.DAYS.toMillis(1L) && rawScheduledNotificationExpiration < TimeUnit.DAYS.toMillis(31L)) {
                    self.noDisturbAfterLastPresenceMillis = rawScheduledNotificationExpiration;
                }

                long rewardsForNoAdsModeAmount = self.remoteConfig.getLong("rewardsToEnableForNoAdsMode");
                if (rewardsForNoAdsModeAmount >= 1 && rewardsForNoAdsModeAmount < 30L) {
                    self.retryLimit = (int) rewardsForNoAdsModeAmount;
                }

                long rawMaxPointsForGraphAmount = self.remoteConfig.getLong("maxPointsForGraph");
                if (rawMaxPointsForGraphAmount >= 10L && rawMaxPointsForGraphAmount < 10_000L) {
                    self.sampleCount = (int) rawMaxPointsForGraphAmount;
                }

                String purchaseId = self.remoteConfig.getString("inapp_purchase_id");
                // The product id changes only when the remote string equals one of the two listed
                // ids; any other string leaves `productId` as it was.
                if ("gold_onetime".equals(purchaseId) || "gold_onetime_upper".equals(purchaseId)) {
                    self.productId = purchaseId;
                }

                int rawActualVersionCode = (int) self.remoteConfig.getLong("actualVersionCode");
                // Taken with no range check, after narrowing the long to int.
                self.actualVersionCode = rawActualVersionCode;

                long rawDefaultSmartGuardMode = self.remoteConfig.getLong("defaultSmartGuardMode");
                rawDefaultSmartGuardMode = (int) rawDefaultSmartGuardMode;
                // Only modes 1 and 2 are accepted. The value is narrowed to int before it is
                // compared.
                if (rawDefaultSmartGuardMode == 1L || rawDefaultSmartGuardMode == 2L) {
                    self.defaultSmartGuardMode = (int) rawDefaultSmartGuardMode;
                }

                // This string and the four unit and debug strings below are copied as they are,
                // with no check.
                self.languageSettings = self.remoteConfig.getString("languageSettings");

                // Each ratio setting takes its remote double when it lies within [0, 1]
                CleanupSettings appSettings = self.application.appSettings;
                FirebaseRemoteConfig remoteConfig = self.remoteConfig;
                // Changes the shared CleanupSettings ratio objects in place. A remote 1.5 or -0.1
                // keeps the existing value, while both 0.0 and 1.0 are accepted.
                for (AdPlacement setting : appSettings.ratioSettings) {
                    String key = setting.name;
                    double value = remoteConfig.getDouble(key);
                    if (value >= 0.0 && value <= 1.0) {
                        setting.value = value;
                    }
                }

                self.debugCode = self.remoteConfig.getString("debugCode");
                self.bannerUnitId = self.remoteConfig.getString("banner_unit_id");
                self.interstitialUnitId = self.remoteConfig.getString("interstitial_unit_id");
                self.rewardedUnitId = self.remoteConfig.getString("rewarded_unit_id");
                // Runs after every interval above is stored, so it works on the fetched values.
                self.applyProIntervals();

                // The queued tasks then run in queue order. poll() returns null once the queue is
                // empty, which ends the loop.
                self.ready = true;
                AppConfig.PendingTask p = self.pendingTasks.poll();
                while (p != null) {
                    p.run();
                    p = self.pendingTasks.poll();
                }
                return;
            }
        }
    }

    @Override
    public void onEvent() { // ThumbnailFragment
        ThumbnailFragment frag = (ThumbnailFragment) target;
        // The rescan is skipped when the fragment is detached or its activity is finishing.
        // Otherwise a kind-3 ScanTask is posted to the UI thread.
        if (frag.isAdded() && !frag.activity.isFinishing()) {
            frag.activity.runOnUiThread(new ScanTask(frag, 3));
        }
    }

    @Override
    public void onRefresh() {
        // Kind 4 refreshes the RAM manager; every other kind is treated as AppsToSelectActivity.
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
