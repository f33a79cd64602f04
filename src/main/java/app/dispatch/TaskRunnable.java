/*
 * Defers one of several calls into a Runnable. taskType picks the branch that run() takes, and the
 * untyped target and argument are cast to the classes that branch expects, so a mismatched pair
 * fails only with a ClassCastException inside run(). Types 2 to 6 refresh the RAM manager's
 * ignored-apps grid, measure a messenger app, load the current messenger tab for a callback, close
 * the thumbnail dialog and rescan paths, or start a campaign request. Any other type does nothing.
 */
package app.dispatch;

import android.media.MediaScannerConnection;
import android.os.Handler;

import com.ralsaren.totalcleaner.BaseFragment;
import com.ralsaren.totalcleaner.DispatchAdapter;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;

import app.tracker.Tracker;
import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import app.tracker2.TrackerApi;
import app.tracker2.TrackerTaskRunnable;
import logging.Log2;

import java.util.ArrayList;
import java.util.Objects;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object argument;

    /**
     * The type code is the last parameter, after target and argument; for example, new
     * TaskRunnable(activity, processes, 2) later calls
     * activity.updateList(activity.ignoredAppsGrid, processes).
     */
    public TaskRunnable(Object target, Object argument, int i) {
        this.taskType = i;
        this.target = target;
        this.argument = argument;
    }

    @Override 
    public final void run() {
        int i = this.taskType;
        switch (i) {
            case 2:
                RamManagerActivity ramManagerActivity = (RamManagerActivity) this.target;
                ArrayList processes = (ArrayList) this.argument;
                ramManagerActivity.updateList(ramManagerActivity.ignoredAppsGrid, processes);
                return;
            case 3:
                MessengerAppSelectionActivity messengerAppSelectionActivity = (MessengerAppSelectionActivity) this.target;
                MessengerLimInfo messengerLimInfo = (MessengerLimInfo) this.argument;
                messengerAppSelectionActivity.measureApp(messengerLimInfo);
                // measureApp runs on whatever thread executes this task; only updateTotals and
                // then sortApps go through runOnUiThread, in that order.
                messengerAppSelectionActivity.runOnUiThread(() -> { messengerAppSelectionActivity.updateTotals(); messengerAppSelectionActivity.sortApps(); });
                return;
            case 4:
                MessengerPageListener messengerPageListener = (MessengerPageListener) this.target;
                ThumbnailFragment.UpdateCallback updateCallback = (ThumbnailFragment.UpdateCallback) this.argument;
                // The tab is loaded before the callback sees it, so onUpdate receives a tab whose
                // loadIfNeeded has already run.
                messengerPageListener.currentTab.loadIfNeeded();
                updateCallback.onUpdate(messengerPageListener.currentTab);
                return;
            case 5:
                BaseFragment thumbnailFragment = (ThumbnailFragment) this.target;
                ArrayList paths = (ArrayList) this.argument;
                // The dialog is dismissed first, so it closes even when the path list is empty and
                // the scan is skipped.
                ThumbnailFragment.sharedDialog.dismiss();
                Objects.requireNonNull(thumbnailFragment);
                if (paths.size() > 0) {
                    MediaScannerConnection.scanFile(thumbnailFragment.app, (String[]) paths.toArray(new String[0]), null, null);
                }
                return;
            case 6:
                Tracker tracker = (Tracker) this.target;
                Handler handler = (Handler) this.argument;
                if (tracker.campaignId == -1) {
                    if (tracker.installGuid == null) {
                        // Without an install GUID no request is made; instead the tracker's
                        // timeoutTask is posted to run 60000 ms (one minute) later.
                        handler.postDelayed(tracker.timeoutTask, 60000L);
                        return;
                    }
                    Log2.debug(Tracker.TAG, "Trying to get campaign");
                    TrackerConfig trackerConfig = tracker.config;
                    String installGuid = tracker.installGuid;
                    DispatchAdapter dispatchAdapter = new DispatchAdapter(tracker, handler, 1);
                    String apiTag = TrackerApi.logTag;
                    TrackerLog.logEvent("at_whoami_request", null);
                    // The request runs on its own new thread as a type 0 TrackerTaskRunnable,
                    // which gets the tracker and handler wrapped in a type 1 DispatchAdapter.
                    new Thread(new TrackerTaskRunnable(trackerConfig, installGuid, dispatchAdapter, 0)).start();
                    return;
                }
                return;
        }
    }
}
