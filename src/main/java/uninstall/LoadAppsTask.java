/*
 * One class serves both halves of a load. The code-0 instance builds and sorts the list off the UI
 * thread. It then hands the list to a new code-1 instance through loaded and posts that instance
 * to the UI thread. There the list replaces the screen's apps and the search is applied again. Any
 * code other than 0 takes the display branch.
 */
package uninstall;

import app.utils.AppScanner;
import app.utils.CommonUtils;
import app.utils.SortComparator;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.app_manager.UninstallActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Code 0 loads the user apps on a worker thread, sorted by the mode (0 name, 1 size, largest first,
 * 2 least used first, which needs usage access), then posts code 1, which shows them on the UI
 * thread.
 */
public final class LoadAppsTask implements Runnable {
    public final UninstallActivity activity;
    public final int mode;
    public final int code;
    public List<AppEntry> loaded;

    public LoadAppsTask(UninstallActivity activity, int mode, int code) {
        this.activity = activity;
        this.mode = mode;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0: {
                // The scanner's result is copied, so the removals and the sort below work on a
                // separate list.
                List<AppEntry> list = new ArrayList<>(AppScanner.getInstalledApps(activity.application, false));
                AppScanner.removeNotLaunchable(list);
                AppScanner.removeOwnPackage(list);
                for (AppEntry entry : list) {
                    // Selection is cleared on every reload, so earlier picks never carry into the
                    // new list.
                    entry.selected = false;
                    if (entry.getApplicationInfo() != null)
                        entry.dataSize = new File(entry.appInfo.sourceDir).length();
                }
                // Mode 2 without usage access fails this test. Since it is not 1 either, it ends
                // in the name sort.
                if (mode == 2 && CommonUtils.hasUsageStatsPermission(activity)) {
                    AppScanner.applyLastUsedTimes(activity, list);
                    // Ascending timestamps put the longest-unused app first.
                    Collections.sort(list, (a, b) -> Long.compare(a.timestamp, b.timestamp));
                } else if (mode == 1) {
                    Collections.sort(list, Collections.reverseOrder(SortComparator.BY_SIZE));
                } else {
                    Collections.sort(list, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
                }
                LoadAppsTask show = new LoadAppsTask(activity, mode, 1);
                show.loaded = list;
                activity.runOnUiThread(show);
                break;
            }
            default: {
                activity.apps = loaded;
                // The current query is applied again, so a reload keeps the user's filter. With no
                // search view yet, null is passed, as when the search is closed.
                String query = activity.searchView == null ? null : activity.searchView.getQuery().toString();
                activity.filterApps(activity.listView, query);
                activity.updateSubtitle();
                activity.swipeRefresh.setRefreshing(false);
                break;
            }
        }
    }
}
