/*
 * Once ThumbnailFragment.sharedDialog is shown, gives its positive button a ScanClickListener that
 * holds the fragment, the progress bar, both dialog buttons and flag. It ignores the dialog
 * argument and reads the static sharedDialog, so that field must hold the dialog this listener is
 * attached to.
 */
package app.messenger.model;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

public final class ConfirmDialogShowListener implements DialogInterface.OnShowListener
{
    public final ThumbnailFragment owner;
    public final ProgressBar progressBar;
    public final boolean flag;

    public ConfirmDialogShowListener(ThumbnailFragment owner, ProgressBar bar, boolean flag)
    {
        this.owner = owner;
        this.progressBar = bar;
        this.flag = flag;
    }

    @Override
    public final void onShow(final DialogInterface dialog)
    {
        ThumbnailFragment owner = this.owner;
        ProgressBar bar = this.progressBar;
        boolean flag = this.flag;

        Button button = ThumbnailFragment.sharedDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button button2 = ThumbnailFragment.sharedDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button is passed along only so the scan click can disable and re-enable it;
        // its own click handling is not changed here.
        button.setOnClickListener(new ScanClickListener(owner, bar, button, button2, flag));
    }
}
