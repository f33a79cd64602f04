/*
 * Lists apps as AppEntry rows in a ListView with a header and a disabled spacer footer, and
 * removes the selected ones through the system uninstall screen. Loading runs LoadAppsTask on a
 * new thread with the refresh spinner on, and the search box narrows the adapter's items by label
 * while apps keeps the full list. Uninstalls run one at a time: startNextUninstall launches the
 * next selected app with request code 111, and onActivityResult updates the list and pendingCount
 * and chains the next launch until the count reaches zero. apps, currentIndex and pendingCount are
 * the state these steps share.
 */
package com.ralsaren.totalcleaner.app_manager;

import app.analytics.AnalyticsHelper;
import app.task.TaskRunnable;
import uninstall.AppItemClickListener;
import uninstall.AppListAdapter;
import uninstall.LoadAppsTask;
import uninstall.RefreshListener;
import app.utils.AppScanner;
import app.utils.CommonUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.MainActionClickListener;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.List;

public class UninstallActivity extends MyActivity {

    public static final int DEFAULT_MODE = 0;

    public List<AppEntry> apps = null;
    public ListView listView;
    public AppListAdapter adapter = null;
    public SwipeRefreshLayout swipeRefresh;
    public Toolbar toolbar;
    public ViewGroup adContainer;
    public SearchView searchView;

