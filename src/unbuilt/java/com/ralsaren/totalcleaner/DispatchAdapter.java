// Library-only parts of DispatchAdapter (com/ralsaren/totalcleaner/DispatchAdapter.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/DispatchAdapter.java.
package com.ralsaren.totalcleaner;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Handler;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import app.analytics.AnalyticsHelper;
import billing.BillingErrors;
import billing.BillingResponse;
import billing.ConsumeCall;
import billing.ConsumeRequest;
import billing.ConsumeTimeout;
import billing.PurchasesListener;
import campaigns.AnalyticsEvent;
import campaigns.EventEntry;
import campaigns.MessageProvider;
import codec.CodecCounters;
import components.ComponentRegistry;
import deferred.ProvidedValue;
import deferred.ValueSource;
import encoding.EventLogTag;
import eventstore.ContextEventRepository;
import eventstore.EventRowReader;
import eventstore.PersistedEvent;
import eventstore.SimplePersistedEvent;
import logging.Log2;
import media.AppVersion;
import media.PlayerEvents;
import messaging.DismissTracker;
import messaging.DisplayController;
import messaging.ExecutorHolder;
import messaging.ImpressionStorage;
import messaging.ItemHolder;
import messaging.ItemPublisher;
import messaging.ItemSource;
import messaging.ProviderHolder;
import model.InAppMessage;
import model.Message3;
import model.MessageAction;
import playback.SessionListener;
import player.MediaEventListener;
import player.PlaybackInfo;
import proto.FieldMap;
import proto.MessageBase;
import app.tracker2.ResponseCallback;
import rx.Condition;
import rx.TaskCallback;
import rx.TaskFailureCallback;
import scheduling.UploadWorker;
import source.TrackGroupArray;
import sync.SyncGuard;
import text.TextUtil;
import tracker.Tracker;
import app.tracker.TrackerLog;
import trackselection.TrackSelectionHelper;
import transport.EventParams;
import transport.TransportEvent;
import utils.JsonUtils;

/**
 * The same target, payload and kind fields serve every callback interface here. Each method casts
 * them to the types its interface needs, and apply, invoke and run choose their branch from kind,
 * so a given instance only makes sense for the one callback it was built for.
 */
