// Library-only parts of TaskRunnable (app/dispatch/TaskRunnable.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/app/dispatch/TaskRunnable.java.
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import abtesting.AbTesting;
import abtesting.AbTestingException;
import abtesting.ExperimentInfo;
import audio.LoadErrorReporter;
import campaigns.ExperimentPayload;
import codec.CodecCallback;
import com.ralsaren.totalcleaner.BaseFragment;
import com.ralsaren.totalcleaner.DispatchAdapter;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.facebook.GraphRequest;

import decoder.DecoderStats;
import eventutil.EventPayloads;
import extractor.SeekTable;
import graph.RequestFactory;
import headless.ActionHandler;
import indexing.AppIndexer;
import indexing.EventDispatch;
import kotlinutil.Checks;
import logs.Logging;
import mediautil.AppVersion;
import mediautil.NetworkMonitor;
import shield.CrashGuard;
import source.StreamPeriod;
import source.StreamSource;
import strictmode.StrictModeChecker;
import strictmode.Violation;
import textobserver.ViewObserver;
import app.tracker.Tracker;
import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import app.tracker2.TrackerApi;
import app.tracker2.TrackerTaskRunnable;
import trackerlog.Log2;
import video.ErrorReporter;
import video.VideoDimensions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sdkcore.AppIdentity;
import sdkcore.RequestBatch;
import sdkcore.RequestCallbacks;
import sdkcore.SdkException;

/**
 * Branches here handle type codes 0, 1, 7 to 17 and 19 to 21; every other code falls to default,
 * which expects an ActionHandler target and an ExperimentPayload argument.
 */
