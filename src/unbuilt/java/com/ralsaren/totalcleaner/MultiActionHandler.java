// Library-only parts of MultiActionHandler (com/ralsaren/totalcleaner/MultiActionHandler.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/MultiActionHandler.java.
package com.ralsaren.totalcleaner;

import android.database.Cursor;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.fenlavik.android.manager.ui.LogFragment;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.totalcleanerlite.android.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.AnalyticsHelper;
import config.CleanupSettings;
import ads.AdPlacement;
import app.messenger.model.ScanTask;

/**
 * Implements many callback interfaces in one class. Each method casts `target` to the type it
 * needs, and `h`, `invoke` and `onComplete` choose a branch by `kind`.
 */
public final class MultiActionHandler implements
        Observer, z6.h_2.a_2, c8.b_2.a_2,
        b8.n_2.b_2, f8.g0_2.e_2,
        t9.n_2.a_2, gc.b_2,
        od.a_2.a_3, ci.d, OnFailureListener, xh.f_2,
        jd.b0_2.b_2, yc.a_2.a_3 {
    @Override
    public Object apply(Object input) {
        b8.n_2 repo = (b8.n_2) target;
        Cursor cursor = (Cursor) input;

        // Goes through every remaining row, passing column 0 as an int id and column 1 as the
        // message, together with MAX_RETRIES_REACHED, to `repo.c`. The method always returns null.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String message = cursor.getString(1);
            repo.c(id, x7.c_2.a_2.MAX_RETRIES_REACHED, message);
        }
        return null;
    }

    @Override
    public void b(File file) {
        List<a7.c_2.b_2> slaves = (List<a7.c_2.b_2>) target;

        // Weight file: little-endian header length, JSON table of tensor shapes, then float data
        HashMap<String, a7.a_2> weights = null;
        // When `i7.a_2.b` returns true for a7.e_2, parsing is skipped, `weights` stays null and
        // every later block is skipped too.
        if (!i7.a_2.b(a7.e_2.class)) {
            try {
                InputStream input = new FileInputStream(file);
                // available() is taken as the whole file length; the buffer is sized from it and
                // readFully fills exactly that many bytes.
                int available = input.available();
                DataInputStream dataInput = new DataInputStream(input);
                byte[] data = new byte[available];
                dataInput.readFully(data);
                dataInput.close();
                // Example: a header of bytes 0x20 0x00 0x00 0x00 gives jsonLength 32, so the JSON
                // occupies bytes 4 to 35 and the first tensor starts at offset 36.
                if (available >= 4) {
                    ByteBuffer header = ByteBuffer.wrap(data, 0, 4);
                    header.order(ByteOrder.LITTLE_ENDIAN);
                    int jsonLength = header.getInt();
                    int offset = jsonLength + 4;
                    // A file shorter than the 4 header bytes plus the declared JSON length yields
                    // no weights and throws nothing.
                    if (available >= offset) {
                        JSONObject shapes = new JSONObject(new String(data, 4, jsonLength, zl.a_2.a));
                        JSONArray names = shapes.names();
                        int count = names.length();
                        String[] keys = new String[count];
                        for (int index = 0; index < count; index++) {
                            keys[index] = names.getString(index);
                        }
                        if (count > 1) {
                            // Sorting fixes the order in which tensors are read from the data
                            // section, so the file must store them in ascending key order.
                            Arrays.sort(keys);
                        }
                        HashMap<String, a7.a_2> parsed = new HashMap<>();
                        boolean truncated = false;
                        for (String key : keys) {
                            if (key == null) {
                                continue;
                            }
                            JSONArray dims = shapes.getJSONArray(key);
                            int[] shape = new int[dims.length()];
                            // The element count is the product of the dimensions. A shape [2, 3]
                            // gives size 6 and byteCount 24, which moves `offset` from 36 to 60.
                            int size = 1;
                            for (int index = 0; index < shape.length; index++) {
                                shape[index] = dims.getInt(index);
                                size *= shape[index];
                            }
                            int byteCount = size * 4;
                            int end = offset + byteCount;
                            // If any tensor runs past the end of the data, the whole result is
                            // dropped instead of keeping a partial map.
                            if (end > available) {
                                truncated = true;
                                break;
                            }
                            ByteBuffer buffer = ByteBuffer.wrap(data, offset, byteCount);
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            a7.a_2 tensor = new a7.a_2(shape);
                            buffer.asFloatBuffer().get(tensor.c, 0, size);
                            parsed.put(key, tensor);
                            offset = end;
                        }
                        if (!truncated) {
                            weights = parsed;
                        }
                    }
                }
            } catch (Exception e) {
            } catch (Throwable t) {
                // Only throwables that are not Exceptions reach here; Exceptions are dropped by
                // the catch above, which leaves `weights` null.
                i7.a_2.a(t, a7.e_2.class);
            }
        }

        // Translate the stored weight names through the model's key mapping
        HashMap<String, a7.a_2> mappedWeights = null;
        if (weights != null) {
            mappedWeights = new HashMap<>();
            Map<String, String> keyMapping;
            if (!i7.a_2.b(a7.b_2.class)) {
                try {
                    keyMapping = a7.b_2.n;
                } catch (Throwable t) {
                    i7.a_2.a(t, a7.b_2.class);
                    keyMapping = null;
                }
            } else {
                keyMapping = null;
            }
            for (Map.Entry<String, a7.a_2> entry : weights.entrySet()) {
                String key = entry.getKey();
                // Keys found in the mapping are renamed, while keys absent from it, or all keys
                // when the mapping is null, keep their stored name. A mapping entry with a null
                // value discards the whole map, so no model is built.
                if (keyMapping != null && keyMapping.containsKey(entry.getKey())) {
                    key = keyMapping.get(entry.getKey());
                    if (key == null) {
                        mappedWeights = null;
                        break;
                    }
                }
                mappedWeights.put(key, entry.getValue());
            }
        }

        a7.b_2 modelManager = null;
        if (mappedWeights != null) {
            try {
                // An exception leaves `modelManager` null, so no entry in `slaves` is processed.
                modelManager = new a7.b_2(mappedWeights, null);
            } catch (Exception e) {
            }
        }

        if (modelManager != null) {
            for (a7.c_2.b_2 slave : slaves) {
                // Builds the file name from two fields of the entry: fields "x" and 2 give
                // "x_2_rule".
                String rulesName = new StringBuilder().append(slave.a).append('_').append(slave.d).append("_rule").toString();
                String assetPath = slave.c;
                FileCallbackHandler runOnLoadCallback = new FileCallbackHandler(slave, modelManager, 2);
                File ruleFile = new File(a7.e_2.a(), rulesName);
                // With no asset path, or when the file already exists, the callback runs at once
                // with the local file. Otherwise a z6.h_2 task built from the path, file and
                // callback is executed.
                if (assetPath == null || ruleFile.exists()) {
                    runOnLoadCallback.b(ruleFile);
                } else {
                    z6.h_2 fetchRulesTask = new z6.h_2(assetPath, ruleFile, runOnLoadCallback);
                    fetchRulesTask.execute();
                }
            }
        }
    }

    @Override
    public void c(xh.e_2 e) {
        ld.m_2 downloader = (ld.m_2) target;
        downloader.a.a = new r0.b_2(e, 17);
    }

    @Override
    public void e(gc.a_2 handler) {
        dc.a_2 writer = (dc.a_2) target;
        // Both steps run while holding the writer's lock, so the instanceof check, the list add
        // and the call on `c` all see the same `c`.
        synchronized (writer) {
            if (writer.c instanceof gc.c_2) {
                writer.d.add(handler);
            }

            writer.c.e(handler);
        }
    }

    @Override
    public boolean f(Object item) {
        jd.f_2 manager = (jd.f_2) target;
        ke.e_2 messageProvider = (ke.e_2) item;

        long nowMillis = messageProvider.r();
        long existingMillis = manager.c.a();
        boolean fresh = false;
        File cache = new File(manager.b.getApplicationContext().getFilesDir(), "fiam_eligible_campaigns_cache_file");
        // A non-zero `r()` value decides alone: the result is true only when `c.a()` is earlier.
        // At zero, a missing cache file counts as true. Otherwise the result is true when `c.a()`
        // lies less than one day (86400000 ms) after the file's last change, so a change at 1000
        // and `c.a()` at 50000 give true.
        if (nowMillis != 0) {
            if (existingMillis < nowMillis) {
                fresh = true;
            }
            return fresh;
        } else if (!cache.exists()) {
            return true;
        } else {
            fresh = existingMillis < TimeUnit.DAYS.toMillis(1L) + cache.lastModified();
        }
        return fresh;
    }

    @Override
    public Object h() {
        switch (kind) {
            // Kind 10 returns `pc.y()`. Any other kind passes each item from `pc.b.F()` to
            // `pc.c.a` with 1 and returns null.
            case 10: {
                b8.d pc = (b8.d) target;
                return pc.y();
            }
            default: {
                a8.k_2 pc = (a8.k_2) target;
                for (t7.q_2 info : pc.b.F()) {
                    pc.c.a(info, 1);
                }
                return null;
            }
        }
    }

    @Override
    public void invoke(Object receiver) {
        switch (kind) {
            // Kinds 15 and 16 hand the track-selection parameters or the metadata in `target` to
            // the listener passed in; any other kind passes `target` to the receiver's `M`.
            case 15: {
                q9.j_2 params = (q9.j_2) target;
                f8.b1.d listener = (f8.b1.d) receiver;
                listener.onTrackSelectionParametersChanged(params);
                return;
            }
            case 16: {
                Metadata metadata = (Metadata) target;
                f8.b1.d listener = (f8.b1.d) receiver;
                listener.onMetadata(metadata);
                return;
            }
            default: {
                g8.b_2.a_2 sessionTarget = (g8.b_2.a_2) target;
                g8.b_2 sessionListener = (g8.b_2) receiver;
                sessionListener.M(sessionTarget);
            }
        }
    }

    @Override
    public void j(od.b_2 it) {
        ec.c_2 holder = (ec.c_2) target;
        // Logs at debug level only when the FirebaseCrashlytics tag allows it; the value is stored
        // in `holder.b` in every case.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        holder.b.set((ec.a_2) it.get());
    }

    @Override // LogFragment
    public void onChanged(Object value) {
        LogFragment self = (LogFragment) target;
        Iterable iterable = (List) value;

        // Each line gets a trailing newline, so entries "a" and "b" display as "a\nb\n". The value
        // must be a List of strings.
        StringBuilder buffer = new StringBuilder();
        for (String log : (Iterable<String>) iterable) {
            buffer.append(log).append("\n");
        }
        ((TextView) self.binding.a).setText(buffer);
    }

    public void l(byte[] p) {
        q7.f_2 self = (q7.f_2) target;
        // Wraps the bytes with a null first argument and q7.d.DEFAULT, then hands them with
        // `a4.e_2.k` to the same object seen as a t7.s_2.
        q7.a_2 pc = new q7.a_2<>(null, p, q7.d.DEFAULT);
        t7.s_2 transport = (t7.s_2) self;
        transport.a(pc, a4.e_2.k);
    }

    @Override
    public void onComplete(Task task) {
        // Every finished task calls `pc.a()`, whatever `kind` is and whatever the task's result.
        switch (kind) {
            default: {
                com.google.firebase.messaging.c_2.a_2 pc = (com.google.firebase.messaging.c_2.a_2) target;
                pc.a();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        ji.c_2.a_2 pc = (ji.c_2.a_2) target;
        // The exception goes to `b` first, and then `a` runs.
        pc.b(e);
        pc.a();
    }
    // The remote double lookup as the Remote Config library did it inside onComplete kind 0, replaced there by
    // FirebaseRemoteConfig.getDouble(key).
    public void readRatioSettings(AppConfig self) {
                AppSettings appSettings = self.application.appSettings;
                yd.b_2 remoteConfig = self.remoteConfig;
                // For each key the active value is used and reported through `handler.a`. Without
                // an active value the default is used. Without either, `zd.e_2.f` gets the key and
                // "Double", and 0.0 is used.
                for (RatioSetting setting : appSettings.ratioSettings) {
                    String key = setting.key;
                    zd.e_2 handler = remoteConfig.h;
                    Double activeValue = zd.e_2.c(handler.c, key);
                    double value;
                    if (activeValue != null) {
                        handler.a(key, zd.e_2.b(handler.c));
                        value = activeValue;
                    } else {
                        Double defaultValue = zd.e_2.c(handler.d, key);
                        if (defaultValue != null) {
                            value = defaultValue;
                        } else {
                            zd.e_2.f(key, "Double");
                            value = 0.0;
                        }
                    }
                }
    }
}
