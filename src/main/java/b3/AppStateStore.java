/*
 * Saves whether a package is marked as a game box app in the apps_state table. It first tries an
 * update, then inserts a row if none matched.
 */
package b3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.TcApplication;

public class AppStateStore {

    public final SQLiteDatabase database;
    public final TcApplication app;

    public AppStateStore(TcApplication app) {
        this.app = app;
        this.database = app.getDatabase();
    }

    public void saveState(AppEntry newApp) {
        String pack = newApp.packageName;
        boolean state = newApp.selected;

        // Write a state into SQL table
        ContentValues details = new ContentValues();
        details.put("gameBoxApp", (state ? 1 : 0));

        // Try to update existing record
        int rows = database.update(
                "apps_state",
                details,
                "package = ?",
                new String[]{pack}
        );
        // Zero rows means the package has no record yet. For example, a first save of a selected
        // package inserts (package, gameBoxApp=1).
        if (rows == 0) {
            // If no record, then insert a package name
            details.put("package", pack);
            database.insert("apps_state", null, details);
        }
    }
}