public final class TaskRunnable implements Runnable {
    @Override 
    public final void run() {
        int i = this.taskType;
        switch (i) {
            case 0:
                androidx.constraintlayout.motion.widget.c_2 this_ = (androidx.constraintlayout.motion.widget.c_2) this.target;
                View[] views = (View[]) this.argument;
                // Every view gets the current System.nanoTime() under tag key p, and then its tag
                // under key q is set to null; a key of -1 skips its loop, and if p and q are equal
                // the clearing runs last and leaves null.
                if (this_.p != -1) {
                    for (View view : views) {
                        view.setTag(this_.p, Long.valueOf(System.nanoTime()));
                    }
                }
                if (this_.q != -1) {
                    int length = views.length;
                    for (int i3 = 0; i3 < length; i3++) {
                        views[i3]
                                .setTag(this_.q, null);
                    }
                }
                return;
            case 1:
                StrictModeChecker.Policy policy = (StrictModeChecker.Policy) this.target;
                Violation violation = (Violation) this.argument;
                StrictModeChecker checker = StrictModeChecker.INSTANCE;
                Checks.checkParameter(policy, "$policy");
                Checks.checkParameter(violation, "$violation");
                // The listener receives the violation object unchanged, after the parameter checks
                // on policy and violation.
                policy.listener.onViolation(violation);
                return;
            case 7:
                Context appContext = (Context) this.target;
                String applicationId = (String) this.argument;
                AppIdentity appIdentity = AppIdentity.INSTANCE;
                Checks.checkParameter(applicationId, "$applicationId");
                AppIdentity appIdentity2 = AppIdentity.INSTANCE;
                Checks.checkExpression(appContext, "applicationContext");
                // The whole install publish is skipped while CrashGuard reports appIdentity2 as
                // crashing; any Throwable that gets past the inner catch goes to CrashGuard.report
                // instead of propagating out of run().
                if (!CrashGuard.isCrashing(appIdentity2)) {
                    try {
                        try {
                            com.facebook.internal.a_2 attributionIds = com.facebook.internal.a_2.c(appContext);
                            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.facebook.sdk.attributionTracking", 0);
                            // The last-ping timestamp is kept per application ID in the
                            // attributionTracking preferences, under a key built by Checks.concat
                            // from the ID and "ping"; an absent key reads as 0.
                            String pingKey = Checks.concat(applicationId, "ping");
                            long lastPing = sharedPreferences.getLong(pingKey, 0L);
                            JSONObject params;
                            try {
                                EventPayloads eventPayloads = EventPayloads.INSTANCE;
                                params = EventPayloads.buildGraphParams(EventPayloads.EventType.MOBILE_INSTALL_EVENT, attributionIds,
                                        com.facebook.appevents.j_2.a(appContext), AppIdentity.getLimitEventUsage(appContext), appContext);
                            } catch (JSONException e) {
                                // A JSON failure is rethrown as SdkException, which the
                                // surrounding catch blocks handle (the inner one logs via s_2.y
                                // under "Facebook-publish"), so it does not leave run().
                                throw new SdkException("An error occurred while publishing install.", e);
                            }
                            // For an application ID of 123, the path becomes "123/activities".
                            String format = String.format("%s/activities", Arrays.copyOf(new Object[]{applicationId}, 1));
                            Checks.checkExpression(format, "java.lang.String.format(format, *args)");
                            Objects.requireNonNull((RequestFactory) AppIdentity.requestFactory);
                            GraphRequest request = GraphRequest.j.i(null, format, params, null);
                            // The timestamp is written only while the stored value is still 0 and
                            // request.c().c is null; once a nonzero time is saved, later runs
                            // never overwrite it.
                            if (lastPing == 0 && request.c().c == null) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putLong(pingKey, System.currentTimeMillis());
                                edit.apply();
                            }
                        } catch (Exception e2) {
                            com.facebook.internal.s_2.y("Facebook-publish", e2);
                        }
                    } catch (Throwable th) {
                        CrashGuard.report(th, appIdentity2);
                    }
                }
                return;
            case 8:
                RequestCallbacks.Callback callback = (RequestCallbacks.Callback) this.target;
                RequestBatch requestBatch = (RequestBatch) this.argument;
                int instanceCount = RequestBatch.instanceCount;
                // The callback must really be a CompletionCallback or the cast throws
                // ClassCastException; it receives the batch's batch, result and error fields as
                // they stand when this runs.
                Checks.checkParameter(callback, "$callback");
                Checks.checkParameter(requestBatch, "this$0");
                ((RequestCallbacks.CompletionCallback) callback).onCompleted(requestBatch.batch, requestBatch.result, requestBatch.error);
                return;
            case 9:
                com.facebook.appevents.a_2 accessTokenAppId = (com.facebook.appevents.a_2) this.target;
                com.facebook.appevents.d appEvent = (com.facebook.appevents.d) this.argument;
                com.facebook.appevents.h_2 eventQueue = com.facebook.appevents.h_2.a;
                if (!CrashGuard.isCrashing(com.facebook.appevents.h_2.class)) {
                    try {
                        Checks.checkParameter(accessTokenAppId, "$accessTokenAppId");
                        Checks.checkParameter(appEvent, "$appEvent");
                        com.facebook.appevents.e_2 eventCollection = com.facebook.appevents.h_2.b;
                        // eventCollection.d and the append both run under eventCollection's lock;
                        // a null result from d means appEvent is not added, but the checks below
                        // still run.
                        synchronized (eventCollection) {
                            com.facebook.appevents.t_2 sessionEvents = eventCollection.d(accessTokenAppId);
                            if (sessionEvents != null) {
                                sessionEvents.a(appEvent);
                            }
                        }
                        // Unless l_2.c.b() returns EXPLICIT_ONLY, a value above 100 from b.c()
                        // calls d with EVENT_THRESHOLD at once (101 triggers it, 100 does not).
                        // Otherwise, if d_3 is null, e is scheduled 15 seconds out and its future
                        // is stored in d_3; a non-null d_3 leaves the pending one alone.
                        if (com.facebook.appevents.l_2.c.b() != com.facebook.appevents.j_2.a_2.EXPLICIT_ONLY
                                && com.facebook.appevents.h_2.b.c() > 100) {
                            com.facebook.appevents.h_2.d(com.facebook.appevents.o.EVENT_THRESHOLD);
                            return;
                        } else if (com.facebook.appevents.h_2.d_3 != null) {
                            return;
                        } else {
                            com.facebook.appevents.h_2.d_3 = com.facebook.appevents.h_2.c.schedule(com.facebook.appevents.h_2.e,
                                    15L, TimeUnit.SECONDS);
                            return;
                        }
                    } catch (Throwable th2) {
                        CrashGuard.report(th2, com.facebook.appevents.h_2.class);
                        return;
                    }
                } else {
                    return;
                }
            case 10:
                com.facebook.appevents.a_2 accessTokenAppId2 = (com.facebook.appevents.a_2) this.target;
                com.facebook.appevents.t_2 appEvents = (com.facebook.appevents.t_2) this.argument;
                com.facebook.appevents.h_2 eventQueue2 = com.facebook.appevents.h_2.a;
                if (!CrashGuard.isCrashing(com.facebook.appevents.h_2.class)) {
                    try {
                        Checks.checkParameter(accessTokenAppId2, "$accessTokenAppId");
                        Checks.checkParameter(appEvents, "$appEvents");
                        com.facebook.appevents.i_2 eventSender = com.facebook.appevents.i_2.a;
                        // Hands the app ID and its events to i_2.a; as with type 9, the branch is
                        // skipped while CrashGuard flags h_2, and failures go to CrashGuard.report
                        // under h_2.
                        com.facebook.appevents.i_2.a(accessTokenAppId2, appEvents);
                        return;
                    } catch (Throwable th3) {
                        CrashGuard.report(th3, com.facebook.appevents.h_2.class);
                        return;
                    }
                } else {
                    return;
                }
            case 11:
                View view2 = (View) this.target;
                ViewObserver viewObserver = (ViewObserver) this.argument;
                ViewObserver.Companion companion = ViewObserver.Companion;
                if (!CrashGuard.isCrashing(ViewObserver.class)) {
                    try {
                        Checks.checkParameter(view2, "$view");
                        Checks.checkParameter(viewObserver, "this$0");
                        // Only EditText views reach viewObserver.process; any other view is
                        // ignored without error.
                        if (view2 instanceof EditText) {
                            viewObserver.process(view2);
                            return;
                        }
                        return;
                    } catch (Throwable th4) {
                        CrashGuard.report(th4, ViewObserver.class);
                        return;
                    }
                } else {
                    return;
                }
            case 12:
                String eventName = (String) this.target;
                Bundle parameters = (Bundle) this.argument;
                if (!CrashGuard.isCrashing(EventDispatch.class)) {
                    try {
                        Checks.checkParameter(eventName, "$eventName");
                        Checks.checkParameter(parameters, "$parameters");
                        AppIdentity appIdentity3 = AppIdentity.INSTANCE;
                        Context context2 = AppIdentity.getApplicationContext();
                        // Each event builds a fresh l_2 from the application context, with its
                        // other two arguments null, and then passes the name and parameters to its
                        // e.
                        new com.facebook.appevents.l_2(context2, null, null).e(eventName, parameters);
                        return;
                    } catch (Throwable th5) {
                        CrashGuard.report(th5, EventDispatch.class);
                        return;
                    }
                } else {
                    return;
                }
            case 13:
                AppIndexer appIndexer = (AppIndexer) this.target;
                TimerTask timerTask = (TimerTask) this.argument;
                AppIndexer.AppIndexerCompanion appIndexerCompanion = AppIndexer.Companion;
                if (!CrashGuard.isCrashing(AppIndexer.class)) {
                    try {
                        Checks.checkParameter(appIndexer, "this$0");
                        Checks.checkParameter(timerTask, "$indexingTask");
                        try {
                            Timer timer = appIndexer.timer;
                            // Cancelling the previous timer first means only the Timer created
                            // here keeps running the indexing task for this indexer; pendingTask
                            // is cleared before the new one starts.
                            if (timer != null) {
                                timer.cancel();
                            }
                            appIndexer.pendingTask = null;
                            Timer timer2 = new Timer();
                            // The task runs at once and then every 1000 ms at a fixed rate, so a
                            // late run is followed by catch-up runs; a TimerTask that was already
                            // scheduled or cancelled makes Timer throw IllegalStateException,
                            // which the catch below logs.
                            timer2.scheduleAtFixedRate(timerTask, 0L, 1000L);
                            appIndexer.timer = timer2;
                            return;
                        } catch (Exception e3) {
                            Log.e(AppIndexer.TAG, "Error scheduling indexing job", e3);
                            return;
                        }
                    } catch (Throwable th6) {
                        CrashGuard.report(th6, AppIndexer.class);
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                com.facebook.internal.g_2.b_2 settingsCallback = (com.facebook.internal.g_2.b_2) this.target;
                com.facebook.internal.f_2 fetchedSettings = (com.facebook.internal.f_2) this.argument;
                com.facebook.internal.g_2 settingsManager = com.facebook.internal.g_2.a;
                // The fetched settings go straight to the callback's b, on the thread running this
                // task.
                settingsCallback.b(fetchedSettings);
                return;
            case 15:
                LoadErrorReporter.LoadErrorTask loadErrorTask = (LoadErrorReporter.LoadErrorTask) this.target;
                DecoderStats decoderStats = (DecoderStats) this.argument;
                Objects.requireNonNull(loadErrorTask);
                // takes the stats lock so that pending counter updates are visible
                synchronized (decoderStats) {
                }
                LoadErrorReporter reporter = loadErrorTask.listener;
                int sdkLevel = AppVersion.SDK_LEVEL;
                // onDisabled receives the same stats object, after the lock above has been taken
                // and released.
                reporter.onDisabled(decoderStats);
                return;
            case 16:
                LoadErrorReporter.LoadErrorTask loadErrorTask2 = (LoadErrorReporter.LoadErrorTask) this.target;
                Exception exc = (Exception) this.argument;
                LoadErrorReporter reporter2 = loadErrorTask2.listener;
                int sdkLevel2 = AppVersion.SDK_LEVEL;
                // Passes the exception through to the listener's onError unchanged.
                reporter2.onError(exc);
                return;
            case 17:
                CodecCallback codecCallback = (CodecCallback) this.target;
                MediaCodec mediaCodec = (MediaCodec) this.argument;
                // The lock guards both shutDown and pendingFlushCount; once shutDown is set, this
                // branch changes nothing.
                synchronized (codecCallback.lock) {
                    if (!codecCallback.shutDown) {
                        // Each run consumes one pending flush. With a count of 2, the first run
                        // leaves 1 and returns, and the second reaches 0 and flushes; a run at 0
                        // drops the count to -1 and records an IllegalStateException.
                        long remaining = codecCallback.pendingFlushCount - 1;
                        codecCallback.pendingFlushCount = remaining;
                        if (remaining > 0) {
                            return;
                        } else if (remaining < 0) {
                            codecCallback.setError(new IllegalStateException());
                            return;
                        } else {
                            // After flushInternal the codec is restarted. An IllegalStateException
                            // from start is recorded as is, any other exception is wrapped in one,
                            // and a null codec skips the restart.
                            codecCallback.flushInternal();
                            if (mediaCodec != null) {
                                try {
                                    mediaCodec.start();
                                } catch (IllegalStateException e4) {
                                    codecCallback.setError(e4);
                                } catch (Exception e5) {
                                    codecCallback.setError(new IllegalStateException(e5));
                                }
                            }
                        }
                    }
                }
                return;
            case 19:
                StreamPeriod streamPeriod = (StreamPeriod) this.target;
                SeekTable seekTable = (SeekTable) this.argument;
                // When metadataHeaders is set, the stored table is an Unseekable built from
                // -9223372036854775807 and 0, but durationUs, the seekability sent to the listener
                // and the live check below still come from the argument table.
                streamPeriod.seekTable = streamPeriod.metadataHeaders == null ? seekTable : new SeekTable.Unseekable(-9223372036854775807L, 0L);
                streamPeriod.durationUs = seekTable.getDurationUs();
                boolean isLive = true;
                // isLive holds only when length is -1 and the argument's duration equals
                // -9223372036854775807; dataType then becomes 7, and otherwise 1.
                if (streamPeriod.length != -1 || seekTable.getDurationUs() != -9223372036854775807L) {
                    isLive = false;
                }
                streamPeriod.isLive = isLive;
                streamPeriod.dataType = isLive ? 7 : 1;
                ((StreamSource) streamPeriod.listener).onSourceInfoRefreshed(streamPeriod.durationUs, seekTable.isSeekable(), streamPeriod.isLive);
                // The listener hears about every refresh, but finishPrepare runs only while
                // prepared is false.
                if (streamPeriod.prepared) {
                    return;
                }
                streamPeriod.finishPrepare();
                return;
            case 20:
                NetworkMonitor networkMonitor = (NetworkMonitor) this.target;
                NetworkMonitor.Listener networkListener = (NetworkMonitor.Listener) this.argument;
                int networkType;
                // networkType is copied under the lock and the listener is called after the lock
                // is released, so the callback never runs while holding networkMonitor.lock.
                synchronized (networkMonitor.lock) {
                    networkType = networkMonitor.networkType;
                }
                networkListener.onNetworkTypeChanged(networkType);
                return;
            case 21:
                ErrorReporter.ErrorReportTask errorReportTask = (ErrorReporter.ErrorReportTask) this.target;
                VideoDimensions videoDimensions = (VideoDimensions) this.argument;
                ErrorReporter errorReporter = errorReportTask.listener;
                int sdkLevel3 = AppVersion.SDK_LEVEL;
                // Forwards the new video dimensions to the listener unchanged.
                errorReporter.onVideoSizeChanged(videoDimensions);
                return;
            default:
                ActionHandler actionHandler = (ActionHandler) this.target;
                ExperimentPayload payload = (ExperimentPayload) this.argument;
                Objects.requireNonNull(actionHandler);
                try {
                    Logging.logd("Updating active experiment: " + payload.toString());
                    AbTesting abTesting = actionHandler.abTesting;
                    // The start time becomes a Date built from its epoch milliseconds; the other
                    // payload values pass through as read.
                    ExperimentInfo experimentInfo = new ExperimentInfo(payload.getExperimentId(), payload.getVariantId(),
                            payload.getTriggerEvent(), new Date(payload.getStartTimeMillis()), payload.getTriggerTimeoutMillis(),
                            payload.getTimeToLiveMillis());
                    abTesting.ensureAvailable();
                    String[] requiredKeys = ExperimentInfo.REQUIRED_KEYS;
                    // Validation runs on the full map, including triggerEvent, before that key is
                    // dropped from the copy that is actually added.
                    ExperimentInfo.validate(experimentInfo.toStringMap());
                    ArrayList<ExperimentInfo> experiments = new ArrayList<>();
                    // The cast below requires toStringMap to return a HashMap; any other Map type
                    // throws ClassCastException, which the AbTestingException catch does not
                    // handle.
                    Map<String, String> experimentMap = experimentInfo.toStringMap();
                    ((HashMap) experimentMap).remove("triggerEvent");
                    // addExperiments receives a one-element list rebuilt from the map without
                    // triggerEvent.
                    experiments.add(ExperimentInfo.fromMap(experimentMap));
                    abTesting.addExperiments(experiments);
                } catch (AbTestingException abTestingException) {
                    // An AbTestingException from any step is logged with its message and the
                    // experiment update is dropped, so run() returns normally.
                    Log.e("FIAM.Headless",
                            "Unable to set experiment as active with ABT, missing analytics?\n" + abTestingException.getMessage());
                }
                return;
        }
    }
}
