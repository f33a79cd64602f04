/*
 * Handles the confirm button of the thumbnails screen's copy dialog. Each selected entry is copied
 * to Pictures or Downloads, and for odd dialogChoice values its source is also deleted. Afterwards
 * the activity's selection count, total size and summary are reset.
 */
package app.messenger.model;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;
import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.ArrayList;

import app.ads.PathUtils;
import app.utils.CommonUtils;
import app.utils.StorageUtils;

public final class CopyDeleteClickListener implements DialogInterface.OnClickListener {

    public final ThumbnailsActivity activity;
    public final boolean copyMode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ThumbnailsActivity activity = this.activity;
        boolean copyMode = this.copyMode;

        androidx.appcompat.app.b_2 dialog2 = ThumbnailsActivity.dialog3;

        String targetDir;
        // Pictures is used only in copy mode with dialogChoice 0 or 1; every other case targets
        // Downloads, e.g. copyMode false with choice 0.
        boolean toPictures = copyMode && activity.dialogChoice < 2;
        if (toPictures) {
            targetDir = CommonUtils.getPicturesDirectory();
        } else {
            targetDir = CommonUtils.getDownloadsPath();
        }
        // With no target directory nothing is copied and the selection is left as it was.
        if (targetDir != null) {
            String rootPath = PathUtils.newBuilder(targetDir).append(File.separator).toString();
            ArrayList arrList = new ArrayList();
            // Walks backwards so that removing an index does not shift the entries still to be
            // visited.
            for (int index = activity.items.size() - 1; index >= 0; --index) {
                FileEntry fileEntry = activity.items.get(index);
                if (fileEntry.selected) {
                    String targetPath = PathUtils.newBuilder(rootPath).append(fileEntry.file.getName()).toString();
                    // The size is read before copying and deleting, since getSize gives 0 once the
                    // file no longer exists.
                    long entrySize = fileEntry.getSize();
                    if (StorageUtils.copyFile(fileEntry.file, new File(targetPath))) {
                        // Choices 1 and 3 also delete the source; the entry leaves the list and
                        // the messenger totals only if the delete succeeds.
                        boolean deleteFile = activity.dialogChoice % 2 == 1;
                        if (deleteFile) {
                            boolean fileDeleted = fileEntry.file.delete();
                            if (fileDeleted) {
                                activity.items.remove(index);
                                activity.messenger.removeFile(fileEntry, entrySize);
                            }
                        }
                        // Only files placed in Pictures are queued, for one media scan after the
                        // loop.
                        if (toPictures) {
                            arrList.add(targetPath);
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.mc_copy_error), 0).show();
                    }
                    // Every selected entry is unselected whether its copy failed or not, matching
                    // the reset of the count and size below.
                    fileEntry.selected = false;
                }
            }
            if (arrList.size() > 0) {
                MediaScannerConnection.scanFile(activity.getApplicationContext(), (String[]) arrList.toArray(new String[0]), null, null);
            }
            activity.selectedCount = 0;
            activity.totalSize = 0;
            activity.updateSummary();
        }
    }

    public CopyDeleteClickListener(ThumbnailsActivity activity, boolean copyMode) {
        this.activity = activity;
        this.copyMode = copyMode;
    }
}
