/*
 * When ThumbnailFragment.sharedDialog is shown, gives its positive button a
 * StartCleanClickListener that holds the fragment, the progress bar and both buttons. It reads the
 * static sharedDialog instead of the dialog argument, so that field must hold the dialog this
 * listener is attached to.
 */
package app.messenger.model;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

public final class ProgressDialogShowListener implements DialogInterface.OnShowListener
{
    public final ThumbnailFragment owner;
    public final ProgressBar progressBar;

    public ProgressDialogShowListener(ThumbnailFragment owner, ProgressBar bar)
    {
        this.owner = owner;
        this.progressBar = bar;
    }

    @Override
    public final void onShow(final DialogInterface dialog)
    {
        ThumbnailFragment owner = this.owner;
        ProgressBar bar = this.progressBar;

        Button button = ThumbnailFragment.sharedDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button button2 = ThumbnailFragment.sharedDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button is passed along only so it can be disabled once cleaning starts.
        button.setOnClickListener(new StartCleanClickListener(owner, bar, button, button2));
    }
}
