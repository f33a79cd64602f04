// Library-only parts of TaskRunner (com/ralsaren/totalcleaner/TaskRunner.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/TaskRunner.java.
package com.ralsaren.totalcleaner;

import android.content.ContentValues;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;

import app.analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One class acts as several callback types. apply, onSuccess and invoke choose their work by kind
 * and cast first, second and third to match.
 */
public final class TaskRunner implements mb.a_2, b8.n_2.b_2, t9.n_2.a_2, OnSuccessListener {
    /**
     * Kind 2 writes one event into SQLite and returns its row id, or -1 when the database is too
     * large. Any other kind reads drop counts from a cursor and builds a metrics snapshot.
     */
    @Override
    public final Object apply(Object obj) {
        // This is hoisted because both branches use it: the size-limit path passes it to store.c,
        // and stored reason code 2 maps to it.
        x7.c_2.a_2 cacheFull = x7.c_2.a_2.CACHE_FULL;
        switch (this.kind) {
            case 2: {
                b8.n_2 store = (b8.n_2) this.first;
                t7.m_2 event = (t7.m_2) this.second;
                t7.q_2 params = (t7.q_2) this.third;
                SQLiteDatabase db = (SQLiteDatabase) obj;
                long pageCount = store.n().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long j;
                // The database size in bytes is page_size times page_count. For example, 4096
                // times 250 gives 1,024,000. Once that reaches store.d_3.e(), the event is not
                // stored: store.c gets count 1, CACHE_FULL and the transport name, and -1 is
                // returned.
                if (store.n().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount >= store.d_3.e()) {
                    store.c(1L, cacheFull, event.h());
                    j = -1L;
                } else {
                    // It reuses the context row id that store.o finds. Otherwise it inserts a
                    // transport_contexts row with next_request_ms 0, and adds Base64 extras (flag
                    // 0) only when params.c() is non-null.
                    Long l = store.o(db, params);
                    long contextId;
                    if (l != null) {
                        contextId = l;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("backend_name", params.b());
                        values.put("priority", Integer.valueOf(e8.a_2.a(params.d())));
                        values.put("next_request_ms", 0);
                        if (params.c() != null) {
                            values.put("extras", Base64.encodeToString(params.c(), 0));
                        }
                        contextId = db.insert("transport_contexts", null, values);
                    }
                    int maxBlobSize = store.d_3.d();
                    byte[] bytes = event.e().b;
                    boolean inline;
                    // A payload exactly at the limit stays inline; only longer ones are split.
                    if (bytes.length <= maxBlobSize) {
                        inline = true;
                    } else {
                        inline = false;
                    }
                    ContentValues values2 = new ContentValues();
                    values2.put("context_id", Long.valueOf(contextId));
                    values2.put("transport_name", event.h());
                    values2.put("timestamp_ms", Long.valueOf(event.f()));
                    values2.put("uptime_ms", Long.valueOf(event.i()));
                    values2.put("payload_encoding", event.e().a.a);
                    values2.put("code", event.d());
                    values2.put("num_attempts", 0);
                    values2.put("inline", Boolean.valueOf(inline));
                    // A non-inline row keeps an empty payload, and its bytes go to event_payloads
                    // keyed by this row's id.
                    values2.put("payload", inline ? bytes : new byte[0]);
                    long insert = db.insert("events", null, values2);
                    // Payloads over the blob size limit are stored in numbered chunks
                    if (!inline) {
                        // For 2500 bytes and a limit of 1000, ceil gives 3 chunks: bytes 0 to
                        // 1000, 1000 to 2000 and 2000 to 2500, with sequence_num 1 to 3. Math.min
                        // trims the last chunk.
                        int ceil = (int) Math.ceil(((double) bytes.length) / ((double) maxBlobSize));
                        for (int i = 1; i <= ceil; i++) {
                            byte[] copyOfRange = Arrays.copyOfRange(bytes, (i - 1) * maxBlobSize, Math.min(i * maxBlobSize, bytes.length));
                            ContentValues values3 = new ContentValues();
                            values3.put("event_id", Long.valueOf(insert));
                            values3.put("sequence_num", Integer.valueOf(i));
                            values3.put("bytes", copyOfRange);
                            db.insert("event_payloads", null, values3);
                        }
                    }
                    // Each metadata entry becomes one event_metadata row tied to the event id. An
                    // empty map adds none.
                    Iterator it = Collections.unmodifiableMap(event.c()).entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        ContentValues values4 = new ContentValues();
                        values4.put("event_id", Long.valueOf(insert));
                        values4.put("name", (String) entry.getKey());
                        values4.put("value", (String) entry.getValue());
                        db.insert("event_metadata", null, values4);
                    }
                    j = insert;
                }
                // This is the events row id from db.insert (Android returns -1 if that insert
                // fails), or -1 from the size check.
                return j;
            }
            default: {
                b8.n_2 store = (b8.n_2) this.first;
                Map map = (Map) this.second;
                x7.a_2.a_3 metrics = (x7.a_2.a_3) this.third;
                // Cursor columns are read by position: 0 is the log source, 1 the stored reason
                // code and 2 the count.
                Cursor cursor = (Cursor) obj;
                x7.c_2.a_2 unknown = x7.c_2.a_2.REASON_UNKNOWN;
                while (cursor.moveToNext()) {
                    String logSource = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    // Maps the stored drop reason code to its enum value
                    x7.c_2.a_2 reason;
                    switch (reasonCode) {
                        case 0:
                            reason = unknown;
                            break;
                        case 1:
                            reason = x7.c_2.a_2.MESSAGE_TOO_OLD;
                            break;
                        case 2:
                            reason = cacheFull;
                            break;
                        case 3:
                            reason = x7.c_2.a_2.PAYLOAD_TOO_BIG;
                            break;
                        case 4:
                            reason = x7.c_2.a_2.MAX_RETRIES_REACHED;
                            break;
                        case 5:
                            reason = x7.c_2.a_2.INVALID_PAYLOD;
                            break;
                        case 6:
                            reason = x7.c_2.a_2.SERVER_ERROR;
                            break;
                        // Any code outside 0 to 6, such as 9, is logged through y7.a_2.a and then
                        // treated as REASON_UNKNOWN, so the loop never stops on bad data.
                        default:
                            y7.a_2.a("SQLiteEventStore",
                                    "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                    reasonCode);
                            reason = unknown;
                            break;
                    }
                    long count = cursor.getLong(2);
                    // Rows are grouped per log source in the caller's map, in cursor order. A
                    // source already in the map gets the new entries appended to its list.
                    if (!map.containsKey(logSource)) {
                        map.put(logSource, new ArrayList<>());
                    }
                    ((List) map.get(logSource)).add(new x7.c_2(count, reason));
                }
                // Each source becomes one x7.d added to metrics.b, holding its list as an
                // unmodifiable view.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    metrics.b.add(new x7.d((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue())));
                }
                // The current time from store.b is passed to b8.k_2 together with the cursor over
                // last_metrics_upload_ms. The x7.f_2 that b8.n_2.r returns becomes metrics.a. The
                // read runs in a transaction that the finally block always ends.
                long time = store.b.getTime();
                SQLiteDatabase db = store.n();
                db.beginTransaction();
                x7.f_2 timeWindow;
                try {
                    timeWindow = (x7.f_2) b8.n_2.r(db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            new String[0]), new b8.k_2(time));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                metrics.a = timeWindow;
                // The size is computed again, as page_size times page_count, and paired with
                // ((b8.a_2) b8.e_2.a).b in an x7.e_2 wrapped by x7.b_2.
                long pageCount = store.n().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long dbSize = store.n().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                long maxSize = ((b8.a_2) b8.e_2.a).b;
                metrics.c = new x7.b_2(new x7.e_2(dbSize, maxSize));
                metrics.d = store.e.get();
                // The result is built from the four metrics parts, with the list of x7.d wrapped
                // as unmodifiable.
                return new x7.a_2(metrics.a, Collections.unmodifiableList(metrics.b), metrics.c, metrics.d);
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Only a non-zero kind acts. Here obj is the event name passed to logger.a, the
        // dismissType is mapped through the static map jd.b0_2.g, and the built message is
        // serialized and sent as bytes.
        if (this.kind != 0) {
            jd.b0_2 logger = (jd.b0_2) this.first;
            nd.h_2 inAppMessage = (nd.h_2) this.second;
            zc.p_2.b_2 dismissType = (zc.p_2.b_2) this.third;
            String analyticsEventName = (String) obj;
            jd.b0_2.b_2 dismissHandler = logger.a;
            HashMap map = (HashMap) jd.b0_2.g;
            le.w_2.a_2 builder = logger.a(inAppMessage, analyticsEventName);
            builder.d();
            zc.a_2.s((zc.a_2) builder.b, (zc.a0) map.get(dismissType));
            ((MultiActionHandler) dismissHandler).sendPayload(((zc.a_2) builder.b()).toByteArray());
            return;
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 4 calls n0 on obj, and every other kind calls s0, each with the three fields cast
        // to that method's parameter types.
        if (this.kind == 4) {
            ((g8.b_2) obj).n0((g8.b_2.a_2) this.first, (c9.d0_2) this.second, (q9.h_2) this.third);
        } else {
            ((g8.b_2) obj).s0((g8.b_2.a_2) this.first, (c9.i_2) this.second, (c9.l_2) this.third);
        }
    }
}
