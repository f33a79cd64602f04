/*
 * Holds a cache from CacheKey to codec, an atomic slot for a pending key, and a shared sentinel
 * codec.
 */
package app.registry;

import app.analytics.AnalyticsHelper;
import collection.SimpleMap;
import keys.CacheKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import load.Codec;
import load.Decoder;

public class DecoderCache {

    /**
     * Sentinel built once at class load, with Object types throughout and a single decoder whose
     * own decoder list is empty.
     */
    public static final Codec<?, ?, ?> EMPTY_CODEC;

    static {
        List decoders = Collections.emptyList();
        AnalyticsHelper emptyDecodePath = new AnalyticsHelper();
        Decoder decoder = new Decoder<>(Object.class, Object.class, Object.class,
                decoders, emptyDecodePath, null);

        EMPTY_CODEC =
                new Codec<>(
                        Object.class,
                        Object.class,
                        Object.class,
                        Collections.singletonList(decoder),
                        null);
    }

    public final SimpleMap<CacheKey, Codec<?, ?, ?>> cache = new SimpleMap<>();
    /**
     * Can be read and replaced atomically without taking a lock.
     */
    public final AtomicReference<CacheKey> pendingModel = new AtomicReference<>();
}
