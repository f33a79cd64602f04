/*
 * Junk category for thumbnail caches, built as up to three rows: image and video gallery
 * thumbnails summed from the media store, and app thumbnails found in a ".thumbnails" directory on
 * each storage root. scanThumbnails queries both media tables, sums their file sizes with
 * sumFileSizes, then walks the storage roots, and finally publishes the rows and calls
 * applySelection before setting the scanned flag. A row is added only when its byte total is above
 * zero, so a device with no thumbnails yields an empty list.
 */
package app.junk;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

import app.utils.StorageUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

public class ThumbnailJunkTask extends JunkCategory {
    public ThumbnailJunkTask(TcApplication application) {
        super(application);

        title = application.getString(R.string.junk_groupThumb_info);
        selectable = false;

        icon = ContextCompat.getDrawable(application, R.drawable.ic_junk_thumbs_32dp);
    }

    /**
     * Adds up the on-disk sizes of the paths in the cursor's data column and closes the cursor; a
     * null cursor gives 0, and paths whose files are missing add 0 because File.length returns 0
     * for them.
     */
    public final long sumFileSizes(Cursor cursor) {
        long sum = 0;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                File file = new File(cursor.getString(columnIndex));
                sum += file.length();
            }
            cursor.close();
        }
        return sum;
    }

    public void scanThumbnails() {
        JunkItem item = null;
        items = null;
        final ArrayList<JunkItem> result = new ArrayList<JunkItem>();

        String[] projection = new String[] {"_data", "_data"};

        // query media store for image and video thumbnails
        Cursor thumbnailsCursor = application.getContentResolver()
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
        // Either query may return null, which sumFileSizes treats as a zero total.
        Cursor videoThumbsCursor = application.getContentResolver()
                .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);

        long sizeSum = sumFileSizes(thumbnailsCursor);
        if (sizeSum > 0) {
            final String header = application.getResources().getString(R.string.junk_thumbsGalImg_title);
            result.add(new JunkItem(application, null, header, null, JunkItem.JUNK_IMAGE_THUMBNAILS, sizeSum));
        }

        long videoSizeSum = sumFileSizes(videoThumbsCursor);
        if (videoSizeSum > 0) {
            final String header = application.getResources().getString(R.string.junk_thumbsGalVid_title);
            result.add(new JunkItem(application, null, header, null, JunkItem.JUNK_VIDEO_THUMBNAILS, videoSizeSum));
        }

        // app thumbnails: the first ".thumbnails" directory found under each storage root
        String[] paths = StorageUtils.getStorageRoots(application);

        if (paths.length != 0) {
            ArrayList<File> thumbFiles = new ArrayList<>(100);
            long sum = 0;
            // Each root is searched breadth-first through directories only, so the shallowest
            // ".thumbnails" directory is the one taken; its whole subtree is then walked and every
            // regular file collected.
            for (String root : paths) {
                File rootDir = new File(root);
                FileFilter dirFilter = File::isDirectory;
                File[] dirs = rootDir.listFiles(dirFilter);
                long rootSum;
                // Labelled block: break search skips the reset below and keeps the found subtree's
                // total, while leaving the loop any other way (nothing found, an unlistable root,
                // or an unlistable ".thumbnails" directory) sets the root's total to 0.
                search:
                {
                    if (dirs != null) {
                        ArrayDeque<File> queue = new ArrayDeque<>();
                        Collections.addAll(queue, dirs);
                        while (!queue.isEmpty()) {
                            File dir = queue.remove();
                            if (dir.getName().equals(".thumbnails")) {
                                File[] children = dir.listFiles();
                                if (children == null) {
                                    // An unreadable ".thumbnails" directory ends this root's
                                    // search, so the root adds 0 even if other such directories
                                    // exist deeper.
                                    break;
                                }
                                ArrayDeque<File> pending = new ArrayDeque<>();
                                Collections.addAll(pending, children);
                                rootSum = 0;
                                while (!pending.isEmpty()) {
                                    File file = pending.remove();
                                    if (file.isDirectory()) {
                                        File[] nested = file.listFiles();
                                        if (nested != null) {
                                            Collections.addAll(pending, nested);
                                        }
                                        continue;
                                    }
                                    thumbFiles.add(file);
                                    rootSum = file.length() + rootSum;
                                }
                                break search;
                            }
                            File[] subDirs = dir.listFiles(dirFilter);
                            if (subDirs != null) {
                                Collections.addAll(queue, subDirs);
                            }
                        }
                    }
                    rootSum = 0;
                }
                // Totals add across roots and thumbFiles keeps files from all of them, so one app
                // row covers every root; e.g. roots with 2,000 and 3,000 bytes give a row of
                // 5,000.
                sum += rootSum;
            }
            // A total of zero leaves item null, so no app row is added even when only empty files
            // were found.
            if (sum == 0) {
                item = null;
            } else {
                item = new JunkItem(application, 8, true, sum);
                item.title = application.getString(R.string.junk_thumbsApp_title);
                item.files = thumbFiles;
            }
        }

        if (item != null) {
            // The app row is always added unticked.
            item.selected = false;
            result.add(item);
        }

        this.items = result;
        // the gallery rows follow the group's box, which starts unticked
        applySelection();
        this.scanned = true;
    }
}
