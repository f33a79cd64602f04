package com.ralsaren.totalcleaner;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

// Common class for taking various actions in different types of listeners
// (api, handlers, callbacks, etc.)
public final class ActionRunner implements OnCompleteListener {
    // Selects which branch to execute.
    public final int kind;

    /**
     * target and argument are cast per method and per kind, so a runner built with the wrong pair
     * throws ClassCastException only when its callback fires.
     */
    public final Object target;
    public final Object argument;

    /**
     * kind is read only by execute, invoke and run; onComplete, apply, onSuccess and then ignore
     * it.
     */
    public ActionRunner(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Showing is deferred to the activity's handler, and UpdateSnackbarTask itself keeps waiting
     * until the activity is resumed.
     */
    @Override
    public void onComplete(Task task) {
        MainActivity activity = (MainActivity) target;
        AppUpdateManager downloadedUpdate = (AppUpdateManager) argument;
        UpdateSnackbarTask snackbarTask = new UpdateSnackbarTask(activity, downloadedUpdate);
        activity.handler.post(snackbarTask);
    }
}
