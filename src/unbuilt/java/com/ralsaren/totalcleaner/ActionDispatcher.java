// Library-only parts of ActionDispatcher (com/ralsaren/totalcleaner/ActionDispatcher.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/ActionDispatcher.java.
package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.model.MessageType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import app.analytics.AnalyticsHelper;
import billing.BillingOutcome;
import billing.ConsumeListener;
import callbacks.StreamCallback;
import campaign.CampaignInfo;
import campaigns.CampaignImpressions;
import campaigns.FetchResponse;
import checks.Checks;
import consumers.CacheCallback;
import content.CampaignContent;
import display.FiamManager;
import enums.EnumValues;
import fiam.CampaignCacheClient;
import fiam.ClientCallback;
import fiam.Counter;
import fiam.DisplayHandler;
import fiam.ExperimentHelper;
import fiam.ImpressionClient;
import fiam.LimitStore;
import fiam.LimiterCheck;
import fiam.LimiterClient;
import fiam.ListenerManager;
import fiam.MessageStreamManager;
import fiam.MetricsClient;
import fiam.StreamLogging;
import functions.ReactiveAction;
import functions.ReactiveFunction;
import jobs.IndexedJob;
import listeners.Flags;
import listeners.ListenerGroup;
import logging.Logger;
import logging.AppLog;
import maybes.EmptyMaybe;
import maybes.FallbackMaybe;
import maybes.FilteredMaybe;
import maybes.JustMaybe;
import maybes.MappedMaybe;
import messages.BannerContent;
import messages.CardContent;
import messages.DisplayCallbacks;
import messages.ExperimentPayload;
import messages.ImageOnlyContent;
import messages.MessageContent;
import messages.ModalContent;
import model.ActionModel;
import model.BannerModel;
import model.CardModel;
import model.ImageModel;
import model.ImageOnlyModel;
import model.LimitModel;
import model.MessageModel;
import model.ModalModel;
import model.ModelConverter;
import model.TextModel;
import model.TriggeredModel;
import model.UnsupportedModel;
import persistence.DismissLogListener;
import persistence.EventStoreDatabase;
import playback.MediaInfo;
import playback.PlaybackEvent;
import playback.PlaybackSettings;
import playback.PlaybackState;
import playback.PlayerImpl;
import playback.Source;
import playeranalytics.SetPercentSynchronizer;
import playeranalytics.SourceChangeListener;
import predicates.ValidResponseFilter;
import purchases.PurchaseRecord;
import purchases.PurchaseSender;
import pushservice.IntentDispatcher;
import pushservice.SyncExecutor;
import reactive.MaybeStream;
import reports.SessionReport;
import streams.ChainedStream;
import streams.FallbackStream;
import streams.FilteredStream;
import streams.JustStream;
import streams.MappedStream;
import tasks.IndexedTask;
import tracking.EventTracker;
import trackselection.SelectionArray;
import trackselection.TrackChooser;
import tracks.TrackSet;
import transport.DataEncoding;
import transport.ScheduleCallback;
import transportcontext.TransportKey;
import util.LogUtil;
import util.StringUtil;
import util.TaskUtil;

/**
 * Routes many different callbacks through one class: every overridden method casts the stored
 * fields eventType and eventParams to the types its code or interface expects, and several methods
 * also branch on the stored code. A value of the wrong type for the chosen code fails with
 * ClassCastException at the cast, before any work is done. The code and both stored values must
 * therefore be chosen together when an instance is created, since nothing checks them until a
 * method runs.
 */