public final class DispatchAdapter implements SyncGuard.GuardedWork, ContextEventRepository.EventListener, PlayerEvents.EventListenerA, TrackSelectionHelper.TrackSelectionOptions.OptionsListener, ValueSource.ValueListener, TaskCallback, TaskFailureCallback, Condition {
    @Override
    public Object apply(Object obj) {
        // Three branches share apply: kind 3 reads a page of events for one context together with
        // their metadata, kind 12 rewrites the stored impressions without the cleared keys, and
        // every other kind raises the count of one ItemSource inside an ItemHolder.
        switch (this.kind) {
            case 3:
                ContextEventRepository contextEventRepository = (ContextEventRepository) this.target;
                EventParams eventParams = (EventParams) this.payload;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                EventLogTag eventLogTag = ContextEventRepository.defaultTag;
                Objects.requireNonNull(contextEventRepository);
                ArrayList events = new ArrayList();
                // With no context id the events query is skipped and the list stays empty, but the
                // metadata lookup below still runs.
                Long contextId = contextEventRepository.getContextId(database, eventParams);
                if (contextId != null) {
                    // At most config.getPageSize() rows are read for this context. EventRowReader
                    // is given the events list to fill, and its entries are read back as
                    // PersistedEvent below.
                    ContextEventRepository.readCursor(database.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(contextEventRepository.config.getPageSize())), new EventRowReader(contextEventRepository, events, eventParams));
                }
                HashMap metadataByEvent = new HashMap();
                // Builds the id list by hand, with commas only between ids: events with ids 5, 7
                // and 9 give event_id IN (5,7,9).
                StringBuilder selection = new StringBuilder("event_id IN (");
                for (int index = 0; index < events.size(); index++) {
                    selection.append(((PersistedEvent) events.get(index)).getId());
                    if (index < events.size() - 1) {
                        selection.append(',');
                    }
                }
                selection.append(')');
                Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
                try {
                    // Rows are grouped by event id into one set per event, so several metadata
                    // rows for the same event end up together.
                    while (query.moveToNext()) {
                        long eventId = query.getLong(0);
                        Set set = (Set) metadataByEvent.get(eventId);
                        if (set == null) {
                            set = new HashSet();
                            metadataByEvent.put(eventId, set);
                        }
                        set.add(new ContextEventRepository.MetadataEntry(query.getString(1), query.getString(2), null));
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading a row
                    // throws.
                    query.close();
                }
                // Attach the loaded metadata to each event that has some.
                ListIterator listIterator = events.listIterator();
                while (listIterator.hasNext()) {
                    PersistedEvent persistedEvent = (PersistedEvent) listIterator.next();
                    // Events with no metadata rows are left as they are.
                    if (metadataByEvent.containsKey(persistedEvent.getId())) {
                        TransportEvent.Builder eventBuilder = persistedEvent.getEvent().toBuilder();
                        for (ContextEventRepository.MetadataEntry entry : (Set<ContextEventRepository.MetadataEntry>) metadataByEvent.get(persistedEvent.getId())) {
                            eventBuilder.addMetadata(entry.name, entry.value);
                        }
                        // The event is rebuilt with its metadata added and swapped in place
                        // through the iterator, so it keeps its id, its context and its position
                        // in the list.
                        listIterator.set(new SimplePersistedEvent(persistedEvent.getId(), persistedEvent.getContext(), eventBuilder.build()));
                    }
                }
                return events;
            case 12:
                ImpressionStorage impressionStorage = (ImpressionStorage) this.target;
                HashSet clearedKeys = (HashSet) this.payload;
                // obj is the impressions list currently stored; this branch returns the
                // doOnComplete result of writing its filtered copy.
                AnalyticsEvent existingImpressions = (AnalyticsEvent) obj;
                AnalyticsEvent defaultImpressions = ImpressionStorage.defaultImpressions;
                Objects.requireNonNull(impressionStorage);
                AnalyticsHelper.log("Existing impressions: " + existingImpressions.toString());
                MessageBase.Builder impressionsBuilder = AnalyticsEvent.newBuilder();
                // Keep only the impressions whose key was not cleared.
                for (EventEntry entry : existingImpressions.getEntries()) {
                    // Only entries whose key is absent from clearedKeys survive: stored keys a, b
                    // and c with b cleared leave a and c. copyOnWrite precedes each direct write
                    // to the builder's instance, the same order the default branch keeps.
                    if (!clearedKeys.contains(entry.getKey())) {
                        impressionsBuilder.copyOnWrite();
                        AnalyticsEvent.addEntry((AnalyticsEvent) impressionsBuilder.instance, entry);
                    }
                }
                MessageBase clearedImpressions = (AnalyticsEvent) impressionsBuilder.build();
                AnalyticsHelper.log(TextUtil.newBuilder("New cleared impression list: ").append(clearedImpressions.toString()).toString());
                // CallbackAdapter kind 8 gets the storage and the new list, to run once the write
                // completes.
                return impressionStorage.storageClient.write(clearedImpressions).doOnComplete(new CallbackAdapter(impressionStorage, clearedImpressions, 8));
            default:
                ItemHolder itemHolder = (ItemHolder) this.target;
                Message3 limit = (Message3) this.payload;
                ItemSource itemSource = (ItemSource) obj;
                ItemHolder defaultHolder = ItemPublisher.defaultHolder;
                // A copy of the source is built with its items map cleared and its count raised by
                // one, say from 2 to 3, and the holder's map then stores that copy under the
                // limit's key.
                MessageBase.Builder sourceBuilder = ItemSource.toBuilder(itemSource);
                sourceBuilder.copyOnWrite();
                ItemSource.clearItemsMap((ItemSource) sourceBuilder.instance);
                long count = itemSource.getCount() + 1;
                sourceBuilder.copyOnWrite();
                ItemSource.setCount((ItemSource) sourceBuilder.instance, count);
                ItemSource updatedSource = (ItemSource) sourceBuilder.build();
                MessageBase.Builder holderBuilder = ItemHolder.toBuilder(itemHolder);
                String key = limit.getKey();
                // A null key throws NullPointerException before the holder's map is touched.
                java.util.Objects.requireNonNull(key);
                holderBuilder.copyOnWrite();
                ((FieldMap) ItemHolder.getMutableMap((ItemHolder) holderBuilder.instance)).put(key, updatedSource);
                return (ItemHolder) holderBuilder.build();
        }
    }

