// Library-only parts of TaskRunnable (com/ralsaren/totalcleaner/TaskRunnable.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/TaskRunnable.java.
package com.ralsaren.totalcleaner;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.EnhancedIntentService;
import com.totalcleanerlite.android.R;

import executor.ExecutorHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    @Override
    public final void run() {

        // Only kinds 1 and 2 have their own cases here, and every other kind, 0 included, goes to
        // default.
        switch (kind) {


            // Replaces the cached app settings for applicationId and then records the outcome. The
            // JSON cached under settingsKey in "com.facebook.internal.preferences.APP_SETTINGS" is
            // parsed first, the JSON from settingsManager.a() then overwrites it under the same
            // key, and after that the gatekeepers JSON is saved and app-event start-up may run.
            case 1: {
                Context context = (Context) first;
                String settingsKey = (String) second;
                String applicationId = (String) third;
                com.facebook.internal.f_2 cachedSettings = null;
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "com.facebook.internal.preferences.APP_SETTINGS", 0);
                // When s_2.v returns false, a null string here throws IllegalStateException with
                // "Required value was null."
                String cachedJsonString = sharedPreferences.getString(settingsKey, null);
                if (!com.facebook.internal.s_2.v(cachedJsonString)) {
                    if (cachedJsonString == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    JSONObject cachedJson;
                    try {
                        cachedJson = new JSONObject(cachedJsonString);
                    } catch (JSONException e) {
                        // Unparseable cached JSON is handed to s_2.y with the "FacebookSDK" tag
                        // instead of being rethrown; cachedSettings then stays null, so the
                        // warning step below is skipped, while the new JSON is still stored.
                        com.facebook.internal.s_2.y("FacebookSDK", e);
                        cachedJson = null;
                    }
                    if (cachedJson != null) {
                        cachedSettings = com.facebook.internal.g_2.a.d(applicationId, cachedJson);
                    }
                }
                com.facebook.internal.g_2 settingsManager = com.facebook.internal.g_2.a;
                JSONObject fetchedJson = settingsManager.a();
                settingsManager.d(applicationId, fetchedJson);
                // The new JSON overwrites the cached string, so the next run of this case parses
                // it as its cached copy.
                sharedPreferences.edit().putString(settingsKey, fetchedJson.toString()).apply();
                if (cachedSettings != null) {
                    String message = cachedSettings.i;
                    // The static flag is set before logging, so the message is written at most
                    // once while that flag stays true; a null or empty message is never logged.
                    if (!com.facebook.internal.g_2.f && message != null && message.length() > 0) {
                        com.facebook.internal.g_2.f = true;
                        Log.w("g", message);
                    }
                }
                JSONObject gatekeepers = com.facebook.internal.e_2.a.a();
                Context sdkContext = q6.j_2.a();
                // With applicationId "abc" the key is "com.facebook.internal.APP_GATEKEEPERS.abc";
                // Arrays.copyOf only copies the one-element argument array that format receives.
                String gatekeepersKey = String.format("com.facebook.internal.APP_GATEKEEPERS.%s",
                        Arrays.copyOf(new Object[]{applicationId}, 1));
                sdkContext.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit()
                        .putString(gatekeepersKey, gatekeepers.toString()).apply();
                com.facebook.internal.e_2.d(applicationId, gatekeepers);
                Context appContext = q6.j_2.a();
                String appId = q6.j_2.b();
                // The steps below need j_2.c() to be true and the SDK context to be an
                // Application; when j_2.c() is true but the context is something else, only a
                // warning is logged, and the code after this block still runs.
                if (q6.j_2.c()) {
                    if (appContext instanceof Application) {
                        Application application = (Application) appContext;
                        com.facebook.appevents.l_2.a_2 loggerCompanion = com.facebook.appevents.l_2.c;
                        // This exception leaves run(), so the status update at the end of the case
                        // does not happen.
                        if (!q6.j_2.h()) {
                            throw new q6.g_2("The Facebook sdk must be initialized before calling activateApp");
                        }
                        if (!com.facebook.appevents.c_2.d) {
                            // The executor is taken from l_2.b(), and loggerCompanion.d() is
                            // called first when that is null; if it is still null,
                            // IllegalStateException is thrown before b_2.b is run.
                            if (com.facebook.appevents.l_2.b() == null) {
                                loggerCompanion.d();
                            }
                            Executor executor = com.facebook.appevents.l_2.b();
                            if (executor == null) {
                                throw new IllegalStateException("Required value was null.");
                            }
                            executor.execute(com.facebook.appevents.b_2.b);
                        }
                        com.facebook.appevents.u_2 appEventsInstance = com.facebook.appevents.u_2.a;
                        // Each guarded step is skipped when i7.a_2.b returns true for its class,
                        // and it catches any Throwable and hands it to i7.a_2.a with that class,
                        // so a failure in one step does not stop the later ones.
                        if (!i7.a_2.b(com.facebook.appevents.u_2.class)) {
                            try {
                                if (!com.facebook.appevents.u_2.c.get()) {
                                    appEventsInstance.b();
                                }
                            } catch (Throwable e) {
                                i7.a_2.a(e, com.facebook.appevents.u_2.class);
                            }
                        }
                        if (!i7.a_2.b(q6.j_2.class)) {
                            try {
                                Context applicationContext = application.getApplicationContext();
                                // Both tasks go through execute on the object from j_2.d() rather
                                // than running inside this run(); the second is queued only when
                                // the OnDeviceEventProcessing check and b7.a_2.a() both pass.
                                q6.j_2.d().execute(new w.s_2(applicationContext, appId, 7));
                                if (com.facebook.internal.d.c(com.facebook.internal.d.b_2.OnDeviceEventProcessing)) {
                                    if (b7.a_2.a() && !i7.a_2.b(b7.a_2.class)) {
                                        try {
                                            Context trackingContext = q6.j_2.a();
                                            q6.j_2.d()
                                                    .execute(new androidx.emoji2.text.e_2(trackingContext,
                                                            "com.facebook.sdk.attributionTracking", appId, 2));
                                        } catch (Throwable e) {
                                            i7.a_2.a(e, b7.a_2.class);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                i7.a_2.a(e, q6.j_2.class);
                            }
                        }
                        z6.d.d(application, appId);
                    } else {
                        Log.w("z6.g",
                                "Automatic logging of basic events will not happen, because FacebookSdk.getApplicationContext() returns object that is not instance of android.app.Application. Make sure you call FacebookSdk.sdkInitialize() from Application class and pass application context.");
                    }
                }
                // The status is SUCCESS only when the map g_2.c holds applicationId at this
                // moment, and ERROR otherwise; it is set before e() is called.
                com.facebook.internal.g_2.d.set(((ConcurrentHashMap) com.facebook.internal.g_2.c).containsKey(applicationId)
                        ? com.facebook.internal.g_2.a_2.SUCCESS : com.facebook.internal.g_2.a_2.ERROR);
                com.facebook.internal.g_2.a.e();
                break;
            }

            case 2: {
                ExecutorHolder.Task task = (ExecutorHolder.Task) first;
                BlockingQueue<Runnable>
                        queue = ExecutorHolder.queue;
                Objects.requireNonNull(task);

                throw null;
            }

            default:
                // The casts need first, second and third to be an EnhancedIntentService, an Intent
                // and a TaskCompletionSource; a non-null value of another type throws
                // ClassCastException.
                EnhancedIntentService.b(
                        (EnhancedIntentService) first,
                        (Intent) second,
                        (TaskCompletionSource) third);
                break;
        }
    }
    // The bottom sheet set-up as the Material library did it inside kind 0, replaced there by
    // setDismissWithAnimation, getBehavior().setState and SkuDetails.getPrice().
    public final void showSheet(MyActivity activity, View dialogView, TextView priceView, SkuDetails details) {
                com.google.android.material.bottomsheet.a_2 dialog = activity.purchaseDialog;
                dialog.g = true;
                dialog.setContentView(dialogView);
                dialog = activity.purchaseDialog;
                // The check makes e() run before D(3) is called whenever c is still null.
                if (dialog.c == null) {
                    dialog.e();
                }
                dialog.c.D(3);
                priceView.setText(details.b.optString("price"));
    }
}
