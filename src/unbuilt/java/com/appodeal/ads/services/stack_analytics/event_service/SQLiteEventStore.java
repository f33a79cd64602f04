/*
 * Stores analytics event payloads as rows of the events table, with each payload map
 * Java-serialized into the data BLOB. The constructor does not open the database itself; it passes
 * an OpenDatabaseCoroutine to am.e_2.d, whose body builds the EventDatabaseHelper and calls
 * openDatabase. Until the database is open, add queues payloads in pending and count reports the
 * queue length. Once it is open, add, count and getEvents first flush the queue, so earlier events
 * receive smaller ids. getEvents rebuilds the newest rows as RequestEvent objects, and
 * removeEvents deletes rows by id.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import am.c0_2;
import am.d0_2;
import am.p0_2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.appodeal.ads.services.stack_analytics.StackAnalyticsService;

import hj.p_2;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vi.q_2;

import wi.r_2;
import wi.t_2;

import logging.Logger2;

import app.ads.PathUtils;

public final class SQLiteEventStore implements EventStore {
    /**
     * Column order matters: getEvents reads index 0 as id and index 1 as data.
     */
    public final String[] columns;
    public SQLiteDatabase database;
    /**
     * Null until OpenDatabaseCoroutine runs; while it is null, openDatabase leaves database null.
     */
    public EventDatabaseHelper helper;
    /**
     * Holds payloads added before the database opens; add and flushPending touch it only inside
     * synchronized (this).
     */
    public final ArrayList pending = new ArrayList();

    /**
     * As an inner class, its body writes helper on the enclosing store and then opens that store's
     * database.
     */
    @bj.e_2(c = "com.appodeal.ads.services.stack_analytics.event_service.SQLiteEventStore$1", f = "SQLiteEventStore.kt", l = {}, m = "invokeSuspend")
    final class OpenDatabaseCoroutine extends bj.h_2 implements p_2 {
        final Context context;

        OpenDatabaseCoroutine(Context context, zi.d completion) {
            super(2, completion);
            this.context = context;
        }

        @Override
        public final zi.d<q_2> create(Object obj, zi.d<?> completion) {
            return (zi.d<q_2>) (zi.d) new OpenDatabaseCoroutine(this.context, completion);
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            return ((OpenDatabaseCoroutine) (Object) create((c0_2) obj, (zi.d) obj2)).invokeSuspend(q_2.a);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            vi.k_2.b(obj);
            SQLiteEventStore store = SQLiteEventStore.this;
            store.helper = new EventDatabaseHelper(this.context);
            openDatabase(store);
            return q_2.a;
        }
    }

    public SQLiteEventStore(Context context) {
        ij.k_2.e(context, "context");
        this.columns = new String[]{"id", "data"};
        // The database is opened in the background; events added meanwhile wait in the pending list.
        c0_2 scope = d0_2.a(p0_2.b);
        am.e_2.d(scope, null, 0, new OpenDatabaseCoroutine(context, null), 3, null);
    }

    /**
     * Does nothing when a database is already open. getWritableDatabase runs the helper's onCreate
     * on a new file, and write-ahead logging lets reads proceed while a write is in progress.
     */
    public static final void openDatabase(SQLiteEventStore store) {
        if (!store.isDatabaseOpen()) {
            EventDatabaseHelper eventDatabaseHelper = store.helper;
            SQLiteDatabase writableDatabase = eventDatabaseHelper != null ? eventDatabaseHelper.getWritableDatabase() : null;
            if (writableDatabase != null) {
                writableDatabase.enableWriteAheadLogging();
                String message = ij.k_2.k("create - database: ", writableDatabase.getPath());
                if (StackAnalyticsService.Config.debugEnabled) {
                    Logger2.appendAndLog(new StringBuilder().append("Event").append(" [").append("SQLiteEventStore").append("] "), message == null ? "" : message, "StackAnalytics");
                }
            }
            // Assigned even when null, so isDatabaseOpen stays false and add keeps queueing.
            store.database = writableDatabase;
        }
    }

    /**
     * Returns true only when SQLite assigned a row id; id stays -1 when the database is closed or
     * the insert fails.
     */
    public final boolean insertEvent(EventPayload eventPayload) {
        byte[] bytes;
        long id = -1;
        if (isDatabaseOpen()) {
            ij.k_2.e(eventPayload, "<this>");
            OutputStream stream = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                stream = byteArrayOutputStream;
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(stream);
                stream = objectOutputStream;
                // Only the payload map is written, not the EventPayload wrapper, so getEvents can
                // rebuild rows only as MapEventPayload.
                objectOutputStream.writeObject(eventPayload.getPayload());
                bytes = byteArrayOutputStream.toByteArray();
                if (bytes == null) {
                    bytes = new byte[0];
                }
            } catch (Throwable th) {
                Log.d("StackAnalytics", "Exception", th);
                // A payload that cannot be serialized is still inserted, with an empty BLOB.
                bytes = new byte[0];
            } finally {
                // stream always points at the outermost stream built so far, so one close also
                // closes the byte stream beneath it.
                StreamUtils.closeQuietly(stream);
            }
            // Only data is set; SQLite fills the INTEGER PRIMARY KEY id, normally one above the
            // largest existing id.
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("data", bytes);
            SQLiteDatabase db = this.database;
            if (db != null) {
                id = db.insert("events", null, contentValues);
            }
        }
        String message = ij.k_2.k("insert - id: ", id);
        if (StackAnalyticsService.Config.debugEnabled) {
            Logger2.appendAndLog(new StringBuilder().append("Event").append(" [").append("SQLiteEventStore").append("] "), message == null ? "" : message, "StackAnalytics");
        }
        return id >= 0;
    }

    public final boolean isDatabaseOpen() {
        SQLiteDatabase db = this.database;
        if (db == null || !db.isOpen()) {
            return false;
        }
        return true;
    }

    @Override
    public final void add(EventPayload eventPayload) {
        ij.k_2.e(eventPayload, "payload");
        if (!isDatabaseOpen()) {
            synchronized (this) {
                this.pending.add(eventPayload);
            }
            return;
        }
        // Flushing before the insert gives queued payloads smaller ids than this one, which keeps
        // arrival order.
        flushPending();
        insertEvent(eventPayload);
    }

    @Override
    public final long count() {
        if (!isDatabaseOpen()) {
            return (long) this.pending.size();
        }
        // Example: with 3 queued payloads and 2 stored rows, the flush makes 5 rows and 5 is
        // returned.
        flushPending();
        return DatabaseUtils.queryNumEntries(this.database, "events");
    }

    /**
     * Each queued payload is inserted in queue order, and the list is cleared afterwards whatever
     * insertEvent returned.
     */
    public final void flushPending() {
        if (isDatabaseOpen() && this.pending.size() > 0) {
            synchronized (this) {
                Iterator it = this.pending.iterator();
                while (it.hasNext()) {
                    insertEvent((EventPayload) it.next());
                }
                this.pending.clear();
            }
        }
    }

    @Override
    public final List<RequestEvent> getEvents(long limit) {
        if (!isDatabaseOpen()) {
            return t_2.a;
        }
        flushPending();
        ArrayList events = new ArrayList();
        // The limit is appended after ORDER BY, so a limit of 50 yields id DESC LIMIT 50, the 50
        // newest rows; in SQLite a negative limit removes the bound.
        String orderBy = "id DESC LIMIT " + limit;
        ArrayList rows = new ArrayList();
        if (isDatabaseOpen()) {
            try {
                SQLiteDatabase db = this.database;
                // If an exception occurs while reading, it is logged, and the rows collected
                // before it are still returned.
                Cursor query = db != null ? db.query("events", this.columns, null, null, null, null, orderBy) : null;
                if (query != null) {
                    HashMap hashMap;
                    query.moveToFirst();
                    while (!query.isAfterLast()) {
                        hashMap = new HashMap();
                        hashMap.put("id", query.getLong(0));
                        byte[] blob = query.getBlob(1);
                        ij.k_2.d(blob, "cursor.getBlob(1)");
                        // An unreadable BLOB, such as the empty one written on a serialization
                        // failure, comes back as StreamUtils' fallback value instead of throwing.
                        hashMap.put("data", StreamUtils.deserialize(blob));
                        query.moveToNext();
                        rows.add(hashMap);
                    }
                    query.close();
                }
            } catch (Throwable th) {
                Log.d("StackAnalytics", "Exception", th);
            }
        }
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            Map map = (Map) it.next();
            Long id = (Long) map.get("id");
            // Rows without an id are logged in debug mode and left out.
            if (id == null) {
                if (StackAnalyticsService.Config.debugEnabled) {
                    Log.d("StackAnalytics", "Event [SQLiteEventStore] getRequestEvents - unable to get ID of an event extracted from the database.");
                }
            } else {
                Object data = map.get("data");
                Map dataMap = data instanceof Map ? (Map) data : null;
                // Rows whose data is not a Map are dropped without a log entry.
                if (dataMap != null) {
                    events.add(new RequestEvent(id.longValue(), new MapEventPayload(dataMap)));
                }
            }
        }
        return events;
    }

    @Override
    public final boolean removeEvents(List<Long> list) {
        ij.k_2.e(list, "ids");
        if (list.isEmpty()) {
            return false;
        }
        int i = -1;
        if (isDatabaseOpen()) {
            SQLiteDatabase db = this.database;
            if (db != null) {
                i = db.delete("events", Logger2.appendAndBuild(PathUtils.builderOf("id in ("), r_2.E(list, ",", null, null, 0, null, null, 62), ')'), null);
            }
        }
        String message = ij.k_2.k("remove - counts: ", i);
        if (StackAnalyticsService.Config.debugEnabled) {
            Logger2.appendAndLog(new StringBuilder().append("Event").append(" [").append("SQLiteEventStore").append("] "), message == null ? "" : message, "StackAnalytics");
        }
        // True only when every id matched a row. For ids [4, 7] with 7 already gone, delete
        // returns 1 and the result is false; a closed database leaves -1, which is also false.
        return i == list.size();
    }
}
