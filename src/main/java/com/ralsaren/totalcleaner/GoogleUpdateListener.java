/*
 * Reacts to the install progress of an in-app update reported by the Play update manager. A failed
 * install is logged, and a finished download leads to an update snackbar on the main activity.
 * Every other install status is ignored.
 */
package com.ralsaren.totalcleaner;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.InstallState;

import app.analytics.AnalyticsHelper;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class GoogleUpdateListener implements InstallStateUpdatedListener {

    public final MainActivity activity;
    public final AppUpdateManager updateManager;

    public GoogleUpdateListener(MainActivity activity, AppUpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        MainActivity activity = this.activity;
        AppUpdateManager updateManager = this.updateManager;
        // A failed install only logs an event. Once downloaded, activity.updateListener is
        // unregistered before the snackbar task is posted, so it gets no further state updates.
        if (installState.installStatus() == InstallStatus.FAILED) {
            AnalyticsHelper.logEvent("main_googleUpdateInstallFailed", null);
        } else if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.unregisterListener(activity.updateListener);

            // The snackbar task runs later through the activity's handler and receives the same
            // update manager this listener was built with.
            activity.handler.post(new UpdateSnackbarTask(activity, updateManager));
        }
    }
}
