/*
 * Ordered list pairing each data class with the loader registered for it; entries keep the order
 * in which they were added.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import codec.DataLoader;

public class FactoryRegistry {
    public final List<Entry<?>> entries = new ArrayList<>();

    public static final class Entry<T> {
        public final Class<T> dataClass;
        public final DataLoader<T> loader;

        public Entry(Class<T> dataClass, DataLoader<T> loader) {
            this.dataClass = dataClass;
            this.loader = loader;
        }
    }
}