public final class ActionDispatcher implements EventStoreDatabase.StoreFunction,
        ListenerGroup.Notification, ListenerGroup.FinishedCallback, TrackChooser.Candidate.Creator, ScheduleCallback,
        FirebaseInAppMessagingDisplay, ReactiveAction, ReactiveFunction, Continuation {
    /**
     * Completes a TaskCompletionSource held in eventType from a single callback argument, so
     * whoever holds that source's Task sees either the error or the stored report.
     */
    @Override
    public void onSuccess(Exception error) {
        // trySet* ignores a second completion instead of throwing. A null error means success and
        // completes with the captured report.
        TaskCompletionSource completionSource = (TaskCompletionSource) this.eventType;
        // The report is fixed when the instance is made; the callback argument only chooses
        // between success and failure and never supplies the result value itself.
        SessionReport report = (SessionReport) this.eventParams;
        // Any non-null error wins, even when a report was captured, so the Task fails and the
        // captured report is never delivered.
        if (error != null) {
            completionSource.trySetException(error);
        } else {
            completionSource.trySetResult(report);
        }
    }

    /**
     * The input type depends on the code: SQLiteDatabase for 3, CampaignImpressions for 15,
     * CampaignContent for 16 and LimitStore for any other code. Code 3 returns a Boolean, and
     * every other code returns a stream object.
     */
    @Override
    public Object apply(Object input) {
        // Codes 3, 15 and 16 are handled here. Any other code falls to the limiter branch.
        switch (this.code) {
            case 3:
                {
                    // The store and transport key are fixed at construction. Only the database
                    // handle arrives per call as input.
                    EventStoreDatabase store = (EventStoreDatabase) this.eventType;
                    TransportKey transportKey = (TransportKey) this.eventParams;
                    SQLiteDatabase database = (SQLiteDatabase) input;
                    DataEncoding encoding = EventStoreDatabase.PROTO_ENCODING;
                    // The context id is looked up through the database passed in as input. The
                    // existence query below is run on store.getDatabase().
                    Long contextId = store.findContextId(database, transportKey);
                    Boolean hasEvents;
                    // With no stored context for this key, there can be no events, so no query is
                    // run.
                    if (contextId == null) {
                        // The boxed Boolean.FALSE is returned because apply returns Object, so
                        // callers must cast the result back to Boolean.
                        hasEvents = Boolean.FALSE;
                    } else {
                        // LIMIT 1 because only existence matters. The cursor is closed in finally
                        // even when moveToNext throws.
                        Cursor cursor = store.getDatabase()
                                .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                                new String[]{contextId.toString()});
                        try {
                            // moveToNext is true only when the query produced a row, so the result
                            // is true exactly when at least one event row has this context id. For
                            // example, a context id of 7 with two stored events yields one row
                            // because of LIMIT 1, and the result is true.
                            hasEvents = cursor.moveToNext();
                        } finally {
                            cursor.close();
                        }
                    }
                    // Either branch ends here with a non-null Boolean.
                    return hasEvents;
                }
            case 15:
                {
                    // The stream manager and the cached campaign stream are fixed at construction.
                    // The impressions arrive per call and are only used in the fetch step.
                    MessageStreamManager streamManager = (MessageStreamManager) this.eventType;
                    MaybeStream cachedCampaigns = (MaybeStream) this.eventParams;
                    CampaignImpressions impressions = (CampaignImpressions) input;
                    // Holds either the single empty response or the full fetch chain built in the
                    // else branch.
                    MaybeStream result;
                    // With automatic collection off, no fetch happens and the cached campaigns are
                    // ignored. Callers still get a value, an empty response, not an empty stream.
                    if (!streamManager.dataCollectionHelper.isAutomaticCollectionEnabled()) {
                        AnalyticsHelper.logInfo("Automatic data collection is disabled, not attempting campaign fetch from service.");
                        // A new empty response is created on each call rather than shared.
                        FetchResponse emptyResponse = MessageStreamManager.createEmptyResponse();
                        result = new JustMaybe<>(emptyResponse);
                    } else {
                        ValidResponseFilter filter = ValidResponseFilter.INSTANCE;
                        // A missing cached stream fails right here with NullPointerException,
                        // before any part of the chain is built.
                        Objects.requireNonNull(cachedCampaigns);
                        // Cached campaigns that fail the filter are dropped. If nothing comes out
                        // of the mapping, the empty response below is used in its place.
                        FilteredMaybe filtered = new FilteredMaybe<>(cachedCampaigns, filter);
                        // Code 11 chooses what this dispatcher does. It is given the stream
                        // manager and the impressions, and it becomes the mapping step applied to
                        // each cached value that passes the filter.
                        BiCallbackDispatcher fetchCallback = new BiCallbackDispatcher(streamManager, impressions, 11);
                        MappedMaybe fetched = new MappedMaybe<>(filtered, fetchCallback);
                        // This fallback response is separate from the one made in the disabled
                        // branch, so each call gets its own empty response object.
                        FetchResponse fallbackResponse = MessageStreamManager.createEmptyResponse();
                        JustMaybe fallback = new JustMaybe<>(fallbackResponse);
                        // Side effects run in this order on the chosen response: log, stream
                        // callback, cache write, impression client.
                        MaybeStream logged = new FallbackMaybe<>(fetched, fallback).onSuccessDo(StreamLogging.ON_SUCCESS).onSuccessDo(new StreamCallback(streamManager, 3));
                        // The cache client and the impression client are read when the chain is
                        // built, not when it runs, so a null client fails here rather than later
                        // inside the stream.
                        CampaignCacheClient cacheClient = streamManager.campaignCacheClient;
                        Objects.requireNonNull(cacheClient);
                        // Code 2 selects the cache write behavior of CacheCallback for the
                        // response that reaches this point.
                        MaybeStream cached = logged.onSuccessDo(new CacheCallback(cacheClient, 2));
                        ImpressionClient impressionClient = streamManager.impressionClient;
                        // Same rule as for the cache client: a missing impression client stops the
                        // whole call here.
                        Objects.requireNonNull(impressionClient);
                        // Any error is logged and then swallowed, so the stream completes empty
                        // rather than failing.
                        result = cached.onSuccessDo(new ClientCallback(impressionClient, 3)).onErrorDo(StreamLogging.ON_ERROR).resumeOnErrorWith(EmptyMaybe.INSTANCE);
                    }
                    // The caller always gets a MaybeStream, so it never has to handle a null
                    // return from this branch.
                    return result;
                }
            case 16:
                {
                    // The stream manager and the event name are fixed at construction. The event
                    // name is only used at the end, where it is paired with a supported message.
                    MessageStreamManager streamManager = (MessageStreamManager) this.eventType;
                    String eventName = (String) this.eventParams;
                    CampaignContent campaign = (CampaignContent) input;
                    // Fails early when no stream manager is set, because the experimental branch
                    // below reads its experimentHelper.
                    Objects.requireNonNull(streamManager);
                    String campaignId;
                    String campaignName;
                    // Payload case 1 and payload case 2 carry the id and name. Any other payload
                    // case yields no message at all.
                    if (EnumValues.isSame(campaign.getPayloadCase(), 1)) {
                        // The vanilla payload carries only the id and name, so no experiment job
                        // is started on this path.
                        campaignId = campaign.getVanillaPayload().getCampaignId();
                        campaignName = campaign.getVanillaPayload().getCampaignName();
                    } else {
                        if (!EnumValues.isSame(campaign.getPayloadCase(), 2)) {
                            // Returning here means no null checks run, no content is decoded and
                            // no debug log is written for an unknown payload case.
                            return EmptyMaybe.INSTANCE;
                        }
                        // The experimental payload supplies the same two values as the vanilla
                        // payload, read from a different getter.
                        campaignId = campaign.getExperimentalPayload().getCampaignId();
                        campaignName = campaign.getExperimentalPayload().getCampaignName();
                        // Test campaigns skip the experiment job. For other experimental campaigns
                        // it runs on the helper's executor, not on this thread.
                        if (!campaign.isTestCampaign()) {
                            ExperimentHelper experimentHelper = streamManager.experimentHelper;
                            ExperimentPayload experimentPayload = campaign.getExperimentalPayload().getExperimentPayload();
                            // Code 22 selects the job for the helper and the payload. It is queued
                            // before decoding, so the job is still submitted when one of the
                            // checks or model rules below throws.
                            experimentHelper.executor.execute(new IndexedJob(experimentHelper, experimentPayload, 22));
                        }
                    }
                    // The content, the test flag and the data bundle are read once here and shared
                    // by whichever message model is built.
                    MessageContent content = campaign.getContent();
                    boolean isTest = campaign.isTestCampaign();
                    Map<String, String> data = campaign.getDataBundle();
                    // These checks run before any model is built, so a missing id or name fails
                    // before content decoding.
                    Checks.checkNotNull(content, "FirebaseInAppMessaging content cannot be null.");
                    Checks.checkNotNull(campaignId, "FirebaseInAppMessaging campaign id cannot be null.");
                    Checks.checkNotNull(campaignName, "FirebaseInAppMessaging campaign name cannot be null.");
                    AnalyticsHelper.logDebug(StringUtil.newBuilder("Decoding message: ").append(content.toString()).toString());
                    // One CampaignInfo is shared by all four supported models. The unsupported
                    // branch builds its own instance from the same three values.
                    CampaignInfo campaignInfo = new CampaignInfo(campaignId, campaignName, isTest);
                    // Message kind 0 is banner, 1 modal, 2 image-only and 3 card. Any other value
                    // becomes an unsupported model, which later yields an empty result.
                    int messageKind = EnumValues.ordinalOf(content.getMessageDetailsCase());
                    // Declared outside the branches because only the image-only branch assigns it;
                    // every other kind leaves it null.
                    ActionModel imageOnlyAction = null;
                    MessageModel message;
                    // The nested tests check kinds 0, 1, 2 and 3 in turn, so a kind of 5, for
                    // example, fails all four and ends in the unsupported model.
                    if (messageKind != 0) {
                        if (messageKind != 1) {
                            if (messageKind != 2) {
                                if (messageKind != 3) {
                                    // No field checks run for an unsupported kind, so this path
                                    // cannot throw IllegalArgumentException.
                                    message = new UnsupportedModel(new CampaignInfo(campaignId, campaignName, isTest), MessageType.UNSUPPORTED, data);
                                } else {
                                    // In the card branch, every field is read first and all the
                                    // rules are checked only after that.
                                    CardContent card = content.getCard();
                                    TextModel title;
                                    if (card.hasTitle()) {
                                        title = ModelConverter.toText(card.getTitle());
                                    } else {
                                        title = null;
                                    }
                                    // The body stays null when absent, and no card rule requires
                                    // it.
                                    TextModel body = card.hasBody() ? ModelConverter.toText(card.getBody()) : null;
                                    String backgroundColor;
                                    // A null and an empty color are both stored as null, so the
                                    // background color rule later treats both the same way.
                                    if (!TextUtils.isEmpty(card.getBackgroundColor())) {
                                        backgroundColor = card.getBackgroundColor();
                                    } else {
                                        backgroundColor = null;
                                    }
                                    ActionModel primaryAction;
                                    // The action is built when either the action or its button is
                                    // present, and toAction always receives both values, even when
                                    // only one of them exists.
                                    if (!card.hasPrimaryAction() && !card.hasPrimaryActionButton()) {
                                        primaryAction = null;
                                    } else {
                                        primaryAction = ModelConverter.toAction(card.getPrimaryAction(), card.getPrimaryActionButton());
                                    }
                                    ActionModel secondaryAction;
                                    if (!card.hasSecondaryAction() && !card.hasSecondaryActionButton()) {
                                        secondaryAction = null;
                                    } else {
                                        // Same pattern for the secondary action, which may stay
                                        // null without breaking any rule.
                                        secondaryAction = ModelConverter.toAction(card.getSecondaryAction(), card.getSecondaryActionButton());
                                    }
                                    ImageModel portraitImage;
                                    // An empty URL means no image rather than an error. The card
                                    // rules below then decide whether that is allowed.
                                    if (!TextUtils.isEmpty(card.getPortraitImageUrl())) {
                                        String imageUrl = card.getPortraitImageUrl();
                                        if (TextUtils.isEmpty(imageUrl)) {
                                            imageUrl = null;
                                        }
                                        if (TextUtils.isEmpty(imageUrl)) {
                                            throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                        }
                                        // The image model is built from the URL alone, with null
                                        // as its second argument.
                                        portraitImage = new ImageModel(imageUrl, null);
                                    } else {
                                        portraitImage = null;
                                    }
                                    ImageModel landscapeImage;
                                    // The landscape image follows the same rule as the portrait:
                                    // an empty URL leaves it null rather than raising an error.
                                    if (!TextUtils.isEmpty(card.getLandscapeImageUrl())) {
                                        String imageUrl = card.getLandscapeImageUrl();
                                        if (TextUtils.isEmpty(imageUrl)) {
                                            imageUrl = null;
                                        }
                                        if (TextUtils.isEmpty(imageUrl)) {
                                            throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                        }
                                        landscapeImage = new ImageModel(imageUrl, null);
                                    } else {
                                        landscapeImage = null;
                                    }
                                    // A card needs a primary action with a button, a title, a
                                    // background color and at least one image, portrait or
                                    // landscape. The body and the secondary action are optional,
                                    // but a secondary action must have a button. Any failure
                                    // throws out of apply.
                                    if (primaryAction == null) {
                                        // The rules run in a fixed order, so the first broken rule
                                        // picks the message. For example, a card with no primary
                                        // action and no title reports only the missing primary
                                        // action.
                                        throw new IllegalArgumentException("Card model must have a primary action");
                                    }
                                    if (primaryAction.button == null) {
                                        throw new IllegalArgumentException("Card model must have a primary action button");
                                    }
                                    if (secondaryAction != null && secondaryAction.button == null) {
                                        throw new IllegalArgumentException("Card model secondary action must be null or have a button");
                                    }
                                    if (title == null) {
                                        throw new IllegalArgumentException("Card model must have a title");
                                    }
                                    // Either image alone is enough: a card with only a landscape
                                    // URL passes this rule.
                                    if (portraitImage == null && landscapeImage == null) {
                                        throw new IllegalArgumentException("Card model must have at least one image");
                                    }
                                    if (TextUtils.isEmpty(backgroundColor)) {
                                        throw new IllegalArgumentException("Card model must have a background color");
                                    }
                                    // The card carries both images and both actions; the final
                                    // argument is null.
                                    message = new CardModel(campaignInfo, title, body, portraitImage, landscapeImage, backgroundColor, primaryAction, secondaryAction, data, null);
                                }
                            } else {
                                // In the image-only branch, the image must be present and
                                // everything else is optional.
                                ImageOnlyContent imageOnly = content.getImageOnly();
                                ImageModel image;
                                if (!TextUtils.isEmpty(imageOnly.getImageUrl())) {
                                    String imageUrl = imageOnly.getImageUrl();
                                    if (TextUtils.isEmpty(imageUrl)) {
                                        imageUrl = null;
                                    }
                                    if (TextUtils.isEmpty(imageUrl)) {
                                        throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                    }
                                    image = new ImageModel(imageUrl, null);
                                } else {
                                    image = null;
                                }
                                // The action here is built without a button; only the image is
                                // required.
                                if (imageOnly.hasAction()) {
                                    // toActionBuilder is given only the action, so this model's
                                    // action never holds a button and no button rule applies here.
                                    imageOnlyAction = ModelConverter.toActionBuilder(imageOnly.getAction()).build();
                                }
                                // The image rule runs after the action is built, so an image-only
                                // message with an action but no URL still fails here.
                                if (image == null) {
                                    throw new IllegalArgumentException("ImageOnly model must have image data");
                                }
                                // The image-only model is the one place where imageOnlyAction
                                // reaches a model.
                                message = new ImageOnlyModel(campaignInfo, image, imageOnlyAction, data, null);
                            }
                        } else {
                            // In the modal branch, fields are read in this order: background
                            // color, image, action, body and title.
                            ModalContent modal = content.getModal();
                            String backgroundColor;
                            if (!TextUtils.isEmpty(modal.getBackgroundColor())) {
                                backgroundColor = modal.getBackgroundColor();
                            } else {
                                backgroundColor = null;
                            }
                            ImageModel image;
                            if (!TextUtils.isEmpty(modal.getImageUrl())) {
                                String imageUrl = modal.getImageUrl();
                                if (TextUtils.isEmpty(imageUrl)) {
                                    imageUrl = null;
                                }
                                if (TextUtils.isEmpty(imageUrl)) {
                                    throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                }
                                image = new ImageModel(imageUrl, null);
                            } else {
                                image = null;
                            }
                            ActionModel action;
                            // The action is built only when an action is present. A button alone,
                            // without an action, is ignored.
                            if (modal.hasAction()) {
                                // Unlike the banner and image-only branches, toAction gets the
                                // button too, which lets the button rule below be checked.
                                action = ModelConverter.toAction(modal.getAction(), modal.getActionButton());
                            } else {
                                action = null;
                            }
                            TextModel body = modal.hasBody() ? ModelConverter.toText(modal.getBody()) : null;
                            TextModel title;
                            if (modal.hasTitle()) {
                                title = ModelConverter.toText(modal.getTitle());
                            } else {
                                title = null;
                            }
                            // A modal needs a title and a background color. The image and body are
                            // optional, and an action, if present, must have a button.
                            if (title == null) {
                                // Order matters here too: a modal with no title and no background
                                // color reports only the missing title.
                                throw new IllegalArgumentException("Modal model must have a title");
                            }
                            if (action != null && action.button == null) {
                                throw new IllegalArgumentException("Modal model action must be null or have a button");
                            }
                            if (TextUtils.isEmpty(backgroundColor)) {
                                throw new IllegalArgumentException("Modal model must have a background color");
                            }
                            // The image and body may still be null when the modal model is built.
                            message = new ModalModel(campaignInfo, title, body, image, action, backgroundColor, data, null);
                        }
                    } else {
                        // A banner is decoded like a modal, but with a buttonless action and no
                        // action rule.
                        BannerContent banner = content.getBanner();
                        String backgroundColor;
                        if (!TextUtils.isEmpty(banner.getBackgroundColor())) {
                            backgroundColor = banner.getBackgroundColor();
                        } else {
                            backgroundColor = null;
                        }
                        ImageModel image;
                        if (!TextUtils.isEmpty(banner.getImageUrl())) {
                            String imageUrl = banner.getImageUrl();
                            if (TextUtils.isEmpty(imageUrl)) {
                                imageUrl = null;
                            }
                            if (TextUtils.isEmpty(imageUrl)) {
                                throw new IllegalArgumentException("ImageData model must have an imageUrl");
                            }
                            image = new ImageModel(imageUrl, null);
                        } else {
                            image = null;
                        }
                        // Banner actions never carry a button. Only the title and background color
                        // are required.
                        ActionModel action = banner.hasAction() ? ModelConverter.toActionBuilder(banner.getAction()).build() : null;
                        TextModel body = banner.hasBody() ? ModelConverter.toText(banner.getBody()) : null;
                        TextModel title;
                        if (banner.hasTitle()) {
                            title = ModelConverter.toText(banner.getTitle());
                        } else {
                            title = null;
                        }
                        // Title first, then background color, so a banner missing both reports
                        // only the title.
                        if (title == null) {
                            throw new IllegalArgumentException("Banner model must have a title");
                        }
                        if (TextUtils.isEmpty(backgroundColor)) {
                            throw new IllegalArgumentException("Banner model must have a background color");
                        }
                        // The image, action and body may all be null in a valid banner.
                        message = new BannerModel(campaignInfo, title, body, image, action, backgroundColor, data, null);
                    }
                    MaybeStream result;
                    // Unsupported messages yield an empty result. Supported ones are paired with
                    // the event name that triggered them.
                    if (message.messageType.equals(MessageType.UNSUPPORTED)) {
                        // An unsupported model is built and then dropped here, so unknown kinds
                        // reach the caller as an empty result rather than an error.
                        result = EmptyMaybe.INSTANCE;
                    } else {
                        // The trigger event name travels with the message from here on.
                        TriggeredModel triggered = new TriggeredModel(message, eventName);
                        result = new JustMaybe<>(triggered);
                    }
                    // Only the supported message kinds reach a non-empty result.
                    return result;
                }
            default:
                {
                    // The limiter client and the limit are fixed at construction. The current
                    // store of limits arrives per call.
                    LimiterClient limiterClient = (LimiterClient) this.eventType;
                    LimitModel limit = (LimitModel) this.eventParams;
                    LimitStore limits = (LimitStore) input;
                    LimitStore emptyLimits = LimiterClient.EMPTY_LIMITS;
                    Objects.requireNonNull(limiterClient);
                    // Uses the stored counter for this limit's key, or a new one if none is
                    // stored.
                    Counter counter = limits.getCounterOrDefault(limit.getKey(), limiterClient.newCounter());
                    // This fails with the message "The item is null" when the store hands back
                    // null as the counter.
                    Objects.requireNonNull(counter, "The item is null");
                    JustStream current = new JustStream<>(counter);
                    // The check is given both the client and this limit, so it judges the counter
                    // only against this one limit.
                    LimiterCheck check = new LimiterCheck(limiterClient, limit);
                    FilteredStream filtered = new FilteredStream<>(current, check);
                    // This is a separate new counter made for the fallback, apart from the default
                    // passed to getCounterOrDefault above.
                    Counter freshCounter = limiterClient.newCounter();
                    JustStream fresh = new JustStream<>(freshCounter);
                    // If the check rejects the existing counter, a fresh counter takes its place
                    // before the update.
                    FallbackStream counterStream = new FallbackStream<>(filtered, fresh);
                    // Code 14 makes the update step from the store and the limit. It maps
                    // whichever counter survives, the stored one or the fresh one.
                    ItemCallbackDispatcher update = new ItemCallbackDispatcher(limits, limit, 14);
                    MappedStream updated = new MappedStream<>(counterStream, update);
                    // Code 17 selects the write behavior, which holds only the limiter client.
                    SingleCallbackDispatcher write = new SingleCallbackDispatcher(limiterClient, 17);
                    // The updated counter is then passed to the write callback (code 17).
                    return new ChainedStream<>(updated, write, false);
                }
        }
    }

    /**
     * Each listener gets its own new Events object that combines this iteration's flags with the
     * eventInfos held by the stored token.
     */
    @Override
    public void onIterationFinished(Object listener, Flags flags) {
        // The token and the source are fixed at construction. Only the listener and the flags
        // change from one call to the next.
        SetPercentSynchronizer token = (SetPercentSynchronizer) this.eventType;
        Source source = (Source) this.eventParams;
        ((SourceChangeListener) listener).onEvents(source, new SourceChangeListener.Events(flags, token.eventInfos));
    }

    /**
     * Builds one candidate per track, in track order. Support is indexed by track, so it must hold
     * at least trackSet.length entries.
     */
    @Override
    public List createCandidates(int rendererIndex, TrackSet trackSet, int[] support) {
        // The settings and the language are fixed at construction and passed unchanged into every
        // candidate.
        TrackChooser.Settings settings = (TrackChooser.Settings) this.eventType;
        String language = (String) this.eventParams;
        com.google.common.collect.d0_2<Integer> formatOrder = TrackChooser.FORMAT_ORDER;
        com.google.common.collect.a_2 sharedEmpty = com.google.common.collect.p_2.b;
        com.google.common.collect.h_2.b(4, "initialCapacity");
        Object[] candidates = new Object[4];
        // trackIndex walks the tracks, and count is the number of filled slots. Both grow
        // together, so they stay equal after each pass.
        int trackIndex = 0;
        int count = 0;
        // With zero tracks the loop body never runs and the returned list is empty.
        while (trackIndex < trackSet.length) {
            // Each candidate gets the support value at its own track index. With 3 tracks,
            // support[0], support[1] and support[2] are read.
            TrackChooser.TrackCandidate candidate = new TrackChooser.TrackCandidate(rendererIndex, trackSet, trackIndex, settings, support[trackIndex], language);
            int newCount = count + 1;
            // Grows the array only when it is full. With the starting capacity of 4, a fifth track
            // triggers the first copy.
            if (candidates.length < newCount) {
                // The new length comes from n_2.b_2.b, given the current length and the needed
                // count. With 6 tracks, the copy happens once the fifth candidate arrives, and the
                // sixth fits without another copy when the new length is at least 6.
                candidates = Arrays.copyOf(candidates, com.google.common.collect.n_2.b_2.b(candidates.length, newCount));
            }
            // The candidate is stored only after there is room for it, so writing at index count
            // never goes past the end.
            candidates[count] = candidate;
            trackIndex++;
            count = newCount;
        }
        // Only the first count slots are used, so unused trailing capacity does not appear in the
        // list.
        return com.google.common.collect.p_2.m(candidates, count);
    }

    @Override
    public void displayMessage(MessageModel message, DisplayCallbacks callbacks) {
        // The manager and the activity are fixed at construction. The message and its callbacks
        // arrive with each display request.
        FiamManager manager = (FiamManager) this.eventType;
        Activity activity = (Activity) this.eventParams;
        // Only one message can be active. A trigger that arrives while one is set is dropped, not
        // queued.
        if (manager.inAppMessage == null) {
            // The helper is checked before any state is set, so a missing helper throws and leaves
            // no message stored as active.
            Objects.requireNonNull(manager.displayHelper);
            // The message and callbacks are stored before showing, so a trigger that arrives
            // during the show is skipped.
            manager.inAppMessage = message;
            manager.callbacks = callbacks;
            // The activity captured at construction is used for the show, not one taken from the
            // message.
            manager.showActiveMessage(activity);
        } else {
            // A dropped message gets no call on its callbacks from this method.
            LogUtil.logInfo("Active FIAM exists. Skipping trigger");
        }
    }

    @Override
    public void invoke(Object listener) {
        // Code 4 goes to the source listener. Codes 5 to 8 and every other code go to the
        // SourceChangeListener.
        switch (this.code) {
            case 4:
                {
                    // Unlike the other codes, code 4 takes PlaybackState and SelectionArray and
                    // passes the state's trackGroups.
                    PlaybackState state = (PlaybackState) this.eventType;
                    SelectionArray selections = (SelectionArray) this.eventParams;
                    Source.Listener sourceListener = (Source.Listener) listener;
                    int instanceCount = PlayerImpl.instanceCount;
                    sourceListener.onTracksChanged(state.trackGroups, selections);
                    return;
                }
            case 5:
                {
                    // Codes 5 to 8 and the default differ only in the type of eventParams and the
                    // listener method they call. eventType is always the EventInfo.
                    SourceChangeListener.EventInfo eventInfo = (SourceChangeListener.EventInfo) this.eventType;
                    MediaInfo mediaInfo = (MediaInfo) this.eventParams;
                    ((SourceChangeListener) listener).onMediaInfoChanged(eventInfo, mediaInfo);
                    return;
                }
            case 6:
                {
                    SourceChangeListener.EventInfo eventInfo = (SourceChangeListener.EventInfo) this.eventType;
                    PlaybackSettings settings = (PlaybackSettings) this.eventParams;
                    ((SourceChangeListener) listener).onPlaybackSettingsChanged(eventInfo, settings);
                    return;
                }
            case 7:
                {
                    SourceChangeListener.EventInfo eventInfo = (SourceChangeListener.EventInfo) this.eventType;
                    Metadata metadata = (Metadata) this.eventParams;
                    ((SourceChangeListener) listener).onMetadata(eventInfo, metadata);
                    return;
                }
            case 8:
                {
                    SourceChangeListener.EventInfo eventInfo = (SourceChangeListener.EventInfo) this.eventType;
                    List metadataList = (List) this.eventParams;
                    ((SourceChangeListener) listener).onMetadataListChanged(eventInfo, metadataList);
                    return;
                }
            default:
                {
                    SourceChangeListener.EventInfo eventInfo = (SourceChangeListener.EventInfo) this.eventType;
                    PlaybackEvent playbackEvent = (PlaybackEvent) this.eventParams;
                    ((SourceChangeListener) listener).onPlaybackEvent(eventInfo, playbackEvent);
                    return;
                }
        }
    }

    @Override
    public void run() {
        switch (this.code) {
            case 14:
                {
                    // The handler supplies the metrics client and the message. The dismiss type is
                    // fixed at construction.
                    DisplayHandler handler = (DisplayHandler) this.eventType;
                    DisplayCallbacks.DismissType dismissType = (DisplayCallbacks.DismissType) this.eventParams;
                    MetricsClient metricsClient = handler.metricsClient;
                    MessageModel message = handler.message;
                    // Fails before any logging or listener work when the handler has no metrics
                    // client.
                    Objects.requireNonNull(metricsClient);
                    // Test messages skip the install-id log and the dismiss event. Dismiss
                    // listeners are still notified for every message.
                    if (!message.campaignInfo.isTestMessage) {
                        // The dismiss log is attached as a success listener on the install-id
                        // task, so it runs only if that lookup succeeds, and this method does not
                        // wait for it.
                        metricsClient.installations.getId().addOnSuccessListener(new DismissLogListener(metricsClient, message, dismissType));
                        // logEvent runs right away, without waiting for the install-id lookup
                        // started on the line before.
                        metricsClient.logEvent(message, "fiam_dismiss", false);
                    }
                    // With no dismiss listeners registered, nothing is submitted and the method
                    // simply returns.
                    for (ListenerManager.ListenerEntry entry : metricsClient.listenerManager.dismissListeners.values()) {
                        ThreadPoolExecutor executor = ListenerManager.EXECUTOR;
                        // A null entry throws at this point. Listeners handled earlier in the loop
                        // have already been handed to the executor.
                        Objects.requireNonNull(entry);
                        // Each listener runs as its own task on the shared executor, so listeners
                        // may finish in any order.
                        executor.execute(new IndexedTask(entry, message, 17));
                    }
                    return;
                }
            default:
                {
                    // The client and the store are both fixed at construction; this default branch
                    // reads no input of its own.
                    LimiterClient limiterClient = (LimiterClient) this.eventType;
                    LimitStore limits = (LimitStore) this.eventParams;
                    LimitStore emptyLimits = LimiterClient.EMPTY_LIMITS;
                    Objects.requireNonNull(limiterClient);
                    Objects.requireNonNull(limits, "item is null");
                    // Replaces the cached limits with this store. A null store fails here and
                    // leaves the old cache in place.
                    limiterClient.cachedLimits = new JustMaybe<>(limits);
                    return;
                }
        }
    }

    /**
     * The task result must be an Integer. Before Android O, the result is never read, and the task
     * is returned unchanged.
     */
    @Override
    public Object then(Task task) {
        // The context and the intent are fixed at construction and used only for the resend.
        Context context = (Context) this.eventType;
        Intent intent = (Intent) this.eventParams;
        // The lock is read here but is not used by the code that follows.
        Object lock = IntentDispatcher.LOCK;
        // On Android O and later a result of 402 sends the intent again through the dispatcher
        return PlatformVersion.isAtLeastO() && ((Integer) task.getResult()).intValue() == 402
                ? IntentDispatcher.sendWithService(context, intent).continueWith(SyncExecutor.INSTANCE, TaskUtil.MAP_RESULT) : task;
    }
}
