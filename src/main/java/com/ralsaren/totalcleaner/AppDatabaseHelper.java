/*
 * Creates and migrates the app's SQLite database "totalcleaner.db", which holds six tables:
 * ignored, boosted and locked app packages, battery and RAM history, and per-package flags.
 * onCreate builds all six tables on a fresh install. onUpgrade adds, in one transaction, only the
 * tables that came after the stored version. Both callbacks also store the open handle in the
 * shared TcApplication's database field.
 */
package com.ralsaren.totalcleaner;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    public final TcApplication application;

    public AppDatabaseHelper(TcApplication application) {
        // Version 6 is the schema version. Raising it makes SQLiteOpenHelper call onUpgrade, so a
        // new table has to go both into onCreate and into a new oldVersion branch there. A null
        // factory gives default cursors.
        super(application, "totalcleaner.db", (SQLiteDatabase.CursorFactory) null, 6);
        this.application = application;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs inside the first getReadableDatabase or getWritableDatabase call, so the
        // application gets its handle here, before that call returns.
        this.application.database = db;
        // onUpgrade never creates ignored_app, so any older database is expected to have it
        // already. IF NOT EXISTS makes each statement harmless to repeat.
        db.execSQL("CREATE TABLE IF NOT EXISTS ignored_app (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,package VARCHAR, addDateTime INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS boosted_app (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,package VARCHAR, boostedDateTime INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS locked_app (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,package VARCHAR, addDateTime INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS battery_state_app (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,chargedLevel INTEGER, eventTime INTEGER, chargingState INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ram_state (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fixDateTime INTEGER, usedRamPercent INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS apps_state (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,package VARCHAR, gameBoxApp INTEGER, notifBlockApp INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.application.database = db;
        if (newVersion > oldVersion) {
            // Creates the tables added by each later schema version
            db.beginTransaction();
            try {
                // These are separate ifs rather than else-ifs, so they cascade. From version 3,
                // the branches for 3, 4 and 5 run and create battery_state_app, ram_state and
                // apps_state. From version 1, all five run.
                if (oldVersion <= 1) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS boosted_app (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,package VARCHAR, boostedDateTime INTEGER);");
                }
                if (oldVersion <= 2) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS locked_app (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,package VARCHAR, addDateTime INTEGER);");
                }
                if (oldVersion <= 3) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS battery_state_app (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,chargedLevel INTEGER, eventTime INTEGER, chargingState INTEGER);");
                }
                if (oldVersion <= 4) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS ram_state (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fixDateTime INTEGER, usedRamPercent INTEGER);");
                }
                if (oldVersion <= 5) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS apps_state (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,package VARCHAR, gameBoxApp INTEGER, notifBlockApp INTEGER);");
                }
                // If any CREATE throws, this is skipped, and endTransaction in the finally block
                // rolls back the tables created so far, so no partial schema is kept.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
