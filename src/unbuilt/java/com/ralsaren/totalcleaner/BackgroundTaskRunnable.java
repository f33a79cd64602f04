// Library-only parts of BackgroundTaskRunnable (com/ralsaren/totalcleaner/BackgroundTaskRunnable.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/BackgroundTaskRunnable.java.
package com.ralsaren.totalcleaner;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaLoader;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.android.billingclient.api.Purchase;
import com.appodeal.ads.a6_2;
import com.appodeal.ads.c2_2;
import com.facebook.GraphRequest;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.totalcleanerlite.android.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import audio.AudioRendererListener;
import checks.Checks;
import collections.CollectionUtils;
import components.LazyValueSet;
import conversions.EventForwarder;
import conversions.EventTransformer;
import decoder.DecoderStats;
import eventconfig.EventConfig;
import eventdata.EventData;
import events.Event;
import events.EventHandler;
import eventsender.EventSender;
import graph.GraphResult;
import graph.RequestBatch;
import instrument.CrashGuard;
import player.CompositeTimeline;
import player.MediaTimeline;
import player.PendingMessage;
import player.PlaybackState;
import player.PlayerCore;
import player.PlayerException;
import player.PlayerInternal;
import providers.ProvidedValue;
import support.Logger;
import app.task.TaskRunnable;
import app.utils.CommonUtils;
import video.VideoRendererListener;
import work.ResultTask;

/**
 * Dispatches on taskType to jobs 4 through 18, and every other value falls to the default branch,
 * which completes a task source.
 */
