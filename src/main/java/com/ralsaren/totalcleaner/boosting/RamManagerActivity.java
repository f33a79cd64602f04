/*
 * Shows the device's RAM state: used and total size, a percent with a bar and a background picked
 * by thresholds, a graph of stored samples from the ram_state table, the ignored apps, and
 * recently used apps when usage access allows it. onCreate builds the graph once and calls
 * refreshList, which updates the figures and then calls updateUsagePermissionState and
 * loadIgnoredApps. Those two fill their grids through posted or worker-thread tasks. updateList
 * fills a given grid with icon-and-label cells of equal width. A successful result for request
 * code 1 reloads the ignored grid.
 */
package com.ralsaren.totalcleaner.boosting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsHelper;
import app.dispatch.TaskRunnable;
import memory.RamPoint;
import tasks.RamManagerTask;
import purchase.BillingListener;
import app.utils.AppScanner;
import app.utils.CommonUtils;
import app.utils.GraphStyler;
import app.utils.MemoryUtils;

import com.ralsaren.totalcleaner.AppConfig;
import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.BackgroundTaskRunnable;
import com.ralsaren.totalcleaner.IndexedClickListener;
import com.ralsaren.totalcleaner.MainActionClickListener;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.MultiActionClickListener;
import com.ralsaren.totalcleaner.MultiActionHandler;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.view.RectProgressView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RamManagerActivity extends MyActivity {
  public TextView ignoredNoneText;
  public GridLayout ignoredAppsGrid;
  public GridLayout appsGrid;
  public ProgressBar progressBar;
  public TextView ignoredMoreText;
  /**
   * Sizes in pixels: 20 dp spacing and 70 dp cells; itemWidth is the 60 dp icon width.
   */
  public int itemSpacing;
  public int iconSize;
  public int itemWidth;
  public FrameLayout adContainer;
  public TextView percentText;
  public RectProgressView freeRamView;
  public TextView sizeText;
  public TextView emptyView;
  public Button usageStatsButton;
  public SwipeRefreshLayout refreshLayout;
  public ViewGroup currentContainer;

  @Override
  public void onAdsReady() {
    // Loads the ad only into an empty container, so repeated calls keep the first ad.
    if (adContainer.getChildCount() == 0) {
      loadAdIntoGroup(adContainer, application.appSettings.ramManagerNative);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.activity_ram_manager);

    AnalyticsHelper.logEventInternal("ramManager_screen_opened", null);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setTitle(R.string.title_ramManger);
    }

    percentText = findViewById(R.id.tv_cur_percent);
    sizeText = findViewById(R.id.tv_cur_size);
    ignoredNoneText = findViewById(R.id.tv_ignored_none);
    ignoredMoreText = findViewById(R.id.tv_ignored_more);
    appsGrid = findViewById(R.id.gl_runningApps);
    emptyView = findViewById(R.id.tv_noAppsReason);
    usageStatsButton = findViewById(R.id.bt_usageStatsAdd);
    progressBar = findViewById(R.id.pb_runningApps);
    ignoredAppsGrid = findViewById(R.id.gl_ignoredApps);
    freeRamView = findViewById(R.id.rpb_free_ram);
    currentContainer = findViewById(R.id.ll_currentContainer);
    refreshLayout = findViewById(R.id.swiperefresh);

    refreshLayout.setOnRefreshListener(new MultiActionHandler(this, 4));

    GraphView graph = findViewById(R.id.graph_ram);

    List<RamPoint> points = new ArrayList<>();
    BillingListener sh = application.ramMonitor;
    int limit = AppConfig.getInstance().sampleCount;
    // The inner query takes the newest sampleCount rows; the outer one puts them in ascending order.
    Cursor c = sh.application.getDatabase().rawQuery("SELECT * FROM (SELECT * FROM ram_state ORDER BY fixDateTime DESC LIMIT ?) ORDER BY fixDateTime", new String[]{String.valueOf(limit)});
    // With an empty table moveToFirst fails and no points are added.
    if (c.moveToFirst()) {
      int colDateTime = c.getColumnIndex("fixDateTime");
      int colKram = c.getColumnIndex("usedRamPercent");
      do {
        // usedRamPercent is read as a float and truncated, so 63.8 becomes a point at 63.
        points.add(new RamPoint((int) c.getFloat(colKram), c.getLong(colDateTime)));
      } while (c.moveToNext());
    }
    c.close();
    RamPoint[] pointArray = points.toArray(new RamPoint[0]);

    // The number of vertical ticks passed to the graph styler.
    int N_VTICKS = 12;
    GraphStyler.apply(graph, new LineGraphSeries<>(pointArray), true, N_VTICKS);

    BaseSeries<?> series = (BaseSeries<?>) graph.getSeries().get(0);
    // Pads the data range 3 below and 2 above, clamps it to 0–100, then raises the minimum by one
    // if the span is odd. Example: lowest 41.6 and highest 57.2 give 38 and 59; the span 21 is
    // odd, so the minimum becomes 39 for an even span of 20.
    int minPercent = (int) series.getLowestValueY() - 3;
    int maxPercent = (int) series.getHighestValueY() + 2;
    int minControl = Math.max(minPercent, 0);
    int maxControl = Math.min(maxPercent, 100);
    if (((maxControl-minControl) % 2) != 0) {
      minControl += 1;
    }
    // vertical bounds of the visible graph area
    graph.getViewport().setMaxY(maxControl);
    graph.getViewport().setMinY(minControl);

    adContainer = findViewById(R.id.fl_adContainer);
    // Posted so it runs from the UI queue after onCreate returns.
    adContainer.post(this::onAdsReady);
    itemSpacing = CommonUtils.dipToPixelsForContext(this, 20);
    iconSize = CommonUtils.dipToPixelsForContext(this, 70);
    itemWidth = iconSize - CommonUtils.dipToPixelsForContext(this, 10);

    Button boost = findViewById(R.id.bt_boost);
    boost.setOnClickListener(new MultiActionClickListener(this, 2));

    usageStatsButton.setOnClickListener(new MainActionClickListener(this, 5));

    refreshList();
  }

  public final void refreshList() {
    refreshLayout.setRefreshing(true);

    // Used memory is total minus available.
    long usedRamBytes = MemoryUtils.getTotalMemory(this) - MemoryUtils.getAvailableMemory(this);
    long totalRamBytes = MemoryUtils.getTotalMemory(this);
    String usedRam = Formatter.formatShortFileSize(this, usedRamBytes);
    String totalRam = Formatter.formatShortFileSize(this, totalRamBytes);
    sizeText.setText(getString(R.string.msg_oneOfOtherStr, usedRam, totalRam));
    float memoryUsagePercent = MemoryUtils.getMemoryUsagePercent(this);
    // Locale.US keeps a dot as the decimal sign in any locale: 72.34 shows as "72.3%".
    String formatted = String.format(Locale.US, "%.1f%%", memoryUsagePercent);
    percentText.setText(formatted);
    freeRamView.setAnimatedProgress((int) memoryUsagePercent);

    int drawable;
    // Below 60 is good, above 80 is bad, and 60 to 80 inclusive is ok: 80.0 is ok, 80.1 is bad.
    if (memoryUsagePercent < 60) {
      drawable = R.drawable.bg_rammanager_stat_good;
    } else if (memoryUsagePercent > 80) {
      drawable = R.drawable.bg_rammanager_stat_bad;
    } else {
      drawable = R.drawable.bg_rammanager_stat_ok;
    }
    currentContainer.setBackground(ResourcesCompat.getDrawable(getResources(), drawable, getTheme()));
    updateUsagePermissionState();
    loadIgnoredApps();
    refreshLayout.setRefreshing(false);
  }

  public final void loadIgnoredApps() {
    List<AppEntry> ignoredApps = new ArrayList<>(AppScanner.getIgnoredApps(application, false));
    if (ignoredApps.size() > 0) {
      ignoredNoneText.setVisibility(View.GONE);
      ignoredAppsGrid.setVisibility(View.VISIBLE);
      // The column count depends on the icon size and spacing and is set before the fill runs,
      // which updateList needs for its division.
      int column = CommonUtils.calculateColumnCount(this, iconSize, itemSpacing);
      ignoredAppsGrid.setColumnCount(column);
      // The grid is filled by a posted task, after it has been made visible.
      ignoredAppsGrid.post(new TaskRunnable(this, ignoredApps, 2));
    } else {
      ignoredNoneText.setVisibility(View.VISIBLE);
      ignoredAppsGrid.setVisibility(View.GONE);
    }
    // The listener is set whether or not any app is ignored.
    ignoredMoreText.setOnClickListener(new IndexedClickListener(this, 2));
  }

  public final void updateList(GridLayout gridLayout, List<AppEntry> apps) {
    LayoutInflater inflater = getLayoutInflater();
    // Cell width is grid width divided by the column count, so the count must be set first.
    // Example: 1080 px over 4 columns gives 270 px per cell; a grid not yet laid out has width 0
    // and gives 0-wide cells.
    int column = gridLayout.getWidth() / gridLayout.getColumnCount();
    gridLayout.removeAllViews();
    for (AppEntry app : apps) {
      // Inflated without a parent; the grid parameters are supplied when the view is added.
      View view = inflater.inflate(R.layout.item_app, null);
      ImageView ivIcon = view.findViewById(R.id.iv_icon);
      TextView tvName = view.findViewById(R.id.tv_name);
      View ramSize = view.findViewById(R.id.tv_ramSize);
      // This grid shows no RAM size per app.
      ramSize.setVisibility(View.GONE);

      ivIcon.setImageDrawable(app.getIcon());
      ivIcon.getLayoutParams().width = itemWidth;
      tvName.setText(app.getLabel());

      GridLayout.LayoutParams params = new GridLayout.LayoutParams();
      params.width = column;
      gridLayout.addView(view, params);
    }
  }

  /**
   * All four views are hidden first, so only the state chosen below is visible.
   */
  public final void updateUsagePermissionState() {
    progressBar.setVisibility(View.GONE);
    appsGrid.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    usageStatsButton.setVisibility(View.GONE);

    // Usage access is needed only from Android O on. Without it the hint and the grant button are
    // shown and no scan starts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !CommonUtils.hasUsageStatsPermission(this)) {
      emptyView.setText(R.string.boosting_usageStatHint_msg);
      emptyView.setVisibility(View.VISIBLE);
      usageStatsButton.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.VISIBLE);
      // The apps used lately are read on a worker thread and shown on the UI thread.
      new Thread(() -> {
        List<AppEntry> runningApps = new ArrayList<>();
        AppScanner.addRecentlyUsedApps(application, 1, runningApps);
        AppScanner.removeIgnored(runningApps);
        AppScanner.removeOwnPackage(runningApps);
        runOnUiThread(new BackgroundTaskRunnable(this, runningApps, 1));
      }).start();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for request code 1 reloads the ignored apps; other results are
    // ignored.
    if (resultCode == RESULT_OK && requestCode == 1) {
      loadIgnoredApps();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.activity_ram_manager, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // When this is the task's only activity, up opens the main screen instead of going back,
      // which would close the task.
      if (isTaskRoot()) {
        Intent intent = MainActivity.newLuckyIntent(this, null);
        startActivity(intent);
        finish();
      } else {
        onBackPressed();
      }
      return true;
    } else if (item.getItemId() == R.id.sc_toolbar_refresh) {
      refreshList();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Asks for usage-stats access; once it is granted the task refreshes the screen.
   */
  public final void requestUsageAccess(RamManagerTask task) {
    requestUsageStatsPermission(task);
  }

}
