/*
 * Starts a background copy of the fragment's files. It shows the progress bar, disables both
 * dialog buttons, picks a target folder and runs a CopyTask on a new thread with a
 * RefreshCallbackListener as its callback. owner.selectedOption chooses both the folder and
 * whether files are deleted after copying.
 */
package app.messenger.model;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.utils.CommonUtils;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

import java.io.File;

public final class ScanClickListener implements View.OnClickListener
{
    public final ThumbnailFragment owner;
    public final ProgressBar progressBar;
    public final Button scanButton;
    public final Button cancelButton;
    public final boolean flag;

    public ScanClickListener(ThumbnailFragment owner, ProgressBar bar, Button scan, Button cancel, boolean flag)
    {
        this.owner = owner;
        this.progressBar = bar;
        this.scanButton = scan;
        this.cancelButton = cancel;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view)
    {
        final ThumbnailFragment owner = this.owner;
        final ProgressBar bar = this.progressBar;
        final Button scan = this.scanButton;
        final Button cancel = this.cancelButton;
        final boolean flag = this.flag;

        bar.setVisibility(View.VISIBLE);
        scan.setEnabled(false);
        cancel.setEnabled(false);

        String targetDir;
        boolean isPhotos = false;

        // The Pictures folder is used only when flag is true and selectedOption is 0 or 1; e.g.
        // flag true with option 1 gives Pictures and isPhotos true, and option 2 gives Downloads.
        if (flag && owner.selectedOption < 2)
        {
            isPhotos = true;
            targetDir = CommonUtils.getPicturesDirectory();
        }
        else
        {
            targetDir = CommonUtils.getDownloadsPath();
        }

        // If there is no directory, nothing starts, and the progress bar is hidden and the buttons
        // are enabled again.
        if (targetDir != null)
        {
            // The trailing separator means file names can be appended straight to targetDir.
            targetDir = new StringBuilder(targetDir).append(File.separator).toString();
            // Even options delete after copying: 0 and 2 give true, 1 and 3 give false.
            boolean deleteAfterCopy = owner.selectedOption % 2 == 0;
            RefreshCallbackListener moverCallback = new RefreshCallbackListener(owner);
            // The bar stays visible and the buttons stay disabled while the task runs; this class
            // restores them only when there is no folder.
            new Thread(new CopyTask(owner, targetDir, deleteAfterCopy, isPhotos, moverCallback)).start();
        }
        else
        {
            bar.setVisibility(View.GONE);
            scan.setEnabled(true);
            cancel.setEnabled(true);
        }

    }
}
