package com.ralsaren.totalcleaner;

import com.google.android.play.core.install.InstallState;

import app.analytics.AnalyticsHelper;
import listeners.InstallStateCallback;
import support.UpdateManager;

public final class GoogleUpdateListener implements InstallStateCallback {

    public final MainActivity activity;
    public final UpdateManager updateManager;

    public GoogleUpdateListener(MainActivity activity, UpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void onStateUpdate(Object obj) {
        MainActivity activity = this.activity;
        UpdateManager updateManager = this.updateManager;
        InstallState installState = (InstallState) obj;
        // Install status 5 only logs an event. On status 11, activity.installStateListener is
        // unregistered before the snackbar task is posted, so it gets no further state updates.
        if (installState.c() == 5) {
            AnalyticsHelper.logEvent("main_googleUpdateInstallFailed", null);
        } else if (installState.c() == 11) {
            updateManager.unregisterListener(activity.installStateListener);

            activity.handler.post(new UpdateSnackbarTask(activity, updateManager));
        }
    }
}
