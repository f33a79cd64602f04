package tasks;

import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;

/**
 * The RAM manager's usage-access request: once access is granted the screen is refreshed, so the
 * running apps are listed.
 */
public class RamManagerTask implements MyActivity.ResultCallback {
    public final RamManagerActivity activity;

    public RamManagerTask(RamManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.refreshList();
    }

    @Override
    public void onDenied() {
    }
}
