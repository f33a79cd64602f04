/*
 * Knows five fixed package names and, for each one, the folders relative to the device's storage
 * roots where that app keeps its media. It returns only the folders that exist. The constructor
 * stores the storage roots from StorageUtils and the context. getCacheDirs maps a package to its
 * relative paths, and getExistingFiles resolves them against every root.
 */
package app.messenger.model;

import android.content.Context;

import app.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Messenger package list and media directories. The library parts of this merged class (Crashlytics
 * settings requests and responses, drawable transcoding) are kept in src/unbuilt/java/app/messenger/model/SettingsClient.java.
 */
public class SettingsClient
{
    /**
     * The Context constructor sets context, storage roots and a package set.
     */
    public final Object logger;

    /**
     * Holds the String[] from StorageUtils.getStorageRoots; getExistingFiles casts it back and
     * treats null as no roots.
     */
    public final Object dirs;
    /**
     * A HashSet of package names, typed Object and cast wherever it is read.
     */
    public Object packageSet;
    public SettingsClient(Context context)
    {
        packageSet = new HashSet<>();
        ((HashSet) packageSet).add("org.telegram.messenger");
        ((HashSet) packageSet).add("com.whatsapp");
        ((HashSet) packageSet).add("com.viber.voip");
        ((HashSet) packageSet).add("com.vkontakte.android");
        ((HashSet) packageSet).add("com.zhiliaoapp.musically");

        this.dirs = StorageUtils.getStorageRoots(context);
        // logger receives the Context here.
        this.logger = context;
    }

    public File[] getCacheDirs(String packageName)
    {
        // Unknown package names fall through to the default and get an empty array rather than
        // null.
        switch (packageName)
        {
            case "org.telegram.messenger":
                return getExistingFiles("Telegram", "Android/data/org.telegram.messenger/files/Telegram");
            case "com.whatsapp":
                return getExistingFiles("WhatsApp/Media", "Android/media/com.whatsapp/WhatsApp/Media/");
            case "com.vkontakte.android":
                return getExistingFiles("VK", ".vkontakte");
            case "com.viber.voip":
                return getExistingFiles("viber", "Android/data/com.viber.voip/files", "Pictures/Viber", "Movies/Viber");
            case "com.zhiliaoapp.musically":
                return getExistingFiles("Android/data/com.zhiliaoapp.musically/files");
            default:
                return new File[0];
        }
    }

    public File[] getExistingFiles(final String... relativePaths)
    {
        final ArrayList<File> existingFiles = new ArrayList<>();
        if ((String[]) dirs != null)
        {
            for (String relativePath : relativePaths)
            {
                for (String root : (String[]) dirs)
                {
                    // Paths form the outer loop and roots the inner one, so roots /a and /b with
                    // paths X and Y are tested as /a/X, /b/X, /a/Y, /b/Y and kept in that order.
                    File testFile = new File(root + File.separator + relativePath);
                    if (testFile.exists())
                    {
                        existingFiles.add(testFile);
                    }
                }
            }
        }
        return existingFiles.toArray(new File[0]);
    }

    public boolean isAllowedPackage(final String packageName)
    {
        // Exact string match against the five names added in the constructor.
        return ((HashSet) packageSet).contains(packageName);
    }
}
