/*
 * Holds one app's label, icon, colors and cache root folders, and walks those roots breadth-first
 * to group files by type bits taken from their extensions. scan fills the per-type file lists,
 * sizes and counts for the types a bit mask selects, while recount rebuilds only the sizes, counts
 * and totals. countFiles, sizeOfTypes and filesOfTypes read those maps back through matchesType,
 * and removeFile keeps them in step when one file is deleted. Parceling carries the identity,
 * colors, icon, root paths and totals, but not the per-type maps or the ApplicationInfo.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.LongSparseArray;

import com.totalcleanerlite.android.R;

import app.messenger.model.FileEntry;
import app.messenger.model.FileTypeMaps;
import app.utils.CommonUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MessengerBase implements FileTypeMaps, Parcelable {
    /**
     * Maps each type to the files scan found; it is null until the first scan, and filesOfTypes
     * and removeFile treat null as empty.
     */
    public HashMap<Integer, ArrayList<FileEntry>> filesByType;
    public ApplicationInfo appInfo;
    public String appName;
    public File[] rootDirs;
    /**
     * True only after recount has finished a full walk.
     */
    public boolean scanned;
    public String packageName;
    public Bitmap icon;
    public int fileCount = 0;
    public long totalSize = 0;
    public HashMap<Integer, Long> sizeByType = new HashMap<>();
    public HashMap<Integer, Integer> countByType = new HashMap<>();
    public int primaryColor;
    public int secondaryColor;

    /**
     * Both constructors take the root folders as given, then read the label, icon and default
     * colors through init.
     */
    public MessengerBase(Context context, ApplicationInfo info, String[] rPaths) {
        rootDirs = new File[rPaths.length];
        for (int i=0; i<rPaths.length; i++) rootDirs[i] = new File(rPaths[i]);
        init(context, info);
    }

    public MessengerBase(Context context, ApplicationInfo info, File[] rPaths) {
        rootDirs = rPaths;
        init(context, info);
    }

    /**
     * Integer.MAX_VALUE returns fileCount directly; other masks sum countByType over the types
     * that matchesType accepts.
     */
    public int countFiles(int mask) {
        if (mask == Integer.MAX_VALUE) return fileCount;
        int num = 0;
        for (int i: countByType.keySet()) if (matchesType(mask, i)) num += countByType.get(i);
        return num;
    }

    public long sizeOfTypes(int mask) {
        long size = 0;
        for (int i: sizeByType.keySet()) if (matchesType(mask, i)) size += sizeByType.get(i);
        return size;
    }

    /**
     * A type matches when it shares a bit with the mask and is not larger than the mask. Example
     * with mask 62 (binary 111110): type 4 matches, but type 1 does not, since 62 & 1 is 0.
     */
    public static boolean matchesType(int mask, int fileType) {
        return mask >= fileType && (mask & fileType) > 0;
    }

    /**
     * Looks up the lowercased text after the last dot in extensionTypes. A name with no dot, or
     * with only a leading dot (indexOfDot 0), has an empty extension. Example: "IMG.JPG" looks up
     * "jpg".
     */
    public int typeOf(File file) {
        String name = file.getName();
        int indexOfDot = name.lastIndexOf(".");
        String extension = indexOfDot > 0 ? name.substring(indexOfDot+1).toLowerCase() : "";
        Integer extMask = extensionTypes.get(extension);
        // unknown extensions fall back to type 1
        int retMask = extMask != null ? extMask : 1;
        return retMask;
    }

    public ArrayList<FileEntry> filesOfTypes(int mask) {
        ArrayList<FileEntry> files = new ArrayList<>();
        if (filesByType == null) return files;
        for (int i: filesByType.keySet()) if (matchesType(mask, i)) {
            ArrayList<FileEntry> contained = filesByType.get(i);
            if (contained != null) files.addAll(contained);
        }
        return files;
    }

    public void init(Context context, ApplicationInfo info) {
        PackageManager packageManager = context.getPackageManager();
        appInfo = info;
        appName = packageManager.getApplicationLabel(appInfo).toString();
        Drawable drawable = packageManager.getApplicationIcon(appInfo);
        icon = CommonUtils.drawableToBitmap(drawable);
        packageName = appInfo.packageName;
        primaryColor = context.getResources().getColor(R.color.colorMcPrimaryDark);
        secondaryColor = context.getResources().getColor(R.color.colorMcPrimary);
    }

    /**
     * The first call creates the maps; later calls first empty the types in mask, so a rescan
     * replaces those types and keeps the others. Folders are expanded breadth-first from each
     * root's children, and unreadable folders (listFiles returning null) are skipped. countByType
     * is set from the list sizes at the end, while fileCount and totalSize are left as they are.
     */
    public void scan(int mask) {
        if (countByType == null) countByType = new HashMap<>();
        if (sizeByType == null) sizeByType = new HashMap<>();
        if (filesByType == null) filesByType = new HashMap<>();
        else clearTypes(mask);

        ArrayDeque<File> folders = new ArrayDeque<>();
        for (File root: rootDirs) {
            File[] newFolders = root.listFiles();
            if (newFolders == null) continue;
            Collections.addAll(folders, newFolders);
            while (!folders.isEmpty()) {
                File f = folders.remove();
                if (f.isDirectory()) {
                    File[] nfs = f.listFiles();
                    if (nfs != null) Collections.addAll(folders, nfs);
                } else {
                    int ftype = typeOf(f);
                    if (matchesType(mask, ftype)) {
                        ArrayList<FileEntry> files = filesByType.get(ftype);
                        long fsize = f.length();
                        if (files == null) {
                            files = new ArrayList<>();
                            files.add(new FileEntry(f, ftype));
                            filesByType.put(ftype, files);
                            // The first file of a type starts its size entry, so the else branch
                            // can add to it without a null check.
                            sizeByType.put(ftype, fsize);
                        } else {
                            sizeByType.put(ftype, sizeByType.get(ftype) + fsize);
                            files.add(new FileEntry(f, ftype));
                        }
                    }
                }
            }
        }

        for (int ft: filesByType.keySet()) countByType.put(ft, filesByType.get(ft).size());
    }

    /**
     * Matching type keys are kept, but with an empty list and zero size and count, so later reads
     * still find them.
     */
    public void clearTypes(int mask) {
        if (filesByType == null) return;
        for (int type: filesByType.keySet()) if (matchesType(mask, type)) {
            filesByType.put(type, new ArrayList<FileEntry>());
            sizeByType.put(type, (long)0);
            countByType.put(type, 0);
        }
    }

    /**
     * Finds the entry by its own mask and adjusts the type and overall totals only when the list
     * really held it; an entry that is not found changes nothing. The size comes from the caller
     * and is not read from the file.
     */
    public void removeFile(FileEntry f, long size) {
        if (filesByType == null) return;
        ArrayList<FileEntry> fl = filesByType.get(f.mask);
        boolean removed = fl != null && fl.remove(f);
        if (removed) {
            Long ss = sizeByType.get(f.mask);
            if (ss != null) sizeByType.put(f.mask, ss - size);
            Integer cc = countByType.get(f.mask);
            if (cc != null) countByType.put(f.mask, cc - 1);
            fileCount--;
            totalSize -= size;
        }
    }

    public static final Parcelable.Creator<MessengerBase> CREATOR = new Parcelable.Creator<MessengerBase>() {
        public MessengerBase createFromParcel(Parcel in) {
            return new MessengerBase(in);
        }

        public MessengerBase[] newArray(int size) {
            return new MessengerBase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; appInfo, filesByType and
        // the per-type maps are not written.
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeInt(primaryColor);
        dest.writeInt(secondaryColor);
        dest.writeParcelable(icon, flags);
        dest.writeByte((byte)(scanned ? 1 : 0));
        // The length goes first so the reader can size the array that readStringArray fills.
        dest.writeInt(rootDirs.length);
        String[] paths = new String[rootDirs.length];
        for (int i=0; i<rootDirs.length; i++) paths[i] = rootDirs[i].getAbsolutePath();
        dest.writeStringArray(paths);
        dest.writeInt(fileCount);
        dest.writeLong(totalSize);
    }

    /**
     * Reads fields in writeToParcel's order. appInfo and filesByType stay null and the per-type
     * maps start empty, so after unparceling only the totals are known until a scan or recount.
     */
    public MessengerBase(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        primaryColor = in.readInt();
        secondaryColor = in.readInt();
        icon = in.readParcelable(getClass().getClassLoader());
        scanned = in.readByte() != 0;
        int size = in.readInt();
        rootDirs = new File[size];
        String[] paths = new String[size];
        in.readStringArray(paths);
        for (int i=0; i<size; i++) rootDirs[i] = new File(paths[i]);
        fileCount = in.readInt();
        totalSize = in.readLong();
    }

    /**
     * Counts the files of the known types (mask 62, as measureAll does) into fresh maps and totals.
     * It leaves filesByType unchanged. scanned is false while it runs.
     */
    public void recount() {
        fileCount = 0;
        totalSize = 0;
        scanned = false;
        sizeByType = new HashMap<>();
        countByType = new HashMap<>();
        ArrayDeque<File> dirs = new ArrayDeque<>();
        for (File root: rootDirs) if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            if (files == null) continue;
            Collections.addAll(dirs, files);
            while(!dirs.isEmpty()) {
                File f = dirs.remove();
                if (f.isDirectory()) {
                    File[] children = f.listFiles();
                    if (children != null) Collections.addAll(dirs, children);
                } else if (matchesType(62, typeOf(f))) {
                    ++fileCount;
                    totalSize += f.length();
                    int type = typeOf(f);
                    Long size = sizeByType.get(type);
                    if (size == null) {
                        sizeByType.put(type, f.length());
                        countByType.put(type, 1);
                    } else {
                        sizeByType.put(type, size + f.length());
                        countByType.put(type, countByType.get(type) + 1);
                    }
                }
            }
        }
        scanned = true;
    }

    /**
     * Keys per length in keepLargest's array: files of one length take the keys from length *
     * SAME_LENGTH_KEYS up, so none replaces another. A key divided by it gives the file's length.
     */
    public static final int SAME_LENGTH_KEYS = 1024;

    /**
     * Adds files to largest, which stays sorted by key, so index 0 holds the shortest length;
     * folders are queued in dirs for the caller to walk. A file enters while fewer than k are kept
     * or when it is longer than minimumLength, which is read from the smallest key. Once more than
     * k files are held, the smallest is dropped.
     */
    public void keepLargest(LongSparseArray<File> largest, ArrayDeque<File> dirs, File[] files, int k) {
        if (files == null) return;
        long minimumLength = largest.size() == 0 ? 0 : largest.keyAt(0) / SAME_LENGTH_KEYS;
        for (File f: files) if (f != null) {
            if (f.isDirectory()) dirs.add(f);
            else {
                long length = f.length();
                if (length > minimumLength || largest.size() < k) {
                    // Example: two 5000-byte files get the keys 5120000 and 5120001, and dividing
                    // either key by 1024 gives 5000.
                    long key = length * SAME_LENGTH_KEYS;
                    while (largest.indexOfKey(key) >= 0) key++;
                    largest.put(key, f);
                    minimumLength = Math.min(minimumLength, length);
                    if (largest.size() > k) {
                        // drop the smallest entry
                        largest.removeAt(0);
                    }
                }
            }
        }
    }
}