public final class BackgroundTaskRunnable implements Runnable {
    public final void run() {
        try {
            int type = taskType;
            // Declared outside the switch so that case 4's finally block can pass it to closeAll;
            // it stays null unless a 200 response was read.
            InputStream inputStream = null;
            switch (type) {
                case 4: {
                    EventSender sender = (EventSender) argument;
                    EventData eventData = (EventData) payload;
                    HttpsURLConnection connection = null;
                    OutputStream outputStream = null;
                    try {
                        // The body is written only when configureConnection returns true;
                        // otherwise nothing is sent, and the finally block still closes the
                        // connection.
                        connection = (HttpsURLConnection) new URL(EventConfig.ENDPOINT_URL).openConnection();
                        if (sender.configureConnection(connection)) {
                            outputStream = new BufferedOutputStream(connection.getOutputStream());
                            String data = eventData.serialize();
                            // getBytes() without a charset encodes with the platform default
                            // charset.
                            outputStream.write(data.getBytes());
                            outputStream.flush();
                            Log.d("a", "Sending the event data: " + data);

                            int responseCode = connection.getResponseCode();
                            Log.d("a", "Response code received : " + responseCode);

                            // A response body is read only for code 200, with a single read into
                            // the 1024-byte buffer.
                            if (responseCode == 200) {
                                byte[] buffer = new byte[1024];
                                inputStream = new BufferedInputStream(connection.getInputStream());
                                inputStream.read(buffer);
                                Log.d("a", "Response received: " + new String(buffer));
                            }
                        }
                    } catch (RuntimeException | IOException e) {
                        Log.e("a", "Error in sendData: ", e);
                    } finally {
                        sender.closeAll(inputStream, outputStream, connection);
                    }
                    break;
                }
                // Cases 5 and 6 pass their casts straight to a static call and add no handling of
                // their own.
                case 5:
                    a6_2.a((String) argument, (Runnable) payload);
                    break;
                case 6:
                    c2_2.a((c2_2) argument, (JSONObject) payload);
                    break;
                case 7: {
                    ArrayList callbacks = (ArrayList) argument;
                    RequestBatch requests = (RequestBatch) payload;

                    // Every per-request callback gets its result, in list order, before any batch
                    // callback hears that the batch completed. An element that is not a Pair of
                    // callback and result throws ClassCastException.
                    for (Pair pair : (ArrayList<Pair>) callbacks) {
                        GraphRequest.b_2 callback = (GraphRequest.b_2) pair.first;
                        callback.b((GraphResult) pair.second);
                    }

                    for (RequestBatch.BatchCallback batchCallback : requests.callbacks) {
                        batchCallback.onBatchCompleted(requests);
                    }
                    break;
                }
                case 8: {
                    final String key = (String) argument;
                    final String value = (String) payload;
                    // Skipped entirely when CrashGuard reports the class disabled, and any
                    // throwable inside goes to CrashGuard.handleThrowable instead of leaving run.
                    if (!CrashGuard.isDisabled(com.facebook.appevents.u_2.class)) {
                        try {
                            // When the flag c reads false, a.b() is called before the preferences
                            // in b are used.
                            if (!com.facebook.appevents.u_2.c.get()) {
                                com.facebook.appevents.u_2.a.b();
                            }
                            SharedPreferences sharedPreferences = com.facebook.appevents.u_2.b;
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background.
                            sharedPreferences.edit().putString(key, value).apply();
                        } catch (Throwable th) {
                            CrashGuard.handleThrowable(th, com.facebook.appevents.u_2.class);
                        }
                    }
                    break;
                }
                case 9: {
                    String applicationId = (String) argument;
                    com.facebook.appevents.d event = (com.facebook.appevents.d) payload;
                    // The guards nest: a failure in transform is handled against EventTransformer,
                    // so the outer EventForwarder handler only sees failures around that call,
                    // such as building the one-element list.
                    if (!CrashGuard.isDisabled(EventForwarder.class)) {
                        try {
                            EventTransformer transformer = EventTransformer.INSTANCE;
                            List list = CollectionUtils.listOf(event);
                            if (!CrashGuard.isDisabled(EventTransformer.class)) {
                                try {
                                    transformer.transform(EventTransformer.EventType.CUSTOM_APP_EVENTS, applicationId, list);
                                } catch (Throwable th) {
                                    CrashGuard.handleThrowable(th, EventTransformer.class);
                                }
                            }
                        } catch (Throwable th) {
                            CrashGuard.handleThrowable(th, EventForwarder.class);
                        }
                    }
                    break;
                }
                case 10: {
                    JobService service = (JobInfoSchedulerService) argument;
                    JobParameters parameters = (JobParameters) payload;
                    // Passing false reports the job as done without asking the scheduler to
                    // reschedule it.
                    service.jobFinished(parameters, false);
                    break;
                }
                case 11: {
                    PlayerCore player = (PlayerCore) argument;
                    PlayerInternal.InfoUpdate update = (PlayerInternal.InfoUpdate) payload;
                    // The compound assignment yields the count after subtraction. With 3 pending
                    // and an update carrying 2 acks, 1 remains and only the reasons are recorded.
                    // The next update with 1 ack brings the count to 0 and applies the state.
                    int remainingAcks = player.pendingAcks -= update.acks;
                    boolean hasDiscontinuity = update.hasDiscontinuity;
                    boolean positionChanged = true;
                    // Reasons are stored on the player even while acks remain, so they carry over
                    // to the update that finally applies.
                    if (hasDiscontinuity) {
                        player.pendingDiscontinuityReason = update.discontinuityReason;
                        player.pendingDiscontinuity = true;
                    }
                    if (update.hasPlayReason) {
                        player.pendingPlayReason = update.playReason;
                    }
                    if (remainingAcks == 0) {
                        MediaTimeline timeline = update.state.timeline;
                        // Going from a non-empty timeline to an empty one resets the masked index
                        // to -1 and the masked position to 0.
                        if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                            player.maskedIndex = -1;
                            player.maskedPosition = 0L;
                        }
                        if (!timeline.isEmpty()) {
                            // A non-empty timeline is cast to CompositeTimeline, and its child
                            // timelines are matched to holders one to one by index; checkState
                            // fails when the counts differ.
                            List list = Arrays.asList(((CompositeTimeline) timeline).timelines);
                            Checks.checkState(list.size() == player.holders.size());
                            for (int i = 0; i < list.size(); i++) {
                                player.holders.get(i).timeline = (MediaTimeline) list.get(i);
                            }
                        }
                        // position keeps this constant unless a pending discontinuity with a
                        // changed position sets it.
                        long position = -9223372036854775807L;
                        if (player.pendingDiscontinuity) {
                            // The same period with a start position equal to the current position
                            // counts as no position change.
                            if (update.state.periodId.equals(player.playbackState.periodId)
                                    && update.state.startPosition == player.playbackState.currentPosition) {
                                positionChanged = false;
                            }
                            if (positionChanged) {
                                // In a non-empty timeline, non-ad periods go through
                                // resolvePosition; ad periods or an empty timeline use the raw
                                // start position.
                                if (!timeline.isEmpty() && !update.state.periodId.isAd()) {
                                    PlaybackState state = update.state;
                                    position = player.resolvePosition(timeline, state.periodId, state.startPosition);
                                } else {
                                    position = update.state.startPosition;
                                }
                            }
                        } else {
                            position = -9223372036854775807L;
                            positionChanged = false;
                        }
                        // Cleared before updateState, so one stored discontinuity feeds exactly
                        // one applied update.
                        player.pendingDiscontinuity = false;
                        player.updateState(update.state, 1, player.pendingPlayReason, false, positionChanged,
                                player.pendingDiscontinuityReason, position, -1);
                    }
                    break;
                }
                case 12: {
                    PlayerInternal playerInternal = (PlayerInternal) argument;
                    PendingMessage message = (PendingMessage) payload;
                    try {
                        // Delivered on the thread running this task. A PlayerException is logged
                        // and wrapped in a RuntimeException, which the outer catch passes on
                        // unchanged.
                        playerInternal.deliverMessage(message);
                    } catch (PlayerException e) {
                        Logger.logError("ExoPlayerImplInternal",
                                "Unexpected error delivering message on external thread.", e);
                        throw new RuntimeException(e);
                    }
                    break;
                }
                case 13: {
                    // Cases 13, 14 and 16 hand their payload to the listener held by the task
                    // object in argument.
                    AudioRendererListener.LoadErrorTask loadErrorTask = (AudioRendererListener.LoadErrorTask) argument;
                    String text = (String) payload;
                    loadErrorTask.listener.onDecoderReleased(text);
                    break;
                }
                case 14: {
                    AudioRendererListener.LoadErrorTask loadErrorTask2 = (AudioRendererListener.LoadErrorTask) argument;
                    DecoderStats decoderStats = (DecoderStats) payload;
                    loadErrorTask2.listener.onDisabled(decoderStats);
                    break;
                }
                case 15: {
                    com.google.android.exoplayer2.drm.e_2.a_2 eventListener =
                            (com.google.android.exoplayer2.drm.e_2.a_2) argument;
                    ((com.google.android.exoplayer2.drm.e_2) payload).s(eventListener.a, eventListener.b);
                    break;
                }
                case 16: {
                    VideoRendererListener.ErrorReportTask errorReportTask = (VideoRendererListener.ErrorReportTask) argument;
                    DecoderStats decoderStats2 = (DecoderStats) payload;
                    // Takes the stats lock once so earlier updates are visible on this thread
                    synchronized (decoderStats2) {
                    }
                    errorReportTask.listener.onDisabled(decoderStats2);
                    break;
                }
                case 17: {
                    LazyValueSet valueSet = (LazyValueSet) argument;
                    ProvidedValue providedValue = (ProvidedValue) payload;
                    // The null check and the add or queue both run under the set's lock. Once
                    // values exists, the provider is resolved now and its value added; before
                    // that, the provider is queued in pendingProviders unresolved.
                    synchronized (valueSet) {
                        if (valueSet.values != null) {
                            valueSet.values.add(providedValue.get());
                        } else {
                            valueSet.pendingProviders.add(providedValue);
                        }
                    }
                    break;
                }
                case 18: {
                    Map.Entry entry = (Map.Entry) argument;
                    Event event = (Event) payload;
                    ((EventHandler) entry.getKey()).handle(event);
                    break;
                }
                default: {
                    // Any taskType without its own case lands here.
                    ResultTask resultTask = (ResultTask) argument;
                    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) payload;
                    try {
                        // An Exception from compute is stored through setException, but an Error
                        // is not caught here and goes to the outer catch.
                        taskCompletionSource.setResult(resultTask.compute());
                    } catch (Exception e) {
                        taskCompletionSource.setException(e);
                    }
                }
            }
        } catch (Throwable th) {
            // Passes the throwable on unchanged; rethrow never returns, so the throw keyword only
            // satisfies the compiler.
            throw rethrow(th);
        }
    }
}