    @Override
    public List buildTrackInfos(int groupIndex, TrackGroupArray trackGroupArray, int[] supports) {
        TrackSelectionHelper.TrackProvider trackProvider = (TrackSelectionHelper.TrackProvider) this.target;
        int[] mixedSupports = (int[]) this.payload;
        com.google.common.collect.d0_2<Integer> ordering = TrackSelectionHelper.ORDERING;
        int mixedSupport = mixedSupports[groupIndex];
        int viewportWidth = trackProvider.viewportWidth;
        int viewportHeight = trackProvider.viewportHeight;
        int maxPixels = Integer.MAX_VALUE;
        // Find the smallest track that still fills the viewport.
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            for (int index = 0; index < trackGroupArray.length; index++) {
                MediaEventListener format = trackGroupArray.formats[index];
                int width = format.width;
                // Tracks without a positive width and height take no part in choosing the limit.
                if (width > 0) {
                    int height = format.height;
                    if (height > 0) {
                        Point point = new Point(viewportWidth, viewportHeight);
                        // When the viewport may rotate and the track's orientation differs from
                        // it, the viewport is swapped: a 1080x1920 viewport becomes 1920x1080 for
                        // a 1920x1080 track.
                        if (trackProvider.viewportOrientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                            point.set(viewportHeight, viewportWidth);
                        }
                        // Cross-multiplying compares aspect ratios without dividing. A track at
                        // least as wide, relative to its height, as the viewport is fitted to the
                        // viewport width; a narrower one is fitted to its height. For a 1920x1080
                        // viewport and a 1280x720 track, 1280*1080 equals 1920*720, so the first
                        // branch applies and, since the division is exact, the fitted size is 1920
                        // by 1080.
                        if (width * point.y >= point.x * height) {
                            Point fitted = new Point(point.x, AppVersion.ceilDivide(point.x * height, width));
                            int pixels = format.width * format.height;
                            // A track qualifies when each side reaches 98% of the fitted size,
                            // truncated to int. For 1920x1080 that is 1881 by 1058, which a
                            // 1920x1080 track passes and a 1280x720 track fails; the smallest
                            // qualifying pixel count is kept.
                            if (format.width >= ((int) (fitted.x * 0.98f)) && format.height >= ((int) (fitted.y * 0.98f)) && pixels < maxPixels) {
                                maxPixels = pixels;
                            }
                        } else {
                            Point fitted = new Point(AppVersion.ceilDivide(point.y * width, height), point.y);
                            int pixels = format.width * format.height;
                            if (format.width >= ((int) (fitted.x * 0.98f)) && format.height >= ((int) (fitted.y * 0.98f)) && pixels < maxPixels) {
                                maxPixels = pixels;
                            }
                        }
                    }
                }
            }
        }
        com.google.common.collect.a_2 emptyList = com.google.common.collect.p_2.b;
        com.google.common.collect.h_2.b(4, "initialCapacity");
        Object[] elements = new Object[4];
        int size = 0;
        for (int index = 0; index < trackGroupArray.length; index++) {
            MediaEventListener format = trackGroupArray.formats[index];
            int width = format.width;
            int height;
            // A width or height of -1 gives a pixel count of -1, so such a track counts as within
            // the limit only when no limit was found.
            int pixelCount = width != -1 && (height = format.height) != -1 ? width * height : -1;
            // With maxPixels at 2073600, a 1280x720 track is within the limit and a 3840x2160
            // track is not.
            boolean withinMaxPixels = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
            TrackSelectionHelper.VideoTrackInfo trackInfo = new TrackSelectionHelper.VideoTrackInfo(groupIndex, trackGroupArray, index, trackProvider, supports[index], mixedSupport, withinMaxPixels);
            int newSize = size + 1;
            // The array starts with room for four and is replaced by a larger copy when the next
            // track would not fit; elements and size together mark the filled slots handed on
            // below.
            if (elements.length < newSize) {
                elements = Arrays.copyOf(elements, com.google.common.collect.n_2.b_2.b(elements.length, newSize));
            }
            elements[size] = trackInfo;
            size = newSize;
        }
        return com.google.common.collect.p_2.m(elements, size);
    }

    @Override
    public boolean test(Object obj) {
        // True when the source has expired for this limit or its count is still below
        // limit.getLimit(): with a limit of 3, a count of 2 passes, while a count of 3 passes only
        // if the source has expired.
        ItemPublisher itemPublisher = (ItemPublisher) this.target;
        Message3 limit = (Message3) this.payload;
        ItemSource itemSource = (ItemSource) obj;
        ItemHolder defaultHolder = ItemPublisher.defaultHolder;
        return itemPublisher.isExpired(itemSource, limit) || itemSource.getCount() < limit.getLimit();
    }

    @Override
    public Object execute() {
        UploadWorker uploadWorker = (UploadWorker) this.target;
        EventParams eventParams = (EventParams) this.payload;
        // Loads the stored events for eventParams from the worker's store and returns them as they
        // come.
        return uploadWorker.store.loadEvents(eventParams);
    }

    @Override
    public void invoke(Object obj) {
        // Delivers one session event to the SessionListener passed in: kind 4 sends a
        // PlaybackInfo, kind 5 sends codec counters, and any other kind treats the payload as an
        // Exception.
        switch (this.kind) {
            case 4:
                SessionListener.SessionTarget playbackTarget = (SessionListener.SessionTarget) this.target;
                PlaybackInfo playbackInfo = (PlaybackInfo) this.payload;
                ((SessionListener) obj).onPlaybackInfo(playbackTarget, playbackInfo);
                return;
            case 5:
                SessionListener.SessionTarget countersTarget = (SessionListener.SessionTarget) this.target;
                CodecCounters counters = (CodecCounters) this.payload;
                SessionListener sessionListener = (SessionListener) obj;
                // Counters go out through two calls in this order, the second with a fixed 1.
                sessionListener.onCountersReady(countersTarget, counters);
                sessionListener.onCounters(countersTarget, 1, counters);
                return;
            default:
                SessionListener.SessionTarget errorTarget = (SessionListener.SessionTarget) this.target;
                Exception exc = (Exception) this.payload;
                ((SessionListener) obj).onException(errorTarget, exc);
                return;
        }
    }

    @Override
    public void onProvided(ProvidedValue providedValue) {
        ValueSource.ValueListener valueListener = (ValueSource.ValueListener) this.target;
        ValueSource.ValueListener secondListener = (ValueSource.ValueListener) this.payload;
        int registryState = ComponentRegistry.state;
        // Passes the provided value to two listeners, target first and payload second; if the
        // first throws, the second is never called.
        valueListener.onProvided(providedValue);
        secondListener.onProvided(providedValue);
    }

    @Override
    public void run() {
        // kind 9 stores a provider on its holder, kind 10 handles an action on the shown message,
        // and any other kind caches an impressions list in storage.
        switch (this.kind) {
            case 9:
                ProviderHolder providerHolder = (ProviderHolder) this.target;
                providerHolder.provider = (MessageProvider) this.payload;
                return;
            case 10:
                DisplayController displayController = (DisplayController) this.target;
                MessageAction action = (MessageAction) this.payload;
                DismissTracker dismissTracker = displayController.dismissTracker;
                InAppMessage inAppMessage = displayController.message;
                Objects.requireNonNull(dismissTracker);
                // Test messages skip the installation-id lookup and the fiam_action event but
                // still reach the listeners below.
                if (!inAppMessage.metadata.testMessage) {
                    dismissTracker.installations.getId().addOnSuccessListener(new CallbackAdapter(dismissTracker, inAppMessage, 10));
                    dismissTracker.logEvent(inAppMessage, "fiam_action", true);
                }
                // Each registered listener job gets its own BindResultRunnable kind 2, holding the
                // message and the action, run on the shared executor. A null job throws before it
                // runs, and no later job is queued.
                for (ExecutorHolder.JobInstance jobInstance : dismissTracker.callbacks.listeners.values()) {
                    ThreadPoolExecutor threadPoolExecutor = ExecutorHolder.EXECUTOR;
                    Objects.requireNonNull(jobInstance);
                    threadPoolExecutor.execute(new BindResultRunnable(jobInstance, inAppMessage, action, 2));
                }
                return;
            default:
                ImpressionStorage storage = (ImpressionStorage) this.target;
                AnalyticsEvent analyticsEvent = (AnalyticsEvent) this.payload;
                AnalyticsEvent storedDefault = ImpressionStorage.defaultImpressions;
                storage.cacheImpressions(analyticsEvent);
                return;
        }
    }
    // The consume call as the billing library did it inside consumePurchases (now onQueryPurchasesResponse), replaced
    // there by billingClient.consumeAsync(ConsumeParams, ActionDispatcher code 0).
    public void consumePurchases(BillingResponse billingResult, List list) {
        MainActivity mainActivity = (MainActivity) this.target;
        com.android.billingclient.api.a_2 billingClient = (com.android.billingclient.api.a_2) this.payload;
        int stateFlags = MainActivity.stateFlags;
        // Each purchase gets its own PurchaseHandler code 0 and a ConsumeRequest carrying its
        // token; an empty list does nothing.
        for (Purchase purchase : (List<Purchase>) list) {
            String purchaseToken = purchase.b();
            ConsumeRequest params = new ConsumeRequest();
            params.token = purchaseToken;
            PurchaseHandler handler = new PurchaseHandler(mainActivity, purchase, 0);
            com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) billingClient;
            // When client.b() is false, the handler is answered at once with
            // BillingErrors.DISCONNECTED. Otherwise client.h receives a ConsumeCall, 30000L and a
            // ConsumeTimeout, and only a null return from it makes the handler get client.f()
            // right away.
            if (client.b()) {
                if (client.h(new ConsumeCall(client, params, handler), 30000L, new ConsumeTimeout(handler, params, 0), client.d()) != null) {
                    continue;
                } else {
                    handler.handlePurchaseResult(client.f(), params.token);
                }
            } else {
                handler.handlePurchaseResult(BillingErrors.DISCONNECTED, params.token);
            }
        }
    }
}
