/*
 * Registry of converters grouped under string keys: getOrCreateConverters hands out the list for a
 * key, creating it on first use, and findConverters scans all keys in first-use order to list the
 * distinct target classes reachable from a source class. Both methods lock on the registry
 * instance.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import codec.TypeConverter;

public class ConverterRegistry {

    public final List<String> keys = new ArrayList<>();
    public final Map<String, List<Converter<?, ?>>> converters = new HashMap<>();


    /**
     * Returns the stored list itself, so converters added to it are seen by later lookups; a
     * repeated key keeps its first position in keys.
     */
    public final synchronized List<Converter<?, ?>> getOrCreateConverters(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List<Converter<?, ?>> currentConverters = converters.get(key);
        if (currentConverters == null) {
            currentConverters = new ArrayList<>();
            converters.put(key, currentConverters);
        }
        return currentConverters;
    }

    public static class Converter<T, R> {
        public final Class<T> sourceClass;
        public final Class<R> targetClass;
        public final TypeConverter<T, R> transcoder;

        public Converter(Class<T> sourceClass, Class<R> targetClass,
                         TypeConverter<T, R> transcoder) {
            this.sourceClass = sourceClass;
            this.targetClass = targetClass;
            this.transcoder = transcoder;
        }

        /**
         * True when this converter accepts the given source and its output fits the wanted target;
         * e.g. a converter from Object to String matches a request from Integer to CharSequence.
         */
        public boolean matches(Class<?> sourceClass, Class<?> targetClass) {
            return this.sourceClass.isAssignableFrom(sourceClass) && targetClass.isAssignableFrom(this.targetClass);
        }
    }

    public synchronized <T, R> List<Class<R>> findConverters(Class<T> dataClass,
                                                              Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : keys) {
            List<Converter<?, ?>> converters = this.converters.get(key);
            if (converters == null) {
                continue;
            }
            for (Converter<?, ?> converter : converters) {
                if (converter.matches(dataClass, resourceClass)) {
                    Class<?> listResourceClass = converter.targetClass;
                    // Each target class is listed once, at the position of its first match.
                    if (!result.contains(listResourceClass)) {
                        result.add((Class<R>) listResourceClass);
                    }
                }
            }
        }
        return result;
    }
}
