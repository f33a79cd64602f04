/*
 * One listener serves both the pull-to-refresh gesture and the search view's close, and each hands
 * its work to the activity.
 */
package uninstall;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.app_manager.UninstallActivity;

/**
 * Pull-to-refresh reloads the app manager's list; closing the search shows the whole list again.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnCloseListener {
    public final UninstallActivity activity;

    public RefreshListener(UninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Passing loadMode makes a refresh keep the chosen order.
        activity.loadApps(activity.loadMode);
    }

    @Override
    public final boolean onClose() {
        activity.filterApps(activity.listView, null);
        // Returning false lets the search view run its own close handling as well.
        return false;
    }
}