    // Uninstall tracking
    public int pendingCount = 0;
    /**
     * Holds the usage-stats permission as it was when onCreate ran; onResume does not check it
     * again.
     */
    public boolean checkFlag;  // Set in onCreate
    /**
     * startNextUninstall searches only below this index, so a batch must start with it at least
     * apps.size() for the last app to be reached.
     */
    public int currentIndex = -1;  // Track current uninstall index
    public AlertDialog deleteDialog;
    public int loadMode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_uninstall);
        AnalyticsHelper.logEvent("appManager_selectedApps_opened");

        adContainer = findViewById(R.id.fl_adContainer);
        listView = findViewById(R.id.list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(
                    R.string.title_appManager);
        }

        swipeRefresh = findViewById(R.id.swiperefresh);
        adapter = new AppListAdapter(this);

        // Add header first
        View headerView =
                getLayoutInflater().inflate(
                        R.layout.item_header_am,
                        null);
        listView.addHeaderView(headerView);

        // Add disabled footer as bottom spacing
        View dummyView =
                getLayoutInflater().inflate(
                        R.layout.partial_margin_dummy,
                        null,
                        false);
        dummyView.setEnabled(false);
        listView.addFooterView(dummyView);
        listView.setFooterDividersEnabled(false);

        loadApps(loadMode);  // Load apps after header is added

        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        findViewById(R.id.bt_delete).setOnClickListener(
                new MainActionClickListener(this, 4));

        checkFlag = CommonUtils.hasUsageStatsPermission(this);
        // post() runs the task later on the UI thread, after onCreate returns, and hands it the
        // header view.
        listView.post(new TaskRunnable(this, headerView, 2));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(
                R.menu.activity_appmngr_uninstall, menu);

        MenuItem menuItem =
                menu.findItem(R.id.menu_search);
        searchView = (SearchView)
                menuItem.getActionView();

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    // Set by a submit so that the next text change is skipped once
                    public boolean submitted = false;

                    @Override
                    public boolean onQueryTextChange(String s) {
                        if (!submitted) {
                            filterApps(listView, s);
                        } else {
                            submitted = false;
                        }
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        submitted = true;
                        searchView.clearFocus();
                        return false;
                    }
                });
        searchView.setOnCloseListener(
                new RefreshListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delete dialog is dismissed so it does not outlive the activity; it stays null when
        // it was never created.
        AppCompatDialog dialog = deleteDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Matches the query anywhere in each label without regard to case, so "cam" keeps both
     * "Camera" and "WebCam". A null or empty query points the adapter back at the apps list
     * itself, not a copy. Each call sets the adapter again, along with a new item-click listener
     * built with the current header count.
     */
    public final void filterApps(
            ListView listView, String query) {

        if (query != null && !query.equals("")) {
            String lowerQuery = query.toLowerCase();
            List<AppEntry> filteredApps =
                    new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                AppEntry app = apps.get(i);
                if (app.getLabel().toLowerCase()
                        .contains(lowerQuery)) {
                    filteredApps.add(app);
                }
            }
            adapter.items = filteredApps;
            adapter.notifyDataSetChanged();
        } else {
            adapter.items = apps;
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);
        int headerViewsCount =
                listView.getHeaderViewsCount();
        listView.setOnItemClickListener(
                new AppItemClickListener(this, headerViewsCount));
    }

    /**
     * pendingCount is cleared before the background load starts, which drops any unfinished batch,
     * and the mode is kept for later reloads. Nothing in this method turns the spinner off again.
     */
    public void loadApps(int mode) {
        swipeRefresh.setRefreshing(true);

        pendingCount = 0;

        loadMode = mode;

        new Thread(new LoadAppsTask(this, mode, 0)).start();
    }

    public final void refreshAd(boolean forceReload) {
        // An ad already in place is kept unless forceReload is set: onResume forces a new one,
        // while onAdsReady only fills an empty container.
        if (adContainer.getChildCount() == 0 || forceReload) {
            adContainer.removeAllViews();
            loadAdIntoGroup(adContainer,
                    application.appSettings.uninstallBanner);
        }
    }

    public final void updateSubtitle() {
        // With 2 uninstalls still pending and 40 apps listed, the string is formatted with 2 and
        // 40.
        toolbar.setSubtitle(getString(R.string.msg_oneOfOther,
                pendingCount, apps.size()));
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        super.onActivityResult(requestCode,
                resultCode, data);

        // Results for other request codes, or results that arrive before any list is loaded, are
        // ignored.
        if (requestCode != 111 || apps == null)
            return;

        if (resultCode == Activity.RESULT_OK) {
            // An index outside the current list cannot be removed, so the list is reloaded
            // instead; loadApps also sets pendingCount to zero, which ends the batch.
            if (currentIndex < 0 ||
                    apps.size() <= currentIndex) {
                loadApps(loadMode);
                return;
            }

            // Removing at currentIndex leaves the entries below it at their places, and those are
            // the only ones startNextUninstall still visits.
            apps.remove(currentIndex);
            pendingCount--;
            adapter.notifyDataSetChanged();
            updateSubtitle();
        } else {
            // A cancelled or failed uninstall still counts as handled; the app stays listed, and
            // because the next search starts below it, it is not launched again.
            pendingCount--;
        }

        // In a batch started with pendingCount 3, the reload and the deleted event happen only
        // after the third result.
        if (pendingCount > 0) {
            startNextUninstall();
        } else {
            // The app caches are rebuilt in the background and the list is reloaded without the
            // removed apps.
            new Thread(() -> AppScanner.getLaunchableApps(application, false)).start();
            // Posting lets this callback return before loadApps runs on the main thread.
            new Handler().post(() -> loadApps(loadMode));

            AnalyticsHelper.logEventInternal(
                    "appManager_selectedApps_deleted", null);
        }
    }

    /**
     * Walks down from currentIndex - 1 to the nearest selected app. With 5 apps, currentIndex 5
     * and apps 1 and 3 selected, it launches 3; once 3 is removed, the search starts from 2 and
     * launches 1.
     */
    public void startNextUninstall() {
        AppEntry app = null;
        int i = currentIndex - 1;

        while (i >= 0) {
            app = apps.get(i);

            if (app.selected) {
                break;
            }

            i--;
        }

        // Only start an uninstall when a selected app was found
        if (i >= 0) {
            currentIndex = i;

            StringBuilder sb = new StringBuilder();
            sb.append("package:");
            sb.append(app.packageName);
            Uri packageUri = Uri.parse(sb.toString());

            Intent uninstallIntent = new Intent(
                    "android.intent.action.UNINSTALL_PACKAGE",
                    packageUri);

            // RETURN_RESULT asks the system uninstaller to send back a result, and that result
            // arrives in onActivityResult with request code 111.
            uninstallIntent.putExtra(
                    "android.intent.extra.RETURN_RESULT", true);

            startActivityForResult(uninstallIntent, 111);
        }
        updateSubtitle();
    }

    @Override
    public void onBackPressed() {
        // currentIndex becomes non-negative once startNextUninstall launches an uninstall, and
        // only then is RESULT_OK reported to the caller.
        if (currentIndex >= 0) {
            setResult(Activity.RESULT_OK);
        }

        super.onBackPressed();
    }

    @Override
    public void onAdsReady() {
        refreshAd(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAd(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // When this screen is the only activity in its task, going up starts MainActivity and
            // finishes this one; otherwise it acts like back, including the result set there.
            if (isTaskRoot()) {
                startActivity(MainActivity.newLuckyIntent(
                        this,
                        null));
                finish();
            } else {
                onBackPressed();
            }
            return true;
        }

        if (id == R.id.menu_refresh) {
            loadApps(loadMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
