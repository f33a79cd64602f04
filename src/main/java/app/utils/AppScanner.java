/*
 * Builds AppEntry lists of apps for a scan, then filters and annotates them. The add methods
 * append to a list the caller owns, drawing on app processes in /proc, running services and recent
 * usage stats. They share one filter code: 1 keeps only packages with a launch intent, 2 keeps
 * only packages without FLAG_SYSTEM, and any other value keeps all. The process and service passes
 * put pids into an existing entry with the same package name, so the service pass skips pids the
 * /proc pass already recorded. The get methods return static lists, and the remove methods prune a
 * list in place.
 */
package app.utils;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Debug;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.TcApplication;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.AndroidProcess;

import logging.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AppScanner {
    public static List<AppEntry> cachedApps;
    /**
     * ignoredApps, installedApps and launchableApps are null until first requested. Each uncached
     * reload assigns a new list object, so a list returned earlier keeps its old contents.
     */
    public static List<AppEntry> ignoredApps;
    public static List<AppEntry> installedApps;
    public static List<AppEntry> launchableApps;

    public static void addProcessesFromProc(
            TcApplication tcApplication, int filter, List<AppEntry> list
    ) {
        ArrayList<AndroidAppProcess> processes = new ArrayList<>();
        // Gathers candidate processes first; matching them to packages happens in the second loop
        // below.
        for (File file : new File("/proc").listFiles()) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    // Not a process directory
                    continue;
                }
                try {
                    processes.add(new AndroidAppProcess(pid));
                } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                    // Not an app process or not readable; skip it
                }
            }
        }
        Iterator<AndroidAppProcess> it = processes.iterator();
        while (it.hasNext()) {
            AndroidProcess androidProcess = it.next();
            PackageInfo packageInfo;
            try {
                Objects.requireNonNull(androidProcess);
                // The part before the first colon is taken as the package, e.g. a process named
                // com.example:remote is looked up as com.example. An unknown package is logged and
                // the process is skipped.
                packageInfo = tcApplication.getPackageManager().getPackageInfo(
                        androidProcess.name.split(":")[0], 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logException(e);
                packageInfo = null;
            }
            if (packageInfo == null) {
                continue;
            } else {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                new ArrayList();
                String packageName = applicationInfo.packageName;
                // Filter 1 drops any package for which the package manager gives no launch intent.
                if (filter == 1 && tcApplication.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                    continue;
                } else {
                    // Filter 2 keeps only packages without FLAG_SYSTEM; any exception during the
                    // check counts as a system app and skips the process.
                    if (filter == 2) {
                        Boolean isUserApp;
                        try {
                            boolean userApp;
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                userApp = false;
                            } else {
                                userApp = true;
                            }
                            isUserApp = Boolean.valueOf(userApp);
                        } catch (Exception e) {
                            isUserApp = Boolean.FALSE;
                        }
                        if (!isUserApp.booleanValue()) {
                            continue;
                        }
                    }
                    AppEntry appEntry = null;
                    // The loop has no break, so if the list already holds several entries for this
                    // package, the last one receives the pid.
                    for (AppEntry next : list) {
                        if (next.packageName.equals(applicationInfo.packageName)) {
                            appEntry = next;
                        }
                    }
                    // Merging gives one entry per package, e.g. processes com.example and
                    // com.example:remote both add their pids to a single entry.
                    if (appEntry != null) {
                        appEntry.pids.add(Integer.valueOf(androidProcess.pid));
                    } else {
                        AppEntry appEntry2 = new AppEntry(tcApplication, applicationInfo);
                        appEntry2.pids.add(Integer.valueOf(androidProcess.pid));
                        list.add(appEntry2);
                    }

                }
            }
        }
    }

    public static void addRecentlyUsedApps(TcApplication tcApplication, int filter, List<AppEntry> list) {
        long currentTimeMillis = System.currentTimeMillis();
        // The window starts at the later of five hours ago (now minus 18,000,000 ms) and
        // ramMonitor.getLastBoostTime().
        long max = Math.max(
                currentTimeMillis - TimeUnit.HOURS.toMillis(5L),
                tcApplication.ramMonitor.getLastBoostTime()
        );
        // A null manager leaves the list untouched; the stats are aggregated per package over the
        // window.
        UsageStatsManager usageStatsManager = (UsageStatsManager) tcApplication.getSystemService(UsageStatsManager.class);
        if (usageStatsManager == null) {
            return;
        }
        for (UsageStats usageStats : usageStatsManager.queryAndAggregateUsageStats(max, currentTimeMillis).values()) {
            // Only packages whose last use falls inside [max, now] are considered. Filters 1 and 2
            // are applied through AppEntry's own isLaunchable and isUserApp checks.
            if (usageStats.getLastTimeUsed() <= currentTimeMillis && usageStats.getLastTimeUsed() >= max) {
                AppEntry appEntry = new AppEntry(tcApplication, usageStats.getPackageName());
                if ((filter != 1 || appEntry.isLaunchable()) && (filter != 2 || appEntry.isUserApp())) {
                    list.add(appEntry);
                }
            }
        }
    }

    public static void addRunningServices(TcApplication tcApplication, int filter, List<AppEntry> list) {
        ActivityManager activityManager = (ActivityManager) tcApplication.getSystemService("activity");
        if (activityManager == null) {
            return;
        }
        // Integer.MAX_VALUE asks for every running service; a null result leaves the list
        // untouched.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            PackageInfo packageInfo;
            String packageName = runningServiceInfo.service.getPackageName();
            new ArrayList();
            if (filter == 1 && tcApplication.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                continue;
            }
            // If getApplicationInfo fails, applicationInfo stays null and reading its flags
            // throws. The outer catch then yields FALSE, so the service is skipped like a system
            // app.
            if (filter == 2) {
                Boolean isUserApp;
                try {
                    boolean userApp = true;
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = tcApplication.getPackageManager().getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLog.logException(e);
                    }
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        userApp = false;
                    }
                    isUserApp = Boolean.valueOf(userApp);
                } catch (Exception e) {
                    isUserApp = Boolean.FALSE;
                }
                if (!isUserApp.booleanValue()) {
                    continue;
                }
            }
            AppEntry appEntry = null;
            for (AppEntry appEntry2 : list) {
                if (appEntry2.packageName.equals(packageName)) {
                    appEntry = appEntry2;
                }
            }
            // A service running in a pid this entry already holds adds nothing. A service in a new
            // pid of the same package has that pid appended below.
            if (appEntry != null) {
                // Skip services whose process is already recorded for this app
                boolean alreadyTracked = false;
                Iterator<Integer> it = appEntry.pids.iterator();
                while (it.hasNext()) {
                    if (it.next().intValue() == runningServiceInfo.pid) {
                        alreadyTracked = true;
                        break;
                    }
                }
                if (alreadyTracked) {
                    continue;
                }
            }
            packageInfo = null;
            try {
                // A package that cannot be resolved is logged and its service is skipped.
                packageInfo = tcApplication.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logException(e);
            }
            if (packageInfo == null) {
                continue;
            } else {
                ApplicationInfo applicationInfo2 = packageInfo.applicationInfo;
                if (appEntry == null) {
                    AppEntry appEntry3 = new AppEntry(tcApplication, applicationInfo2);
                    appEntry3.pids.add(Integer.valueOf(runningServiceInfo.pid));
                    list.add(appEntry3);
                } else {
                    appEntry.pids.add(Integer.valueOf(runningServiceInfo.pid));
                }
            }
        }
    }

    /**
     * Sets each entry's timestamp to the last use time of its package. Entries with no stats, or
     * every entry when the usage service is unavailable, keep their current timestamp.
     */
    public static void applyLastUsedTimes(Context context, List<AppEntry> list) {
        HashMap hashMap;
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        if (usageStatsManager == null) {
            hashMap = new HashMap();
        } else {
            hashMap = new HashMap();
            long currentTimeMillis = System.currentTimeMillis();
            // Usage is only counted from the Play Store's first install time on
            long since = Build.TIME + 1;
            // If the Play Store package is not found, since stays one millisecond after
            // Build.TIME.
            try {
                since = context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // INTERVAL_BEST can return several records for one package. Each put overwrites the
            // previous one, so the last record returned wins.
            for (UsageStats usageStats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, since, currentTimeMillis)) {
                long lastTimeUsed = usageStats.getLastTimeUsed();
                // A last use earlier than since is stored as -1, e.g. since 1000 and lastTimeUsed
                // 400 give -1.
                if (lastTimeUsed < since) {
                    lastTimeUsed = -1;
                }
                hashMap.put(usageStats.getPackageName(), Long.valueOf(lastTimeUsed));
            }
        }
        HashMap lastUsedTimes = new HashMap(hashMap);
        for (AppEntry appEntry : list) {
            Long lastUsed = (Long) lastUsedTimes.get(appEntry.packageName);
            if (lastUsed != null) {
                appEntry.timestamp = lastUsed.longValue();
            }
        }
    }

    /**
     * Synchronized, so concurrent callers share one build of the cache; useCache false forces a
     * fresh query. An empty ignored_app table yields an empty list, because isAfterLast is already
     * true after moveToFirst.
     */
    public static synchronized List<AppEntry> getIgnoredApps(
            TcApplication tcApplication, boolean useCache
    ) {
        if (ignoredApps == null || !useCache) {
            AppLog.INSTANCE.e("REAL getting ignored apps", new Object[0]);
            ignoredApps = new ArrayList();
            Cursor rawQuery = tcApplication.getDatabase().rawQuery("SELECT package FROM ignored_app;", null);
            for (rawQuery.moveToFirst(); !rawQuery.isAfterLast(); rawQuery.moveToNext()) {
                ignoredApps.add(new AppEntry(tcApplication, rawQuery.getString(0)));
            }
            rawQuery.close();
        }
        return ignoredApps;
    }

    /**
     * Creates one AppEntry per installed application, system ones included; caching works as in
     * getIgnoredApps.
     */
    public static synchronized List<AppEntry> getInstalledApps(
            TcApplication tcApplication, boolean useCache
    ) {
        if (installedApps == null || !useCache) {
            AppLog.INSTANCE.e("REAL getting installed apps", new Object[0]);
            installedApps = new ArrayList();
            Iterator<ApplicationInfo> it = tcApplication.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA).iterator();
            while (it.hasNext()) {
                installedApps.add(new AppEntry(tcApplication, it.next()));
            }
        }
        return installedApps;
    }

    /**
     * A rebuild calls getInstalledApps with useCache false, so it also replaces the installed-apps
     * cache. The entries kept here are the same objects that list holds.
     */
    public static synchronized List<AppEntry> getLaunchableApps(
            TcApplication tcApplication, boolean useCache
    ) {
        if (launchableApps == null || !useCache) {
            AppLog.INSTANCE.e("REAL getting launchable apps", new Object[0]);
            launchableApps = new ArrayList();
            for (AppEntry appEntry : getInstalledApps(tcApplication, false)) {
                if (appEntry.isLaunchable()) {
                    launchableApps.add(appEntry);
                }
            }
        }
        return launchableApps;
    }

    public static void measureMemory(TcApplication tcApplication, List<AppEntry> list) {
        ActivityManager activityManager = (ActivityManager) tcApplication.getSystemService("activity");
        if (activityManager == null) {
            return;
        }
        for (AppEntry appEntry : list) {
            if (appEntry.pids.size() == 0) {
                CommonUtils.randomInt(2000000, 8000000);
            } else {
                Iterator<Integer> it = appEntry.pids.iterator();
                while (it.hasNext()) {
                    int[] pidArray = {it.next().intValue()};
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(pidArray);
                    if (processMemoryInfo != null && processMemoryInfo.length >= 1) {
                        processMemoryInfo[0].getTotalPss();
                    }
                }
            }
        }
    }

    /**
     * ignored caches whether the package is in ignored_app, so each entry is queried at most
     * once. Entries found there are removed.
     */
    public static void removeIgnored(List<AppEntry> list) {
        // Removing through the iterator lets the list change while it is being walked without a
        // ConcurrentModificationException.
        Iterator<AppEntry> it = list.iterator();
        while (it.hasNext()) {
            AppEntry next = it.next();
            if (next.ignored == null) {
                Cursor rawQuery = next.app.getDatabase().rawQuery("SELECT * FROM ignored_app WHERE package=?;", new String[]{next.packageName});
                // moveToFirst returns true only when the query found a row, and that answer is
                // cached on the entry.
                next.ignored = Boolean.valueOf(rawQuery.moveToFirst());
                rawQuery.close();
            }
            if (next.ignored) {
                it.remove();
            }
        }
    }

    public static void removeNotLaunchable(List<AppEntry> list) {
        Iterator<AppEntry> it = list.iterator();
        while (it.hasNext()) {
            if (!it.next().isUserApp()) {
                it.remove();
            }
        }
    }

    /**
     * Removes entries for this application's own package, compared against the package name of the
     * application object each entry carries.
     */
    public static void removeOwnPackage(List<AppEntry> list) {
        Iterator<AppEntry> it = list.iterator();
        while (it.hasNext()) {
            AppEntry next = it.next();
            if (next.packageName.equals(next.app.getPackageName())) {
                it.remove();
            }
        }
    }
}
