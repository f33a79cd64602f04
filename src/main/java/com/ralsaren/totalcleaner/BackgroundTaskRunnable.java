/*
 * Runs one of several small jobs picked by an integer type, and each job casts the two stored
 * objects to the types it expects. Type 0 shows a purchase toast and type 1 fills the RAM
 * manager's app grid. Type 2 loads the current media tab and hands it to a callback. Type 3
 * measures a messenger app, then refreshes totals and order on the UI thread. Any throwable leaves
 * run unchanged, including a ClassCastException from pairing the objects with the wrong type.
 */
package com.ralsaren.totalcleaner;

import android.view.View;
import android.widget.Toast;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.android.billingclient.api.Purchase;
import com.totalcleanerlite.android.R;
import java.io.InputStream;
import java.util.List;
import app.task.TaskRunnable;
import app.utils.CommonUtils;

public final class BackgroundTaskRunnable implements Runnable {

    /**
     * Picks the branch run takes; any value other than 0 to 3 makes run do nothing.
     */
    public final int taskType;
    /**
     * Stored untyped, and each branch of run casts it, so whoever creates the task must pair
     * argument and payload with the matching taskType.
     */
    public final Object argument;
    public final Object payload;

    public BackgroundTaskRunnable(Object argument, Object payload, int taskType) {
        this.taskType = taskType;
        this.argument = argument;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            int type = taskType;
            InputStream inputStream = null;
            switch (type) {
                case 0: {
                    final MainActivity activity = (MainActivity) argument;
                    final Purchase purchase = (Purchase) payload;
                    // get(0) throws if the list from purchase.getSkus() is empty.
                    Toast.makeText(activity, "Consumed " + purchase.getSkus().get(0), 0).show();
                    break;
                }
                case 1: {
                    RamManagerActivity ramManagerActivity = (RamManagerActivity) argument;
                    List list = (List) payload;
                    ramManagerActivity.progressBar.setVisibility(View.GONE);
                    // An empty list shows the no-apps message instead of the grid, but the column
                    // count is still set and the list still posted in both cases.
                    if (list.size() == 0) {
                        ramManagerActivity.emptyView.setText(R.string.msg_noAppsFound);
                        ramManagerActivity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        ramManagerActivity.appsGrid.setVisibility(View.VISIBLE);
                    }

                    int columnCount = CommonUtils.calculateColumnCount(ramManagerActivity,
                            ramManagerActivity.itemWidth,
                            ramManagerActivity.itemSpacing);
                    ramManagerActivity.appsGrid.setColumnCount(columnCount);
                    // Posting queues the type 3 task on the grid's message queue, so it runs on
                    // the UI thread after this branch returns and after the new column count is
                    // set.
                    ramManagerActivity.appsGrid.post(new TaskRunnable(ramManagerActivity, list, 3));
                    break;
                }
                case 2: {
                    MediaTypesPageListener mediaPageListener = (MediaTypesPageListener) argument;
                    ThumbnailFragment.UpdateCallback updateCallback = (ThumbnailFragment.UpdateCallback) payload;
                    // loadIfNeeded comes before onUpdate so the callback receives the tab after
                    // its load step.
                    mediaPageListener.currentTab.loadIfNeeded();
                    updateCallback.onUpdate(mediaPageListener.currentTab);
                    break;
                }
                case 3: {
                    MessengerAppSelectionActivity messengerAppSelectionActivity = (MessengerAppSelectionActivity) argument;
                    MessengerLimInfo messengerLimInfo = (MessengerLimInfo) payload;
                    // measureApp runs on whichever thread runs this task, and only the totals
                    // update and the re-sort move to the UI thread, totals first.
                    messengerAppSelectionActivity.measureApp(messengerLimInfo);
                    messengerAppSelectionActivity.runOnUiThread(() -> {
                        messengerAppSelectionActivity.updateTotals();
                        messengerAppSelectionActivity.sortApps();
                    });
                    break;
                }
            }
        } catch (Throwable th) {
            // rethrow never returns; the throw keyword here only lets the compiler accept that run
            // ends in an exception.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
