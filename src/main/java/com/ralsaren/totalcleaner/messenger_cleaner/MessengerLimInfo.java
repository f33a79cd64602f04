/*
 * Adds a loaded flag and a held Context to the app model so that it can serve as a list row
 * through CleanItem, and measures the app's folders. measureAll and measure reset the totals, then
 * walk each root breadth-first through a LimitInfoScanFilter and count every file it lets through.
 * The row getters format those totals with the held Context.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import com.totalcleanerlite.android.R;

import app.messenger.model.CleanItem;
import app.messenger.model.LimitInfoScanFilter;
import app.messenger.model.ProgressListener;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;

public class MessengerLimInfo extends MessengerLimited implements CleanItem {

    /**
     * Set by whoever measures the item; isLoaded reports it to the list.
     */
    public boolean loaded = false;

    public final Context context;

    public MessengerLimInfo(Context context, ApplicationInfo info, File[] rPaths) {
        super(context, info, rPaths);
        this.context = context;
    }

    public void measureAll() {
        totalSize = 0;
        fileCount = 0;
        // Uses the same mask 62 as recount.
        for (File root: rootDirs) measureDir(root, 62);
    }

    public void measure(int typeMask) {
        totalSize = 0;
        fileCount = 0;
        for (File root: rootDirs) measureDir(root, typeMask);
    }

    /**
     * Adds to fileCount and totalSize without resetting them, so callers reset first. The filter
     * applies at every level, and a folder whose listFiles returns null adds nothing.
     */
    public final void measureDir(File dir, int typeMask) {
        LimitInfoScanFilter filter = new LimitInfoScanFilter(this, typeMask);
        File[] children = dir.listFiles(filter);
        if (children == null) return;
        ArrayDeque<File> dirs = new ArrayDeque<>();
        Collections.addAll(dirs, children);
        while (!dirs.isEmpty()) {
            File f = dirs.remove();
            if (f.isDirectory()) {
                File[] nfs = f.listFiles(filter);
                if (nfs != null) for (File n: nfs) {
                    if (n.isDirectory()) dirs.add(n);
                    else {
                        ++fileCount;
                        totalSize += n.length();
                    }
                }
            } else {
                ++fileCount;
                totalSize += f.length();
            }
        }
    }

    @Override
    public String getSizeText() {
        return Formatter.formatShortFileSize(context, totalSize);
    }

    @Override
    public String getCountText() {
        return context.getResources().getString(R.string.mc_files_msg, fileCount);
    }

    @Override
    public Drawable getImage() {
        return new BitmapDrawable(context.getResources(), icon);
    }

    @Override
    public long getSize() {
        return totalSize;
    }

    @Override
    public String getTitle() {
        return appName;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setUpdateCallback(ProgressListener listener) {
    }

    @Override
    public int getType() {
        // Integer.MAX_VALUE is the mask that countFiles treats as all files.
        return Integer.MAX_VALUE;
    }
}
