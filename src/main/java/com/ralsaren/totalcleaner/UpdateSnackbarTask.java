/*
 * Shows a lasting snackbar offering a restart after an app update has downloaded; ActionRunner
 * posts it when the update task completes. It retries every second until the activity is resumed,
 * and gives up once the activity is finishing.
 */
package com.ralsaren.totalcleaner;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.totalcleanerlite.android.R;

public class UpdateSnackbarTask implements Runnable {
    public final MainActivity activity;
    public final AppUpdateManager downloadedUpdate;

    public UpdateSnackbarTask(MainActivity activity, AppUpdateManager downloadedUpdate) {
        this.activity = activity;
        this.downloadedUpdate = downloadedUpdate;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (!activity.resumed) {
            activity.handler.postDelayed(this, 1000L);
            return;
        }

        String actionLabel = activity.getResources().getString(R.string.action_restart).toUpperCase();
        Snackbar snackbar = Snackbar.make(activity.contentView,
                activity.getResources().getString(R.string.main_updateDownloaded_msg),
                Snackbar.LENGTH_INDEFINITE);
        // The restart action goes through ExtendActionClickListener kind 2, which receives the
        // update manager.
        snackbar.setAction(actionLabel, new ExtendActionClickListener(downloadedUpdate, 2));
        // The color is applied to the action view inside the first child of the snackbar view,
        // which assumes that child is a SnackbarContentLayout.
        int actionColor = activity.getResources().getColor(R.color.green_400);
        ((SnackbarContentLayout) ((android.view.ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionColor);
        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }
}
