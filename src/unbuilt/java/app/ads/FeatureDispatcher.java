/*
 * One class stands in for many unrelated callbacks. Each instance carries an integer kind fixed at
 * construction, and every interface method switches on that kind to pick its behaviour. A caller
 * reaches a behaviour by holding the matching shared KIND_n constant, or by building an instance
 * with another kind, and then calling the interface method it needs. The behaviours include
 * reading transport contexts from SQLite, building single-extractor arrays for media probing,
 * rebuilding media objects from Bundles, and switching features on or off behind CrashGuard. Apart
 * from the final kind field the instances hold no state, so the same instance is reused wherever
 * its behaviour is needed.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import ads.mediation.AdMediation;

import amr.AmrExtractor;

import analytics.SessionListener;

import app.messenger.model.TaskDispatcher;

import com.criteo.publisher.s_2;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.common.collect.e0_2;
import com.google.common.collect.p_2;

import crash.CrashGuard;

import deferred.DeferredProvider;

import drmsupport.DrmDefaults;

import eventlog.EventLogTag;

import eventstore.ContextEventRepository;

import exoplayer.Bundleable;
import exoplayer.Cue;
import exoplayer.Format;
import exoplayer.HeartRating;
import exoplayer.MediaEventListener;
import exoplayer.MediaItem;
import exoplayer.PercentageRating;
import exoplayer.PlayerListener;
import exoplayer.Rating;
import exoplayer.StarRating;
import exoplayer.ThumbRating;
import exoplayer.Timeline;

import extractor.Extractor;
import extractor.ExtractorsFactory;

import indexing.IndexingFeature;

import inject.ProvidedValue;
import inject.ValueSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import launch.LaunchFeature;

import mediasource.TrackGroupArray;
import mediasource.TrackGroupSet;

import mediautil.AppVersion;
import mediautil.BundleUtil;
import mediautil.Consumer;
import mediautil.EventFlags;
import mediautil.PlayerEvents;

import monitor.MonitorFeature;
import monitor.MonitorScheduler;

import mp3.Mp3Extractor;

import mp4.Mp4Extractor;

import platforminfo.LibraryVersions;

import sdk.AppIdentity;

import text.Logger2;

import toggles.ToggleFeature;

import tracking.TrackingFeature;

import trackselection.TrackSelectionHelper;
import trackselection.TrackSelectionParameters;

import ts.TsExtractor;

import video.ColorInfo;

public final class FeatureDispatcher implements AdMediation.AdEventSink, s_2.a_2, com.facebook.internal.d.a_2,
        ContextEventRepository.EventListener, PlayerEvents.EventListenerA, Bundleable.Creator,
        PlayerEvents.EventListenerB, Consumer, com.google.android.exoplayer2.drm.f_2.b_2, ExtractorsFactory,
        LibraryVersions.VersionExtractor, ValueSource.ValueListener {

    /**
     * Shared instances for the kinds used elsewhere. Kinds that the switches test but that have no
     * constant here, such as 9, 14, 20 or 26, need an instance built with the public constructor.
     */
    public static final FeatureDispatcher KIND_0 = new FeatureDispatcher(0);
    public static final FeatureDispatcher KIND_1 = new FeatureDispatcher(1);
    public static final FeatureDispatcher KIND_2 = new FeatureDispatcher(2);
    public static final FeatureDispatcher KIND_3 = new FeatureDispatcher(3);
    public static final FeatureDispatcher KIND_4 = new FeatureDispatcher(4);
    public static final FeatureDispatcher KIND_5 = new FeatureDispatcher(5);
    public static final FeatureDispatcher KIND_6 = new FeatureDispatcher(6);
    public static final FeatureDispatcher KIND_7 = new FeatureDispatcher(7);
    public static final FeatureDispatcher KIND_10 = new FeatureDispatcher(10);
    public static final FeatureDispatcher KIND_11 = new FeatureDispatcher(11);
    public static final FeatureDispatcher KIND_12 = new FeatureDispatcher(12);
    public static final FeatureDispatcher KIND_13 = new FeatureDispatcher(13);
    public static final FeatureDispatcher KIND_15 = new FeatureDispatcher(15);
    public static final FeatureDispatcher KIND_16 = new FeatureDispatcher(16);
    public static final FeatureDispatcher KIND_17 = new FeatureDispatcher(17);
    public static final FeatureDispatcher KIND_19 = new FeatureDispatcher(19);
    public static final FeatureDispatcher KIND_21 = new FeatureDispatcher(21);
    public static final FeatureDispatcher KIND_22 = new FeatureDispatcher(22);
    public static final FeatureDispatcher KIND_23 = new FeatureDispatcher(23);
    public static final FeatureDispatcher KIND_24 = new FeatureDispatcher(24);
    public static final FeatureDispatcher KIND_25 = new FeatureDispatcher(25);
    public static final FeatureDispatcher KIND_28 = new FeatureDispatcher(28);
    public static final FeatureDispatcher KIND_29 = new FeatureDispatcher(29);

    // Selects which of the implemented callbacks this instance stands for.
    public final int kind;

    /**
     * Any int is accepted. A kind that no switch names falls into each method's default branch, so
     * kind 99, for example, reads a Cursor in apply and builds a TsExtractor in createExtractors.
     */
    public FeatureDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 9 treats the argument as a SQLiteDatabase and returns the transport contexts that own
     * at least one event. Every other kind treats it as a Cursor and reports whether it has rows,
     * so passing the other type fails with ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 9: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                EventLogTag tag = ContextEventRepository.LOG_TAG;
                // DISTINCT over the join keeps one row per context however many events it has, so
                // a context with three events yields a single row. READ_CONTEXTS then turns those
                // rows into the returned list.
                return (List) ContextEventRepository.readCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), TaskDispatcher.READ_CONTEXTS);
            }
            default: {
                Cursor cursor = (Cursor) obj;
                EventLogTag tag = ContextEventRepository.LOG_TAG;
                // Only the existence of rows matters: a cursor with 1 row and one with 500 rows
                // both give true, and an empty cursor gives false.
                return cursor.getCount() > 0;
            }
        }
    }

    /**
     * The Uri and the header map are ignored. Every branch defers to the no-argument overload, so
     * the result depends only on kind.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        switch (kind) {
            case 20:
                return createExtractors();
            case 21:
                return createExtractors();
            case 22:
                return createExtractors();
            default:
                return createExtractors();
        }
    }

    /**
     * Returns a fresh one-element array on each call, so callers never share an extractor. Kind 20
     * gives AMR, 21 gives MP3 and 22 gives MP4; any other kind, which includes every shared
     * constant except KIND_21 and KIND_22, gives TS. Each extractor is built with argument 0.
     */
    public Extractor[] createExtractors() {
        switch (kind) {
            case 20:
                return new Extractor[] { new AmrExtractor(0) };
            case 21:
                return new Extractor[] { new Mp3Extractor(0) };
            case 22:
                return new Extractor[] { new Mp4Extractor(0) };
            default:
                return new Extractor[] { new TsExtractor(0) };
        }
    }

    /**
     * Returns the app's minimum SDK level as text, for example "21". ApplicationInfo.minSdkVersion
     * exists only from API 24, so older devices and a null ApplicationInfo give an empty string.
     * The argument must be a Context.
     */
    @Override
    public String extract(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    /**
     * Rebuilds an object from a Bundle, with kind choosing the type: 12 gives a format
     * description, 13 a MediaItem, 14 a Cue, 15 a Rating, 16 a Timeline window, 24 a
     * TrackGroupSet, 26 track selection helper parameters, and any other kind
     * TrackSelectionParameters.
     */
    @Override
    public Bundleable fromBundle(Bundle bundle) {
        switch (kind) {
            // Each field is read under keyForField(n). A missing key falls back to the value in
            // MediaEventListener.DEFAULT, so a bundle holding only a width keeps every other
            // default.
            case 12: {
                MediaEventListener defaults = MediaEventListener.DEFAULT;
                MediaEventListener.Builder builder = new MediaEventListener.Builder();
                // The class loader is set before the getParcelable calls below, so the Metadata
                // and DrmInitData parcelables are resolved with BundleUtil's class loader.
                if (bundle != null) {
                    ClassLoader classLoader = BundleUtil.class.getClassLoader();
                    int sdkInt = AppVersion.SDK_INT;
                    bundle.setClassLoader(classLoader);
                }
                String id = bundle.getString(MediaEventListener.keyForField(0));
                MediaEventListener mediaEventListener = MediaEventListener.DEFAULT;
                builder.id = MediaEventListener.defaultIfNull(id, mediaEventListener.id);
                builder.label = MediaEventListener.defaultIfNull(bundle.getString(MediaEventListener.keyForField(1)), mediaEventListener.label);
                builder.language = MediaEventListener.defaultIfNull(bundle.getString(MediaEventListener.keyForField(2)), mediaEventListener.language);
                builder.selectionFlags = bundle.getInt(MediaEventListener.keyForField(3), mediaEventListener.selectionFlags);
                builder.roleFlags = bundle.getInt(MediaEventListener.keyForField(4), mediaEventListener.roleFlags);
                builder.averageBitrate = bundle.getInt(MediaEventListener.keyForField(5), mediaEventListener.averageBitrate);
                builder.peakBitrate = bundle.getInt(MediaEventListener.keyForField(6), mediaEventListener.peakBitrate);
                builder.codecs = MediaEventListener.defaultIfNull(bundle.getString(MediaEventListener.keyForField(7)), mediaEventListener.codecs);
                builder.metadata = MediaEventListener.defaultIfNull((Metadata) bundle.getParcelable(MediaEventListener.keyForField(8)), mediaEventListener.metadata);
                builder.containerMimeType = MediaEventListener.defaultIfNull(bundle.getString(MediaEventListener.keyForField(9)), mediaEventListener.containerMimeType);
                builder.sampleMimeType = MediaEventListener.defaultIfNull(bundle.getString(MediaEventListener.keyForField(10)), mediaEventListener.sampleMimeType);
                builder.maxInputSize = bundle.getInt(MediaEventListener.keyForField(11), mediaEventListener.maxInputSize);
                // Initialization data is stored as numbered byte arrays, each under
                // keyForField(12) plus "_" plus its index in base 36; index 10, for example,
                // becomes suffix "a". The loop reads index 0, 1, 2 and so on until a key is
                // missing, so a gap ends the loop and any entries after it are not read.
                ArrayList initData = new ArrayList<>();
                int index = 0;
                while (true) {
                    String key = MediaEventListener.keyForField(12);
                    String num = Integer.toString(index, 36);
                    // The computed length only sizes the StringBuilder; the key text is the same
                    // whatever value it returns.
                    int capacity = Logger2.lengthPlus(num, Logger2.lengthPlus(key, 1));
                    byte[] firstByte = bundle.getByteArray(new StringBuilder(capacity).append(key).append("_").append(num).toString());
                    if (firstByte == null) {
                        break;
                    }
                    initData.add(firstByte);
                    index++;
                }
                builder.initializationData = initData;
                // DrmInitData and projectionData have no default, so a missing key leaves them
                // null.
                builder.drmInitData = (DrmInitData) bundle.getParcelable(MediaEventListener.keyForField(13));
                String subsampleKey = MediaEventListener.keyForField(14);
                MediaEventListener mediaEventListener3 = MediaEventListener.DEFAULT;
                builder.subsampleOffsetUs = bundle.getLong(subsampleKey, mediaEventListener3.subsampleOffsetUs);
                builder.width = bundle.getInt(MediaEventListener.keyForField(15), mediaEventListener3.width);
                builder.height = bundle.getInt(MediaEventListener.keyForField(16), mediaEventListener3.height);
                builder.frameRate = bundle.getFloat(MediaEventListener.keyForField(17), mediaEventListener3.frameRate);
                builder.rotationDegrees = bundle.getInt(MediaEventListener.keyForField(18), mediaEventListener3.rotationDegrees);
                builder.pixelWidthHeightRatio = bundle.getFloat(MediaEventListener.keyForField(19), mediaEventListener3.pixelWidthHeightRatio);
                builder.projectionData = bundle.getByteArray(MediaEventListener.keyForField(20));
                builder.stereoMode = bundle.getInt(MediaEventListener.keyForField(21), mediaEventListener3.stereoMode);
                // ColorInfo is stored as a nested Bundle; when the key is absent, getBundle yields
                // null and that null is what fromNullableBundle receives.
                builder.colorInfo = BundleUtil.fromNullableBundle(ColorInfo.CREATOR, bundle.getBundle(MediaEventListener.keyForField(22)));
                builder.channelCount = bundle.getInt(MediaEventListener.keyForField(23), mediaEventListener3.channelCount);
                builder.sampleRate = bundle.getInt(MediaEventListener.keyForField(24), mediaEventListener3.sampleRate);
                builder.pcmEncoding = bundle.getInt(MediaEventListener.keyForField(25), mediaEventListener3.pcmEncoding);
                builder.encoderDelay = bundle.getInt(MediaEventListener.keyForField(26), mediaEventListener3.encoderDelay);
                builder.encoderPadding = bundle.getInt(MediaEventListener.keyForField(27), mediaEventListener3.encoderPadding);
                builder.accessibilityChannel = bundle.getInt(MediaEventListener.keyForField(28), mediaEventListener3.accessibilityChannel);
                builder.cryptoType = bundle.getInt(MediaEventListener.keyForField(29), mediaEventListener3.cryptoType);
                return builder.build();
            }
            case 13: {
                // getString with a default returns that default for a missing or null value, so
                // the id is at least an empty string.
                String string = bundle.getString(MediaItem.keyForField(0), "");
                Objects.requireNonNull(string);
                Bundle bundle2 = bundle.getBundle(MediaItem.keyForField(1));
                MediaItem.LiveConfiguration liveConfiguration;
                // Each optional part has its own nested Bundle. When that Bundle is absent, the
                // part takes its UNSET or EMPTY value instead of being parsed.
                if (bundle2 == null) {
                    liveConfiguration = MediaItem.LiveConfiguration.UNSET;
                } else {
                    MediaItem.LiveConfiguration unset = MediaItem.LiveConfiguration.UNSET;
                    liveConfiguration = (MediaItem.LiveConfiguration) TaskDispatcher.TASK_14.fromBundle(bundle2);
                }
                Bundle metadataBundle = bundle.getBundle(MediaItem.keyForField(2));
                Format metadata = metadataBundle == null ? Format.EMPTY : (Format) ((MetadataDispatcher) Format.CREATOR).fromBundle(metadataBundle);
                Bundle bundle3 = bundle.getBundle(MediaItem.keyForField(3));
                MediaItem.ClippingProperties clipping = bundle3 == null ? ((MediaItem.ClippingProperties) null).UNSET
                        : (MediaItem.ClippingProperties) ((ClippingDispatcher) MediaItem.ClippingConfiguration.CREATOR).fromBundle(bundle3);
                // The third constructor argument is always null here.
                return new MediaItem(string, clipping, null, liveConfiguration, metadata);
            }
            case 14: {
                Cue defaults = Cue.DEFAULT;
                // Both floats live under the keys "0" and "1", the base-36 form of 0 and 1, and
                // each defaults to 1.0 when missing.
                float f2 = bundle.getFloat(Integer.toString(0, 36), 1.0f);
                float f3 = bundle.getFloat(Integer.toString(1, 36), 1.0f);
                return new Cue(f2, f3);
            }
            case 15: {
                Bundleable.Creator<Rating> ratingCreator = Rating.CREATOR;
                // The rating type sits under key "0" and picks the concrete Rating creator, which
                // then reads the same bundle. A missing key gives -1, which, like any value
                // outside 0 to 3, throws IllegalArgumentException.
                int ratingType = bundle.getInt(Integer.toString(0, 36), -1);
                Rating rating;
                if (ratingType == 0) {
                    rating = (Rating) ((TaskDispatcher) HeartRating.CREATOR).fromBundle(bundle);
                } else if (ratingType == 1) {
                    rating = (Rating) ((TaskDispatcher) PercentageRating.CREATOR).fromBundle(bundle);
                } else if (ratingType == 2) {
                    rating = (Rating) ((MetadataDispatcher) StarRating.CREATOR).fromBundle(bundle);
                } else if (ratingType == 3) {
                    rating = (Rating) ((ClippingDispatcher) ThumbRating.CREATOR).fromBundle(bundle);
                } else {
                    String message = Messages.withNumber(31, "Unknown RatingType: ", ratingType);
                    throw new IllegalArgumentException(message);
                }
                return rating;
            }
            case 16: {
                // Window fields are read from keys 1 to 13. Absent times default to
                // -9223372036854775807, absent flags to false, and absent indices and default
                // position to 0. The nested MediaItem and live configuration stay null when their
                // bundles are missing.
                Bundle bundle4 = bundle.getBundle(Timeline.Window.keyForField(1));
                MediaItem mediaItem = bundle4 != null ? (MediaItem) ((FeatureDispatcher) MediaItem.CREATOR).fromBundle(bundle4) : null;
                long presentationStartTimeMs = bundle.getLong(Timeline.Window.keyForField(2), -9223372036854775807L);
                long windowStartTimeMs = bundle.getLong(Timeline.Window.keyForField(3), -9223372036854775807L);
                long elapsedRealtimeEpochOffsetMs = bundle.getLong(Timeline.Window.keyForField(4), -9223372036854775807L);
                boolean isSeekable = bundle.getBoolean(Timeline.Window.keyForField(5), false);
                boolean isDynamic = bundle.getBoolean(Timeline.Window.keyForField(6), false);
                Bundle bundle5 = bundle.getBundle(Timeline.Window.keyForField(7));
                MediaItem.LiveConfiguration liveConfiguration = null;
                if (bundle5 != null) {
                    MediaItem.LiveConfiguration unset = MediaItem.LiveConfiguration.UNSET;
                    liveConfiguration = (MediaItem.LiveConfiguration) TaskDispatcher.TASK_14.fromBundle(bundle5);
                }
                boolean isPlaceholder = bundle.getBoolean(Timeline.Window.keyForField(8), false);
                long defaultPositionUs = bundle.getLong(Timeline.Window.keyForField(9), 0L);
                long durationUs = bundle.getLong(Timeline.Window.keyForField(10), -9223372036854775807L);
                int firstPeriodIndex = bundle.getInt(Timeline.Window.keyForField(11), 0);
                int lastPeriodIndex = bundle.getInt(Timeline.Window.keyForField(12), 0);
                long positionInFirstPeriodUs = bundle.getLong(Timeline.Window.keyForField(13), 0L);
                Timeline.Window window = new Timeline.Window();
                // The uid is always SINGLE_WINDOW_UID and the manifest argument is always null,
                // whatever the bundle held.
                window.set(Timeline.Window.SINGLE_WINDOW_UID, mediaItem, null, presentationStartTimeMs, windowStartTimeMs,
                        elapsedRealtimeEpochOffsetMs, isSeekable, isDynamic, liveConfiguration, defaultPositionUs, durationUs,
                        firstPeriodIndex, lastPeriodIndex, positionInFirstPeriodUs);
                // set takes no placeholder parameter, so the flag is assigned after it.
                window.isPlaceholder = isPlaceholder;
                return window;
            }
            case 24: {
                TrackGroupSet empty = TrackGroupSet.EMPTY;
                Bundleable.Creator creator = TrackGroupArray.CREATOR;
                // The parcelable list under key "0" is converted by BundleUtil.fromBundleList
                // using TrackGroupArray.CREATOR, then copied into an array for TrackGroupSet.
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(0, 36));
                com.google.common.collect.a_2 listDefaults = p_2.b;
                List list = BundleUtil.fromBundleList(creator, parcelableArrayList, e0_2.e);
                return new TrackGroupSet((TrackGroupArray[]) ((com.google.common.collect.n_2) list).toArray(new TrackGroupArray[0]));
            }
            case 26: {
                TrackSelectionHelper.Parameters defaults = TrackSelectionHelper.Parameters.DEFAULT;
                return new TrackSelectionHelper.ParametersBuilder(bundle, null).build();
            }
            // Kind 26 and every kind not listed above land here. That includes all shared
            // constants except KIND_12, KIND_13, KIND_15, KIND_16 and KIND_24.
            default: {
                TrackSelectionParameters defaults = TrackSelectionParameters.DEFAULT;
                TrackSelectionParameters.Builder builder = new TrackSelectionParameters.Builder(bundle);
                return new TrackSelectionParameters(builder);
            }
        }
    }

    /**
     * Reacts to an on/off flag for a feature chosen by kind. Every feature call below first checks
     * CrashGuard.isDisabled and is skipped when that returns true; any Throwable the call raises
     * is passed to CrashGuard.handle instead of propagating.
     */
    @Override
    public void h(boolean z) {
        switch (kind) {
            case 3: {
                // Kind 3 does nothing beyond reading AppIdentity.INSTANCE, whatever z is.
                AppIdentity appIdentity = AppIdentity.INSTANCE;
                return;
            }
            case 4:
                // Only a true flag acts here. An Exception from submitting the task is logged
                // under "s6.a", and any other Throwable reaches CrashGuard for LaunchFeature.
                if (z) {
                    LaunchFeature launchFeature = LaunchFeature.INSTANCE;
                    if (!CrashGuard.isDisabled(LaunchFeature.class)) {
                        try {
                            try {
                                AppIdentity appIdentity = AppIdentity.INSTANCE;
                                AppIdentity.getExecutor().execute(com.facebook.appevents.b_2.c);
                            } catch (Exception e) {
                                com.facebook.internal.s_2.y("s6.a", e);
                            }
                        } catch (Throwable t) {
                            CrashGuard.handle(t, LaunchFeature.class);
                        }
                    }
                }
                return;
            case 5:
                if (z) {
                    IndexingFeature indexingFeature = IndexingFeature.INSTANCE;
                    if (!CrashGuard.isDisabled(IndexingFeature.class)) {
                        try {
                            // The enabled flag is raised before start() runs. A false flag leaves
                            // IndexingFeature untouched, so this method never switches it off.
                            IndexingFeature.enabled.set(true);
                            IndexingFeature.start();
                        } catch (Throwable t) {
                            CrashGuard.handle(t, IndexingFeature.class);
                        }
                    }
                }
                return;
            case 6: {
                ToggleFeature toggleFeature = ToggleFeature.INSTANCE;
                // Unlike kinds 4 and 5, this kind follows both values: true sets
                // TrackingFeature.enabled and false clears it.
                if (z) {
                    TrackingFeature trackingFeature = TrackingFeature.INSTANCE;
                    if (!CrashGuard.isDisabled(TrackingFeature.class)) {
                        try {
                            TrackingFeature.enabled.set(true);
                        } catch (Throwable t) {
                            CrashGuard.handle(t, TrackingFeature.class);
                        }
                    }
                } else {
                    TrackingFeature trackingFeature = TrackingFeature.INSTANCE;
                    if (!CrashGuard.isDisabled(TrackingFeature.class)) {
                        try {
                            TrackingFeature.enabled.set(false);
                        } catch (Throwable t) {
                            CrashGuard.handle(t, TrackingFeature.class);
                        }
                    }
                }
                return;
            }
            default:
                // Any other kind, including KIND_0, starts monitoring on a true flag.
                if (z) {
                    MonitorFeature monitorFeature = MonitorFeature.INSTANCE;
                    // The class lock together with getAndSet lets only the first true call pass;
                    // every later call sees started already set. started is set even when
                    // AppIdentity is not initialized. In that case MonitorFeature.start is
                    // skipped, no later call retries it, and the scheduler still starts.
                    synchronized (MonitorFeature.class) {
                        if (!CrashGuard.isDisabled(MonitorFeature.class)) {
                            try {
                                if (!MonitorFeature.started.getAndSet(true)) {
                                    AppIdentity appIdentity = AppIdentity.INSTANCE;
                                    if (AppIdentity.isInitialized()) {
                                        MonitorFeature.start();
                                    }
                                    MonitorScheduler scheduler = MonitorScheduler.INSTANCE;
                                    if (!CrashGuard.isDisabled(MonitorScheduler.class)) {
                                        try {
                                            // The task first runs with no delay and then every 500
                                            // ms, so at 0, 500, 1000 ms and so on.
                                            MonitorScheduler.executor.scheduleAtFixedRate(MonitorScheduler.task, 0L, 500, TimeUnit.MILLISECONDS);
                                        } catch (Throwable t) {
                                            CrashGuard.handle(t, MonitorScheduler.class);
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                CrashGuard.handle(t, MonitorFeature.class);
                            }
                        }
                    }
                }
                return;
        }
    }

    /**
     * Returns a new object on every call: kind 1 builds com.criteo.publisher.logging.i_2, and
     * every other kind builds com.criteo.publisher.e0.c_2.
     */
    @Override
    public Object a() {
        switch (kind) {
            case 1:
                return new com.criteo.publisher.logging.i_2();
            default:
                return new com.criteo.publisher.e0.c_2();
        }
    }

    /**
     * Ignores kind. The argument must be of type com.google.android.exoplayer2.drm.e_2.a_2, and
     * the call forwards to its b().
     */
    @Override
    public void accept(Object obj) {
        com.google.android.exoplayer2.drm.e_2.a_2 dispatcher = (com.google.android.exoplayer2.drm.e_2.a_2) obj;
        dispatcher.b();
    }

    /**
     * Only casts the upstream object to SessionListener, so a different type throws
     * ClassCastException. The event flags are not read.
     */
    @Override
    public void onEvent(Object upstream, EventFlags event) {
        SessionListener listener = (SessionListener) upstream;
    }

    /**
     * Forwards to onRenderedFirstFrame for every kind; an argument that is not a
     * PlayerListener.Listener throws ClassCastException.
     */
    @Override
    public void invoke(Object renderer) {
        ((PlayerListener.Listener) renderer).onRenderedFirstFrame();
    }

    /**
     * Reads DeferredProvider.STATE and discards it; the provided value is not used.
     */
    @Override
    public void provide(ProvidedValue providedValue) {
        int state = DeferredProvider.STATE;
    }

    /**
     * Reads DrmDefaults.VALUE and discards it; nothing else happens on release.
     */
    @Override
    public void release() {
        int value = DrmDefaults.VALUE;
    }
}
