/*
 * Junk category that builds one row suggesting apps to uninstall: it lists launchable apps other
 * than this one and, when usage-stats access is granted, counts those not used in the last 45
 * days. The row's texts and count depend on whether at least five such apps were found.
 */
package app.junk;

import android.graphics.drawable.Drawable;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

import app.utils.AppScanner;
import app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UnusedAppJunkTask extends JunkCategory {
    public UnusedAppJunkTask(TcApplication application) {
        super(application);
        this.title = application.getString(R.string.junk_more_title);
    }

    public JunkItem scan() {
        final ArrayList<AppEntry> entries = new ArrayList<>(AppScanner.getInstalledApps(application, true));
        AppScanner.removeNotLaunchable(entries);
        AppScanner.removeOwnPackage(entries);

        Drawable icon = application.getResources().getDrawable(R.drawable.ic_uninstall_32dp);
        final ArrayList<AppEntry> unusedApps = new ArrayList<>();

        // Without usage-stats access no last-used times are loaded, unusedApps stays empty and the
        // fallback texts below are used.
        if (CommonUtils.hasUsageStatsPermission(application)) {
            AppScanner.applyLastUsedTimes(application, entries);
            // apps not used within the last 45 days
            long period = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(45);

            for (int i = 0, size = entries.size(); i < size; i++) {
                AppEntry entry = entries.get(i);
                if (entry.timestamp < period) {
                    unusedApps.add(entry);
                }
            }
        }

        int count = unusedApps.size();
        String header, details;
        // Example: 7 unused apps show the stats texts with count 7; 3 unused out of 40 launchable
        // apps show the other texts with count 40.
        if (count >= 5) {
            header = application.getResources().getString(R.string.junk_appMngr_statsOn_title);
            details = application.getResources().getString(R.string.junk_appMngr_statsOn_info);
        }
        else {
            header = application.getResources().getString(R.string.junk_appMngr_statsOf_title);
            details = application.getResources().getString(R.string.junk_appMngr_statsOf_info);
            count = entries.size();
        }

        JunkItem junkItem = new JunkItem(application, icon, header, details, 12, count);
        junkItem.setIncluded(false); // off by default
        return junkItem;
    }

    @Override
    public long totalIncludedSize() {
        return -1;
    }
}
