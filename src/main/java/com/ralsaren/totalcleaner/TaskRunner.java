/*
 * Serves as a Play Core task callback for two flows, with three untyped references whose meaning
 * depends on which callback fires. onComplete gets the in-app review request: it logs success or
 * failure with a place string and, on success, launches the review flow with a TimedCallback.
 * onSuccess gets the update check result: it starts a flexible update with a GoogleUpdateListener,
 * or hands an already downloaded update to ActionRunner. Callers must fill the three fields in the
 * order the chosen callback casts them, or a ClassCastException follows.
 */
package com.ralsaren.totalcleaner;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.AppUpdateType;
import android.content.IntentSender;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import app.analytics.AnalyticsHelper;

public final class TaskRunner implements OnCompleteListener, OnSuccessListener {

    public final int kind;

    /**
     * For onComplete, this is the place string used in analytics; for onSuccess, it is the
     * MainActivity.
     */
    public final Object first;

    /**
     * For onComplete, this is the ReviewManager; for onSuccess, it is the AppUpdateManager.
     */
    public final Object second;

    /**
     * For onComplete, this is the activity that hosts the review flow; for onSuccess, it is the
     * Task that gets an ActionRunner once an update is downloaded.
     */
    public final Object third;

    public TaskRunner(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onComplete(Task review) {
        String place = (String) this.first;
        ReviewManager manager = (ReviewManager) this.second;
        AppCompatActivity activity = (AppCompatActivity) this.third;
        if (!review.isSuccessful()) {
            AnalyticsHelper.logEventWithPlace("rate_inAppReview_requestNotSuccess", place);
        } else {
            AnalyticsHelper.logEventWithPlace("rate_inAppReview_requestSuccess", place);
            // The launch time is taken just before launchReviewFlow and given, with the place, to
            // TimedCallback, which listens for the flow's completion.
            long currentTimeMillis = System.currentTimeMillis();
            manager.launchReviewFlow(activity, (ReviewInfo) review.getResult()).addOnCompleteListener(new TimedCallback(place, currentTimeMillis));
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Kind 0 handles the app update check result.
        MainActivity mainActivity = (MainActivity) this.first;
        AppUpdateManager appUpdateManager = (AppUpdateManager) this.second;
        Task task = (Task) this.third;
        AppUpdateInfo updateInfo = (AppUpdateInfo) obj;
        // Offers the update only when one is available and a flexible update is allowed. Otherwise,
        // when the update is downloaded, control passes to ActionRunner on the third task.
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // On a finishing or destroyed activity, it returns without registering a listener or
            // logging anything.
            if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                // The listener is kept in mainActivity.updateListener and registered before the
                // flow starts.
                mainActivity.updateListener = new GoogleUpdateListener(mainActivity, appUpdateManager);
                appUpdateManager.registerListener(mainActivity.updateListener);
                try {
                    // 12321 is the request code under which the activity receives the update
                    // flow's result.
                    appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, mainActivity, 12321);
                    AnalyticsHelper.logEventInternal("main_googleUpdateSuggested", null);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    // When the flow can't start, only the current time is saved under
                    // "time_lastUpdateNotification", and no analytics event is logged.
                    mainActivity.application.prefs.edit().putLong("time_lastUpdateNotification", System.currentTimeMillis()).apply();
                    return;
                }
            } else {
                return;
            }
        } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // This is reached only when the first test fails, for example when no new update is
            // offered but one has already finished downloading.
            task.addOnCompleteListener(new ActionRunner(mainActivity, appUpdateManager, 0));
        }
    }

}
