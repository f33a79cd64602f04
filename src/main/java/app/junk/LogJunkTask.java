/*
 * Junk category that collects files ending in .log under each storage root and lists them as log
 * junk items, sorted by size.
 */
package app.junk;

import androidx.core.content.ContextCompat;

import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

import app.utils.CommonUtils;
import app.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LogJunkTask extends JunkCategory {
    public LogJunkTask(TcApplication application) {
        super(application);

        title = application.getString(R.string.junk_logJunk_title);

        icon = ContextCompat.getDrawable(application, R.drawable.ic_junk_log_32dp);
    }

    public void scan() {
        // Clearing first means readers see no list while the scan runs; the new list is published
        // only after sorting, and the scanned flag is set after that.
        items = null;
        final ArrayList<JunkItem> items = new ArrayList<>();
        String[] storagePaths = StorageUtils.getStorageRoots(application.getApplicationContext());
        ArrayList<File> logFiles = new ArrayList<>();

        for (String p : storagePaths) {
            logFiles.addAll(CommonUtils.findFilesByExtension(new File(p), ".log"));
        }

        for (File f : logFiles) {
            items.add(new JunkItem(application, f, JunkItem.JUNK_LOG));
        }

        // A scan with no matches still publishes an empty list and marks the category scanned.
        Collections.sort(items, ContentComparator.bySize);

        this.items = items;
        this.scanned = true;
    }
}
