// Library-only parts of ListenerDispatcher (com/ralsaren/totalcleaner/ListenerDispatcher.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/ListenerDispatcher.java.
package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenlavik.android.manager.ui.HomeFragment;
import com.fenlavik.android.manager.ui.LogFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.analytics.AnalyticsHelper;
import databinding.HomeBinding;
import app.messenger.model.FileEntry;
import app.messenger.model.ProgressListener;
import json.JsonHelper;
import logging.Log2;
import ads.mediation.UserInfo;
import app.tracker2.ResponseCallback;
import tracker.Tracker;
import tracker.Tracker.TrackerCallback;
import app.tracker.TrackerLog;
import util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

// Shared listener: kind selects how target is used by the methods with several callers.
public final class ListenerDispatcher
        implements Observer,
        com.facebook.internal.d.a_2,
        t9.n_2.b_2,
        t9.n_2.a_2,
        v8.r_2.g_2,
        Continuation,
        ci.c_2,
        OnSuccessListener {
    /**
     * Switches on kind. Kind 9 sends the request as a gzipped JSON POST and turns the HTTP outcome
     * into an r7.b_2.b_3 holding a status code, an optional redirect URL and a long. Kind 15
     * returns target. Any other kind returns a call chained on target's a field with an
     * ActionDispatcher of kind 18.
     */
    @Override
    public final Object apply(Object input) throws IOException {
        int kind = this.kind;
        switch(kind) {
            case 9:
                r7.b_2 backend = (r7.b_2)this.target;
                r7.b_2.a_2 request = (r7.b_2.a_2)input;
                Objects.requireNonNull(backend);
                y7.a_2.e("CctTransportBackend", "Making request to: %s", new Object[]{request.a});
                HttpURLConnection connection = (HttpURLConnection)request.a.openConnection();
                // Connecting may take up to 30000 ms, while the read timeout comes from backend.g.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(backend.g);
                connection.setDoOutput(true);
                // Redirects are not followed, so 301, 302 and 307 reach the check below and their
                // Location is handed back to the caller.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", String.format("datatransport/%s %s", "3.1.5", "android/"));
                // These headers declare a gzip body, which the GZIPOutputStream below produces,
                // and accept a gzip reply, which is decoded further down.
                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                String apiKey = request.c;
                // The API key header is sent only when request.c is set.
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                }

                // Both streams close at the end of this block, which writes the gzip trailer and
                // finishes the body before getResponseCode is called.
                try (OutputStream outputStream = connection.getOutputStream();
                     OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
                    sc.a_2 encoder = backend.a;
                    s7.o requestBody = request.b;
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipStream));
                    ((uc.d)encoder).a(requestBody, writer);
                } catch (ConnectException | UnknownHostException e) {
                    y7.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                    return new r7.b_2.b_3(500, null, 0L);
                } catch (sc.c_2 | IOException e) {
                    y7.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                    return new r7.b_2.b_3(400, null, 0L);
                }

                // Exceptions from here on are not caught and leave apply through its declared
                // IOException.
                int responseCode = connection.getResponseCode();
                y7.a_2.e("CctTransportBackend", "Status Code: %d", new Object[]{responseCode});
                y7.a_2.a("CctTransportBackend", "Content-Type: %s", new Object[]{connection.getHeaderField("Content-Type")});
                y7.a_2.a("CctTransportBackend", "Content-Encoding: %s", new Object[]{connection.getHeaderField("Content-Encoding")});
                // Example: a 302 with Location set returns (302, that URL, 0). A missing or
                // malformed Location makes new URL throw MalformedURLException, which is an
                // IOException.
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode == 200) {
                        // Only a 200 body is read. It is unzipped only when the response's
                        // Content-Encoding is gzip, then parsed, and its a field becomes the long
                        // in the result.
                        try (InputStream inputStream = connection.getInputStream();
                             InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                     ? new GZIPInputStream(inputStream)
                                     : inputStream) {
                            long responseValue = ((s7.m_2)s7.s_2.a(new BufferedReader(new InputStreamReader(bodyStream)))).a;
                            return new r7.b_2.b_3(responseCode, null, responseValue);
                        }
                    } else {
                        // Any other status, such as 404 or 500, returns (code, null, 0) without
                        // reading the body.
                        return new r7.b_2.b_3(responseCode, null, 0L);
                    }
                } else {
                    String location = connection.getHeaderField("Location");
                    return new r7.b_2.b_3(responseCode, new URL(location), 0L);
                }
            case 15:
                // The input must be a Boolean or the cast throws ClassCastException; target is
                // returned whatever the value.
                Boolean value = (Boolean)input;
                return (je.c_2)this.target;
            default:
                jd.n0_2 source = (jd.n0_2)this.target;
                jd.l0_2 item = (jd.l0_2)input;
                return source.a.b(item).d(new ActionDispatcher(source, item, 18));
        }
    }

    /**
     * The target's f field and the flags, wrapped in a new f8.b1.c_2, go to the listener's
     * onEvents.
     */
    @Override
    public final void c(Object listener, t9.i_2 flags) {
        f8.c0_2 player = (f8.c0_2)this.target;
        f8.b1.d playerListener = (f8.b1.d)listener;
        playerListener.onEvents(player.f, new f8.b1.c_2(flags));
    }

    /**
     * Gives a three-way result: 1 when info.e(reference) is true, 0 when it is false, and -1 when
     * e throws v8.r_2.c_2, which is swallowed.
     */
    @Override
    public final int f(Object candidate) {
        f8.i0_2 reference = (f8.i0_2)this.target;
        v8.n_2 info = (v8.n_2)candidate;
        Pattern pattern = v8.r_2.a;

        int score = -1;
        try {
            score = info.e(reference) ? 1 : 0;
        } catch (v8.r_2.c_2 e) {
        }

        return score;
    }

    /**
     * Does nothing when enabled is false. Otherwise it builds a j7.a_2 from the target string and
     * passes that object's a field and its text to f7.f_2.f, but only when its b and c fields are
     * both non-null.
     */
    @Override
    public final void h(boolean enabled) {
        String data = (String)this.target;
        int marker = q6.g_2.a;
        if (enabled) {
            try {
                j7.a_2 report = new j7.a_2(data);
                boolean valid;
                if ((report.b != null) && (report.c != null)) {
                    valid = true;
                } else {
                    valid = false;
                }

                if (valid) {
                    f7.f_2.f(report.a, report.toString());
                }
            } catch (Exception e) {
                return;
            }
        }

    }

    /**
     * Kind 11 passes the outer object's O field to onMediaMetadataChanged. Any other kind treats
     * target as the size itself and passes it to onVideoSizeChanged.
     */
    @Override
    public final void invoke(Object listener) {
        switch(this.kind) {
            case 11:
                f8.c0_2.c_2 component = (f8.c0_2.c_2)this.target;
                f8.b1.d metadataListener = (f8.b1.d)listener;
                metadataListener.onMediaMetadataChanged(component.this$0.O);
                return;
            default:
                u9.o videoSize = (u9.o)this.target;
                f8.b1.d sizeListener = (f8.b1.d)listener;
                sizeListener.onVideoSizeChanged(videoSize);
        }
    }

    /**
     * Kind 5 shows a UserInfo on the home fragment; any other kind prepends a log line to the log
     * fragment's text.
     */
    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        Object target = this.target;
        if (kind != 5) {
            LogFragment fragment = (LogFragment)target;
            String line = (String)value;
            int zero = LogFragment.ZERO;
            ij.k_2.e(fragment, "this$0");
            androidx.appcompat.widget.p_2 binding = fragment.binding;
            // When binding is null, ij.k_2.m is called with the field name; if it returns, throw
            // null raises a NullPointerException, so the method never continues without a binding.
            if (binding == null) {
                ij.k_2.m("binding");
                throw null;
            } else {
                TextView logView = (TextView)binding.a;
                // New lines go on top: the text becomes the line, a newline, then the old text.
                // Example: old text b and line a give a, newline, b.
                StringBuilder builder = (new StringBuilder()).append(line).append('\n');
                androidx.appcompat.widget.p_2 currentBinding = fragment.binding;
                if (currentBinding == null) {
                    ij.k_2.m("binding");
                    throw null;
                } else {
                    logView.setText(builder.append((Object)((TextView)currentBinding.a).getText()).toString());
                }
            }
        } else {
            HomeFragment fragment = (HomeFragment)target;
            UserInfo userInfo = (UserInfo)value;
            int zero = HomeFragment.ZERO;
            ij.k_2.e(fragment, "this$0");
            HomeBinding binding = fragment.binding;
            if (binding == null) {
                ij.k_2.m("binding");
                throw null;
            }

            // String.valueOf shows null as text for a null UserInfo instead of throwing.
            binding.userInfoText.setText(String.valueOf(userInfo));
        }

    }

    /**
     * Delivers the value at most once. The first call swaps DISPOSED into the target and delivers;
     * any call that finds DISPOSED already set skips delivery.
     */
    @Override
    public final void onSuccess(Object value) {
        ji.c_2.a_2 observer = (ji.c_2.a_2)(xh.i_2)this.target;
        Object current = observer.get();
        di.b_2 disposed = di.b_2.DISPOSED;
        if (current != disposed) {
            zh.b_2 previous = (zh.b_2)observer.getAndSet(disposed);
            if (previous != disposed) {
                try {
                    // A null value becomes a NullPointerException sent through observer.a.a
                    // instead of onSuccess.
                    if (value == null) {
                        observer.a.a(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                    } else {
                        observer.a.onSuccess(value);
                    }
                } finally {
                    // The previous value is released with e() in finally, so this runs even if the
                    // downstream call throws.
                    if (previous != null) {
                        previous.e();
                    }

                }
            }
        }

        // observer.a() runs on every path, including when delivery was skipped.
        observer.a();
    }

    /**
     * Copies a finished task's outcome into the target TaskCompletionSource. trySetResult and
     * trySetException return false instead of throwing when the source is already complete, so a
     * second copy does not fail. Always returns null.
     */
    @Override
    public final Object then(Task task) {
        TaskCompletionSource source = (TaskCompletionSource)this.target;
        ExecutorService executor = hc.i0_2.a;
        if (task.isSuccessful()) {
            source.trySetResult(task.getResult());
        } else {
            Exception exception = task.getException();
            // A failed task is expected to carry an exception; a null one throws
            // NullPointerException here instead of completing the source.
            Objects.requireNonNull(exception);
            source.trySetException(exception);
        }

        return null;
    }
    // The acknowledge call as the billing library did it inside e() (now onPurchasesUpdated), replaced there by
    // AcknowledgePurchaseParams and billingClient.acknowledgePurchase with MultiActionHandler kind 2.
    public final void acknowledge(TcApplication app, String token) {
                // Stores the token in a new x3.a_2 and passes it, with an n1.c_2 built from app
                // and 1, to app.billingClient.a.
                x3.a_2 params = new x3.a_2();
                params.a = token;
                app.billingClient.a(params, new n1.c_2(app, 1));
    }
}
