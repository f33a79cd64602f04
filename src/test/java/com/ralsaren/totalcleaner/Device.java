package com.ralsaren.totalcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import app.utils.AppScanner;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** Test input for the app lists: installed apps, usage access, RAM figures; and a wait on both clocks. */
final class Device {
    static TcApplication app() {
        return (TcApplication) RuntimeEnvironment.getApplication();
    }

    /** Installs a launchable user app whose apk has the given size; the app's lists are read anew. */
    static void install(String pkg, String label, int apkBytes) throws IOException {
        File apk = new File(app().getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), new byte[apkBytes]);
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.sourceDir = apk.getPath();
        PackageInfo pkgInfo = new PackageInfo();
        pkgInfo.packageName = pkg;
        pkgInfo.applicationInfo = info;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(pkgInfo);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // the scanner's lists live as long as the process: a new process has none
        synchronized (AppScanner.class) {
            AppScanner.installedApps = AppScanner.launchableApps = AppScanner.ignoredApps = null;
        }
    }

    static void ignore(String pkg) {
        ContentValues values = new ContentValues();
        values.put("package", pkg);
        app().getDatabase().insert("ignored_app", null, values);
    }

    /** Grants usage access; the packages were last used one, two, ... minutes ago. */
    static void usedRecently(String... pkgs) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowUsageStatsManager usage = shadowOf(app().getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis(), used = now;
        for (String pkg : pkgs) {
            used -= 60000;
            UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                    .setFirstTimeStamp(used).setLastTimeStamp(now + 60000).setLastTimeUsed(used).build();
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
        }
    }

    static void ram(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf(app().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** Lets the looper's clock and the wall clock run (worker threads, timed code) until done, at most 10 s. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; waited < 10000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
