/*
 * Ordered registry of transcoders looked up by resource class, where the first matching entry
 * wins.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import codec.Transcoder;

public class TranscoderRegistry {

    public final List<Entry<?>> transcoders = new ArrayList<>();

    /**
     * An entry matches when its class is the requested class or a supertype of it, so an Object
     * entry registered early hides later, narrower ones; no match returns null.
     */
    public synchronized <Z> Transcoder<Z> getTranscoder(Class<Z> resourceClass) {
        int size = transcoders.size();
        for (int i = 0; i < size; i++) {
            Entry<?> entry = transcoders.get(i);
            if (entry.resourceClass.isAssignableFrom(resourceClass)) {
                return (Transcoder<Z>) entry.transcoder;
            }
        }

        return null;
    }

    public static final class Entry<T> {
        public final Class<T> resourceClass;

        public final Transcoder<T> transcoder;

        public Entry(Class<T> resourceClass,
                     Transcoder<T> transcoder) {
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }
    }
}
