/*
 * Manages the SQLite file stack_analytics.sqlite at schema version 1, holding one events table
 * with an integer primary key id and a data BLOB. Creation makes the table if it is absent. A
 * version change drops and re-creates the table, so stored events are discarded rather than
 * migrated.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.appodeal.ads.services.stack_analytics.StackAnalyticsService;

public final class EventDatabaseHelper extends SQLiteOpenHelper {
    public EventDatabaseHelper(Context context) {
        super(context, "stack_analytics.sqlite", null, 1);
        ij.k_2.e(context, "context");
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        ij.k_2.e(database, "database");
        database.execSQL("CREATE TABLE IF NOT EXISTS 'events' (id INTEGER PRIMARY KEY, data BLOB)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        ij.k_2.e(database, "database");
        if (StackAnalyticsService.Config.debugEnabled) {
            Log.d("StackAnalytics", "Event [Store] Upgrade not implemented, recreate database.");
        }
        // Dropping first matters: CREATE IF NOT EXISTS alone would leave the old table in place.
        database.execSQL("DROP TABLE IF EXISTS 'events'");
        database.execSQL("CREATE TABLE IF NOT EXISTS 'events' (id INTEGER PRIMARY KEY, data BLOB)");
    }
}
