/*
 * Stream helpers for the event store. closeQuietly closes a nullable Closeable and logs any
 * failure instead of throwing. deserialize reads a single Java-serialized object from a byte
 * array.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import wi.u_2;

public final class StreamUtils {
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
                Log.d("StackAnalytics", "Exception", th);
            }
        }
    }

    public static final Map<String, Object> deserialize(byte[] bytes) {
        ij.k_2.e(bytes, "bytes");
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(stream);
            // The variable moves to the outer wrapper so the finally block closes both streams; if
            // the wrapper cannot be built, the byte stream alone is closed.
            stream = objectInputStream;
            Object readObject = objectInputStream.readObject();
            Map map = null;
            if (readObject instanceof Map) {
                map = (Map) readObject;
            }
            // Anything that is not a map reads as an empty map.
            return map == null ? u_2.a : map;
        } catch (Throwable th) {
            Log.d("StackAnalytics", "Exception", th);
            return u_2.a;
        } finally {
            closeQuietly(stream);
        }
    }
}
