/*
 * Fills target.installedApps and shows it in two steps. Kind 0 reads the stored selections, scans
 * the installed apps, marks and sorts them, then posts kind 1 through runOnUiThread. Kind 1 shows
 * the list and stops the refresh indicator. The list passes between the two steps through the
 * activity's installedApps field.
 */
package b3;

import android.database.Cursor;

import app.junk.ContentComparator;
import app.utils.AppScanner;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Loads the installed apps, marks those stored as game box apps and refreshes the list.
 */
public final class AppsLoadTask implements Runnable {

    public final int kind;
    public final AppsToSelectActivity activity;

    public AppsLoadTask(AppsToSelectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:{
                final AppsToSelectActivity target = this.activity;
                // Load all apps
                HashSet<String> mPlay = loadState(target.stateStore);
                target.installedApps = new ArrayList<>(AppScanner.getInstalledApps(target.application, true));
                AppScanner.removeNotLaunchable(target.installedApps);
                AppScanner.removeOwnPackage(target.installedApps);
                for (AppEntry app : target.installedApps) {
                    // Apps with no row, or a row with 0, end up unselected.
                    app.selected = mPlay.contains(app.packageName);
                }
                final List<AppEntry> list = target.installedApps;
                synchronized (AppScanner.class) {
                    Collections.sort(list, ContentComparator.bySelectionThenLabel);
                }
                // installedApps is fully built and sorted before the UI step reads it.
                target.runOnUiThread(new AppsLoadTask(target, 1));
                break;
            }
            default:{
                final AppsToSelectActivity target = this.activity;
                target.showApps(target.installedApps, null);
                target.swipeRefresh.setRefreshing(false);
                break;
            }
        }
    }

    private static HashSet<String> loadState(final AppStateStore store) {
        // Read selected apps from SQL table
        String selectSQL = String.format(
                Locale.US,
                "SELECT %s FROM %s WHERE %s = %d;",
                "package",
                "apps_state",
                "gameBoxApp",
                1
        );
        Cursor cursor = store.database.rawQuery(selectSQL, null);
        HashSet<String> apps = new HashSet<>();
        // On an empty result, isAfterLast is true right after moveToFirst, so an empty set is
        // returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            apps.add(cursor.getString(0));
        }
        cursor.close();
        return apps;
    }
}
