// Library-only parts of ActionRunner (com/ralsaren/totalcleaner/ActionRunner.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/ActionRunner.java.
package com.ralsaren.totalcleaner;

import com.appodeal.ads.m6_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

// Common class for taking various actions in different types of listeners
// (api, handlers, callbacks, etc.)
public final class ActionRunner implements c8.SyncGuard.GuardedBlock,
    t9.PlayerEvents.EventListenerA, ci.TaskCallback, ci.TaskFailureCallback, OnSuccessListener, Continuation {

    /**
     * Decides whether a Firebase message may pass for the given trigger. Exempt messages, and any
     * trigger other than an exact, case-sensitive "ON_FOREGROUND", pass straight through as a
     * one-item Maybe. Foreground triggers for non-exempt messages go through the limiter first,
     * and in that case triggerType must be non-null.
     */
    @Override
    public Object apply(Object task) {
        jd.MessageStreamManager source = (jd.MessageStreamManager) target;
        String triggerType = (String) argument;
        je.FirebaseMessage firebaseMessage = (je.FirebaseMessage) task;

        xh.Task2 maybeMessage;
        // Foreground triggers are checked against the limits before the message passes.
        if (!firebaseMessage.isExempt() && triggerType.equals("ON_FOREGROUND")) {
            jd.LimiterClient limiter = source.limiter;
            nd.LimitConfig limit = source.limit;
            // When the limiter has no stored limits, the default instance stands in. The limits
            // are then mapped with this limiter and limit and filtered by CallbackRunner kind 13.
            xh.Task2 limits = limiter.getLimits()
                    .orElse(xh.Task2.just(jd.LimitDefaults.defaultInstance()))
                    .map(new jd.LimitMapper(limiter, limit))
                    .filter(new CallbackRunner(limiter, limit, 13));
            ji.MaybeToStream stream = new ji.MaybeToStream<>(limits);
            jd.LimitPredicate predicate = jd.LimitPredicate.INSTANCE;
            // The predicate is tested against the limits. If that check errors, ErrorResume
            // replaces the error with FALSE, so a failure in the limit check does not fail the
            // message stream.
            li.AnyMatch anyMatch = new li.AnyMatch<>(stream, predicate);
            Boolean fallback = Boolean.FALSE;
            Objects.requireNonNull(fallback, "value is null");
            li.JustSingle fallbackSingle = new li.JustSingle<>(fallback);
            ei.FunctionFactory.ConstantFunction fallbackFunction =
                    new ei.FunctionFactory.ConstantFunction<>(fallbackSingle);
            li.ErrorResume limited = new li.ErrorResume<>(anyMatch, fallbackFunction);
            kc.BooleanFilter notLimited = kc.BooleanFilter.INSTANCE;
            // The boolean then goes through BooleanFilter, and only a value that it lets through
            // is mapped back to the message by ConstantMapper kind 16.
            maybeMessage = new ji.FilterSingle<>(limited, notLimited)
                    .map(new r0.ConstantMapper(firebaseMessage, 16));
        } else {
            maybeMessage = new ji.JustMaybe<>(firebaseMessage);
        }

        return maybeMessage;
    }

    /**
     * Kind 1 returns the stored events for the given context. Every other kind expects a map from
     * String keys to Integer counts, records each count as dropped with reason INVALID_PAYLOD, and
     * returns null. An empty map records nothing, and a value that is not an Integer throws
     * ClassCastException.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 1: {
                a8.EventUploader uploader = (a8.EventUploader) target;
                t7.EventContext context =
                        (t7.EventContext) argument;
                return uploader.eventStore.loadEvents(context);
            }
            default: {
                a8.EventUploader uploader = (a8.EventUploader) target;
                Map droppedCounts = (Map) argument;

                for (Map.Entry entry : (Set<Map.Entry>) droppedCounts.entrySet()) {
                    uploader.metricsStore.recordDropped(((Integer) entry.getValue()).intValue(),
                            x7.DroppedEvent.Reason.INVALID_PAYLOD,
                            (String) entry.getKey());
                }
                return null;
            }
        }
    }

    /**
     * Passes the event in argument to the listener method that kind selects: 3 for format, 4 for
     * load info, 5 for playback state, and any other kind for a String message. The listener must
     * be a SessionListener, otherwise the cast throws.
     */
    @Override
    public void invoke(Object listener) {
        switch (kind) {
            case 3: {
                g8.SessionListener.EventInfo coord = (g8.SessionListener.EventInfo) target;
                f8.FormatInfo event =
                        (f8.FormatInfo) argument;
                ((g8.SessionListener) listener).onFormat(coord, event);
                return;
            }
            case 4: {
                g8.SessionListener.EventInfo coord = (g8.SessionListener.EventInfo) target;
                c9.LoadInfo event =
                        (c9.LoadInfo) argument;
                ((g8.SessionListener) listener).onLoadInfo(coord, event);
                return;
            }
            case 5: {
                g8.SessionListener.EventInfo coord = (g8.SessionListener.EventInfo) target;
                f8.PlaybackState event =
                        (f8.PlaybackState) argument;
                ((g8.SessionListener) listener).onPlaybackState(coord, event);
                return;
            }
            default: {
                g8.SessionListener.EventInfo coord = (g8.SessionListener.EventInfo) target;
                String time =
                        (String) argument;
                ((g8.SessionListener) listener).onMessage(coord, time);
                return;
            }
        }
    }

    /**
     * Logs a click for the message once the installation id arrives. The builder is created with
     * that id, prepared, given CLICK_EVENT_TYPE, then built, serialized and handed to the logger.
     */
    @Override
    public void onSuccess(Object installationIdResult) {
        jd.MetricsClient action = (jd.MetricsClient) target;
        nd.InAppMessage inAppMessage = (nd.InAppMessage) argument;
        String installationId = (String) installationIdResult;

        jd.MetricsClient.EventLogger logger = action.logger;
        zc.EventType eventType = zc.EventType.CLICK_EVENT_TYPE;
        le.ProtoMessage.Builder builder = action.createEventBuilder(inAppMessage, installationId);
        // prepare runs before the event type is written directly into builder.instance.
        builder.prepare();
        zc.EngagementEvent.setEventType((zc.EngagementEvent) builder.instance, eventType);

        // Finally, serialize and dispatch the event.
        byte[] bytes = ((zc.EngagementEvent) builder.build()).toByteArray();
        ((ListenerAdapter) logger).logEvent(bytes);
    }

    /**
     * Kind 7 handles a dismiss of the displayed message; any other kind emits argument through the
     * event emitter.
     */
    @Override
    public void run() {
        switch (kind) {
            case 7: {
                jd.DisplayController displayController = (jd.DisplayController) target;
                zc.DismissEvent.Type dismissType = (zc.DismissEvent.Type) argument;

                jd.MetricsClient metricsClient = displayController.metricsClient;
                nd.InAppMessage message = displayController.message;
                // Test messages skip the metrics logging. For other messages, logging waits for
                // the installation id and then runs ListenerRunner kind 6 with the dismiss type.
                if (!message.metadata.testMessage) {
                    metricsClient.installations.getId().addOnSuccessListener(
                            new ListenerRunner(metricsClient, message, dismissType, 6));
                }
                // Every registered listener is notified on the shared executor, whether or not the
                // message is a test message, and without waiting for the id fetch above.
                for (jd.ListenerManager.ListenerEntry entry : metricsClient.listenerManager.listeners.values()) {
                    ThreadPoolExecutor executor = jd.ListenerManager.executor;
                    executor.execute(new m6_2(entry, message, dismissType, 5));
                }
                return;
            }
            default: {
                jd.EventEmitter timeSource = (jd.EventEmitter) target;
                ke.Event event = (ke.Event) argument;
                timeSource.emit(event);
                return;
            }
        }
    }

    /**
     * Removes the device id from the pending requests while holding the lock on that object. It
     * then returns the incoming task itself, so the chain continues with that task's result
     * unchanged.
     */
    @Override
    public Object then(Task task) {
        vd.PendingRequests tokenSource = (vd.PendingRequests) target;
        String deviceId = (String) argument;

        synchronized (tokenSource) {
            tokenSource.requests.remove(deviceId);
        }
        return task;
    }
}
