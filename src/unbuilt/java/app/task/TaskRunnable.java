// Library-only parts of TaskRunnable (app/task/TaskRunnable.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/app/task/TaskRunnable.java.
package app.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;
import androidx.window.layout.o;
import androidx.window.layout.v_2;

import com.ralsaren.totalcleaner.app_manager.UninstallActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesCleanerListener;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.appodeal.ads.a6_2;
import com.facebook.AccessToken;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.tabs.TabLayout;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import app.battery.BatteryPagerAdapter;
import app.messenger.model.FileEntry;
import app.messenger.model.FileListAdapter;
import app.messenger.model.FileTypeMaps;

import auth.TokenRefresher;

import billing.PurchaseQuery;

import callbacks.SortSelectionListener;

import eventqueue.EventRetryQueue;

import guard.CrashGuard;

import intents.IntentReceiver;

import logging.Log2;

import predict.EventPredictor;

import reporting.ErrorReporter;

import stats.Counters;

import tracking.DeviceTracker;
import tracking.TrackerCallback;

import util.IterableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Runs one of several small tasks, chosen by kind, with up to two captured values.
public final class TaskRunnable implements Runnable {
    /**
     * Dispatches on kind over cases 0, 1 and 7 to 16; every other kind, 2 to 6 included, reaches
     * the default and needs an IntentReceiver target and an Intent argument.
     */
    @Override // java.lang.Runnable
    public final void run() {
        int taskKind = this.kind;
        AdvertisingIdClient.Info info = null;
        switch (taskKind) {
            case 0:
                // Kind 0 hands the loaded Typeface to the font callback.
                ResourceUtils.FontCallback fontCallback = (ResourceUtils.FontCallback) this.target;
                Typeface typeface = (Typeface) this.argument;
                fontCallback.onFontRetrieved(typeface);
                return;
            case 1:
                o.b_2 callbackWrapper = (o.b_2) this.target;
                v_2 layoutInfo = (v_2) this.argument;
                callbackWrapper.c.accept(layoutInfo);
                return;
            case 7:
                a6_2.b((Context) this.target, (String) this.argument);
                return;
            case 8:
                // Kind 8 starts a token refresh with the given callback.
                TokenRefresher tokenRefresher = (TokenRefresher) this.target;
                AccessToken.a_2 refreshCallback = (AccessToken.a_2) this.argument;
                tokenRefresher.refresh(refreshCallback);
                return;
            case 9:
                Context context = (Context) this.target;
                com.facebook.appevents.l_2 logger = (com.facebook.appevents.l_2) this.argument;
                Bundle bundle = new Bundle();
                // index walks both arrays together, so class i pairs with key i and bit i; the two
                // arrays must keep the same length and order.
                int index = 0;
                int bitmask = 0;
                for (String className : new String[]{"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"}) {
                    String key = new String[]{"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"}[index];
                    try {
                        // A class found by Class.forName marks its key with 1 and sets its bit; a
                        // missing class leaves both unset. Example: if only the first and tenth
                        // classes load, bitmask is 1 | 1 << 9 = 513.
                        Class.forName(className);
                        bundle.putInt(key, 1);
                        bitmask |= 1 << index;
                    } catch (ClassNotFoundException ignored) {
                    }
                    index++;
                }
                // Mode 0 opens the preferences file privately to the app.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                // The bundle goes to the logger only when the bitmask differs from the stored one,
                // which defaults to 0; so a first run where no class loads stores and logs
                // nothing, and later runs log only after the set of present classes changes.
                if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                    sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply();
                    logger.g("fb_sdk_initialize", null, bundle);
                    return;
                }
                return;
            case 10:
                Integer code = (Integer) this.target;
                List processedEvents = (List) this.argument;
                // Codes in skipCodes, and codes in neither list, leave the queue alone; only
                // retryCodes lead to a retry or a drop.
                if (!IterableUtils.contains(EventRetryQueue.skipCodes, code)) {
                    EventRetryQueue queue = EventRetryQueue.INSTANCE;
                    if (!IterableUtils.contains(EventRetryQueue.retryCodes, code)) {
                        return;
                    }
                    // after five retries the pending events are dropped
                    if (EventRetryQueue.retryCount >= 5) {
                        queue.events().clear();
                        EventRetryQueue.retryCount = 0;
                        return;
                    }
                    // Inserting at index 0 puts the returned events back ahead of anything queued
                    // since, in their original order. Example: with retryCount 4 they are
                    // re-queued and the count becomes 5; the next retry code then clears the queue
                    // and resets the count to 0.
                    queue.events().addAll(0, processedEvents);
                    EventRetryQueue.retryCount++;
                    return;
                }
                return;
            case 11:
                PurchaseQuery purchaseQuery = (PurchaseQuery) this.target;
                Runnable queryPurchaseHistoryRunnable = (Runnable) this.argument;
                // When CrashGuard reports this class as crashing the query is skipped; otherwise
                // any Throwable, errors included, is handed to CrashGuard instead of propagating.
                if (!CrashGuard.isCrashing(PurchaseQuery.class)) {
                    try {
                        // productIds is copied into a new list before the query receives it.
                        purchaseQuery.queryDetails("inapp", new ArrayList<>(purchaseQuery.productIds), queryPurchaseHistoryRunnable);
                        return;
                    } catch (Throwable th) {
                        CrashGuard.handleThrowable(th, PurchaseQuery.class);
                        return;
                    }
                } else {
                    return;
                }
            case 12:
                String queriedEvent = (String) this.target;
                String buttonText = (String) this.argument;
                // No feature values are given; an empty float array is passed.
                EventPredictor.INSTANCE.predict(queriedEvent, buttonText, new float[0]);
                return;
            case 13:
                com.google.android.exoplayer2.drm.e_2.a_2 request = (com.google.android.exoplayer2.drm.e_2.a_2) this.target;
                ((com.google.android.exoplayer2.drm.e_2) this.argument).B(request.a, request.b);
                return;
            // Kinds 14 and 15 both go through the reporter held by the ErrorReportTask target, one
            // with a message string and the other with counters.
            case 14:
                ((ErrorReporter.ErrorReportTask) this.target).reporter.reportMessage((String) this.argument);
                return;
            case 15:
                ((ErrorReporter.ErrorReportTask) this.target).reporter.reportCounters((Counters) this.argument);
                return;
            case 16:
                // this task always fails with a NullPointerException
                throw null;
            default:
                ((IntentReceiver) this.target).onIntent((Intent) this.argument);
                return;
        }
    }
}
