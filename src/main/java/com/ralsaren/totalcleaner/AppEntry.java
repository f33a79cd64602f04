/*
 * Wraps one installed or formerly installed package and lazily looks up its details through the
 * package manager. Each getter fills its cache field on first call and returns that value
 * afterwards. getApplicationInfo is the shared base that getIcon, getLabel, isUserApp and
 * isInstalled all go through. A missing package gives placeholder results rather than exceptions.
 */
package com.ralsaren.totalcleaner;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.CommonUtils;
import logging.AppLog;

public class AppEntry {
    public final TcApplication app;

    public final String packageName;
    public ApplicationInfo appInfo;
    /**
     * Boxed so that null means the value has not been worked out yet; launchable works the same
     * way.
     */
    public Boolean userApp;
    public Boolean launchable;
    public String label;
    public Drawable icon;

    public boolean selected = false;
    /**
     * -1 marks a size as not yet measured.
     */
    public long cacheSize = -1, dataSize = -1;
    public Boolean ignored;
    public final List<Integer> pids = new ArrayList<>();
    public long timestamp = -1;

    public AppEntry(TcApplication app, ApplicationInfo appInfo) {
        this.app = app;
        this.appInfo = appInfo;
        this.packageName = appInfo.packageName;
    }

    /**
     * appInfo stays null until getApplicationInfo looks it up.
     */
    public AppEntry(TcApplication app, String packageName) {
        this.app = app;
        this.packageName = packageName;
    }

    public ApplicationInfo getApplicationInfo() {
        // A failed lookup leaves appInfo null, so every later call tries the package manager
        // again.
        if(appInfo == null) {
            try {
                appInfo = app.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logException(e);
            }
        }
        return appInfo;
    }

    public long getCacheSize() {
        if(cacheSize == -1) {
            // Only the app's cache folder on shared external storage is measured, for example
            // <external root>/Android/data/<package>/cache.
            String path = String.format("%s/Android/data/%s/cache", Environment.getExternalStorageDirectory().getAbsolutePath(), packageName);

            cacheSize = CommonUtils.getDirectorySize(new File(path));
        }
        return cacheSize;
    }

    public Drawable getIcon() {
        if(icon == null) {
            try {
                // Any exception from the icon lookup is replaced by a red broken-image drawable,
                // and that fallback is cached like a real icon.
                icon = app.getPackageManager().getApplicationIcon(getApplicationInfo());
            } catch (Exception ex) {
                icon = app.getResources().getDrawable(R.drawable.ic_broken_image_red_24dp);
            }
        }
        return icon;
    }

    public String getLabel() {
        if(label == null) {
            try {
                label = app.getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            } catch (Exception ex) {
                // The fallback label keeps the package name so that entries still tell apart.
                label = "uninstalled… (" + packageName + ")";
            }
        }
        return label;
    }

    public boolean isUserApp() {
        if(userApp == null) {
            try {
                int flags = getApplicationInfo().flags;
                // True when the FLAG_SYSTEM bit is clear; any failure in the lookup caches false.
                userApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 1;
            } catch (Exception ex) {
                userApp = false;
            }
        }
        return userApp;
    }

    public boolean isLaunchable() {
        if(launchable == null) {
            launchable = (app.getPackageManager().getLaunchIntentForPackage(packageName) != null);
        }
        return launchable;
    }

    public boolean isInstalled() {
        // Relies on getApplicationInfo returning null after NameNotFoundException.
        return getApplicationInfo() != null;
    }
}
