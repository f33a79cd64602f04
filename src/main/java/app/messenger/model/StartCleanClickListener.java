/*
 * Starts the clean action from the confirmation dialog. It shows the progress bar and disables
 * both buttons, so a second tap cannot start the action again. It then runs a DispatchRunnable on
 * a new thread with the fragment and a MultiActionHandler, both created with the action code 7.
 */
package app.messenger.model;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.tasks.DispatchRunnable;

import com.ralsaren.totalcleaner.MultiActionHandler;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

public final class StartCleanClickListener implements View.OnClickListener
{
    public final ThumbnailFragment owner;
    public final ProgressBar progressBar;
    public final Button confirmButton;
    public final Button cancelButton;

    public StartCleanClickListener(ThumbnailFragment owner, ProgressBar bar, Button confirm, Button cancel)
    {
        this.owner = owner;
        this.progressBar = bar;
        this.confirmButton = confirm;
        this.cancelButton = cancel;
    }

    @Override
    public final void onClick(View view)
    {
        final ThumbnailFragment owner = this.owner;
        final ProgressBar bar = this.progressBar;
        final Button confirm = this.confirmButton;
        final Button cancel = this.cancelButton;

        bar.setVisibility(View.VISIBLE);
        confirm.setEnabled(false);
        cancel.setEnabled(false);
        Bundle bundle = new Bundle();
        bundle.putInt("Count", owner.selectedCount);
        MultiActionHandler multiActionHandler = new MultiActionHandler(owner, 7);
        // The click returns at once; the work runs off the UI thread, and the handler passed in
        // receives its outcome.
        new Thread(new DispatchRunnable(owner, multiActionHandler, 7)).start();
    }
}
