package com.ralsaren.totalcleaner.boosting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.TypedValue;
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

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.l_2;
import androidx.gridlayout.widget.GridLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsHelper;
import chart.DataSeries;
import chart.LineSeries;
import app.dispatch.TaskRunnable;
import memory.RamPoint;
import memory.RamStateStore;
import res.ResourcesHelper;
import app.utils.AppScanner;
import app.utils.CommonUtils;
import app.utils.GraphStyler;
import app.utils.MemoryUtils;

import com.ralsaren.totalcleaner.AppConfig;
import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.IndexedClickListener;
import com.ralsaren.totalcleaner.ListenerDispatcher;
import com.ralsaren.totalcleaner.MainActionClickListener;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.MultiActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.view.RectProgressView;
import com.jjoe64.graphview.GraphView;
import com.totalcleanerlite.android.R;

import e.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * RAM manager screen. It shows the usage history graph, current usage, the ignored apps grid and
 * the running apps. Running apps need usage-stats permission on API 26+.
 */
public class RamManagerActivity extends MyActivity {
  public TextView ignoredNoneText;
  public GridLayout ignoredAppsGrid;
  public GridLayout runningAppsGrid;
  public ProgressBar runningProgress;
  public TextView ignoredMoreText;
  public int smallMargin;
  public int iconSize;
  public int itemWidth;
  public FrameLayout adContainer;
  public TextView percentText;
  public RectProgressView freeRamView;
  public TextView sizeText;
  public TextView noAppsReasonText;
  public Button usageStatsButton;
  public SwipeRefreshLayout refreshLayout;
  public ViewGroup currentContainer;

  @Override
  public void onAdsReady() {
    // Loads only into an empty container, so repeated callbacks do not stack ads.
    if (adContainer.getChildCount() == 0) {
      loadAdIntoGroup(adContainer, application.adPlacements.ramManagerNative);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.activity_ram_manager);

    AnalyticsHelper.logEventInternal("ramManager_screen_opened", null);

    Toolbar toolbar = findViewById(com.appodeal.ads.R.id.toolbar);
    setSupportActionBar(toolbar);
    a_2 actionBar = y();
    if (actionBar != null) {
      actionBar.m(true);
      actionBar.n(true);
      actionBar.r(R.string.title_ramManger);
    }

    percentText = findViewById(R.id.tv_cur_percent);
    sizeText = findViewById(R.id.tv_cur_size);
    ignoredNoneText = findViewById(R.id.tv_ignored_none);
    ignoredMoreText = findViewById(R.id.tv_ignored_more);
    runningAppsGrid = findViewById(R.id.gl_runningApps);
    noAppsReasonText = findViewById(R.id.tv_noAppsReason);
    usageStatsButton = findViewById(R.id.bt_usageStatsAdd);
    runningProgress = findViewById(R.id.pb_runningApps);
    ignoredAppsGrid = findViewById(R.id.gl_ignoredApps);
    freeRamView = findViewById(R.id.rpb_free_ram);
    currentContainer = findViewById(R.id.ll_currentContainer);
    refreshLayout = findViewById(R.id.swiperefresh);

    refreshLayout.setOnRefreshListener(new ListenerDispatcher(this, 4));

    GraphView graph = findViewById(R.id.graph_ram);

    List<RamPoint> points = new ArrayList<>();
    RamStateStore sh = application.ramStateStore;
    int limit = AppConfig.getInstance().sampleCount;
    // Ascending order with LIMIT takes the oldest sampleCount rows.
    Cursor c = sh.dbHelper.getDatabase().rawQuery("SELECT * FROM ram_state ORDER BY fixDateTime LIMIT " + limit, null);
    // An empty table yields no points.
    if (c.moveToFirst()) {
      int colDateTime = c.getColumnIndex("fixDateTime");
      int colKram = c.getColumnIndex("usedRamPercent");
      do {
        // The stored percent is a float, truncated here to int.
        points.add(new RamPoint((int) c.getFloat(colKram), c.getLong(colDateTime)));
      } while (c.moveToNext());
    }
    c.close();
    RamPoint[] pointArray = points.toArray(new RamPoint[0]);

    int N_VTICKS = 12;
    GraphStyler.apply(graph, new LineSeries<>(pointArray), true, N_VTICKS);

    DataSeries series = (DataSeries) graph.getSeries().get(0);
    // Pads 3 below the lowest and 2 above the highest value, then clamps to 0..100.
    int minPercent = (int) series.getLowestY() - 3;
    int maxPercent = (int) series.getHighestY() + 2;
    int minControl = Math.max(minPercent, 0);
    int maxControl = Math.min(maxPercent, 100);
    // Keeps the span even by raising the lower bound. Lowest 40 and highest 60 give 37..62 (span
    // 25), which becomes 38..62 (span 24).
    if (((maxControl-minControl) % 2) != 0) {
      minControl += 1;
    }
    // vertical bounds of the visible graph area
    graph.getViewport().e.c = maxControl;
    graph.getViewport().e.d = minControl;

    adContainer = findViewById(R.id.fl_adContainer);
    adContainer.post(new l_2(this, 7));
    // Pixel sizes come from dp. The item width is the icon size minus 10 dp.
    smallMargin = CommonUtils.dipToPixelsForContext(this, 20);
    iconSize = CommonUtils.dipToPixelsForContext(this, 70);
    itemWidth = iconSize - CommonUtils.dipToPixelsForContext(this, 10);

    Button boost = findViewById(R.id.bt_boost);
    boost.setOnClickListener(new MainActionClickListener(this, 2));

    usageStatsButton.setOnClickListener(new MultiActionClickListener(this, 5));

    refreshRamStats();
  }

  public final void refreshRamStats() {
    refreshLayout.setRefreshing(true);

    long usedRamBytes = MemoryUtils.getTotalMemory(this) - MemoryUtils.getAvailableMemory(this);
    long totalRamBytes = MemoryUtils.getTotalMemory(this);
    String usedRam = Formatter.formatShortFileSize(this, usedRamBytes);
    String totalRam = Formatter.formatShortFileSize(this, totalRamBytes);
    sizeText.setText(getString(R.string.msg_oneOfOtherStr, usedRam, totalRam));
    float memoryUsagePercent = MemoryUtils.getMemoryUsagePercent(this);
    // Locale.US keeps a dot as the decimal separator. 63.27 gives "63.3%".
    String formatted = String.format(Locale.US, "%.1f%%", memoryUsagePercent);
    percentText.setText(formatted);
    freeRamView.setAnimatedProgress((int) memoryUsagePercent);

    int drawable;
    // Below 60 is good, above 80 is bad, and 60..80 inclusive is ok.
    if (memoryUsagePercent < 60) {
      drawable = R.drawable.bg_rammanager_stat_good;
    } else if (memoryUsagePercent > 80) {
      drawable = R.drawable.bg_rammanager_stat_bad;
    } else {
      drawable = R.drawable.bg_rammanager_stat_ok;
    }
    ThreadLocal<TypedValue> typedValueCache = ResourcesHelper.TEMP_TYPED_VALUE;
    currentContainer.setBackground(ResourcesHelper.DrawableLoader.getDrawable(getResources(), drawable, getTheme()));
    updateUsagePermissionState();
    loadIgnoredApps();
    // The spinner stops here even if the running-apps thread is still working.
    refreshLayout.setRefreshing(false);
  }

  public final void loadIgnoredApps() {
    List<AppEntry> ignoredApps = new ArrayList<>(AppScanner.getIgnoredApps(application, false));
    if (ignoredApps.size() > 0) {
      ignoredNoneText.setVisibility(View.GONE);
      ignoredAppsGrid.setVisibility(View.VISIBLE);
      int column = CommonUtils.calculateColumnWidth(this, iconSize, smallMargin);
      ignoredAppsGrid.setColumnCount(column);
      // Posted rather than run now, since the grid was just made visible and may not have a width
      // yet.
      ignoredAppsGrid.post(new TaskRunnable(this, ignoredApps, 2));
    } else {
      ignoredNoneText.setVisibility(View.VISIBLE);
      ignoredAppsGrid.setVisibility(View.GONE);
    }
    ignoredMoreText.setOnClickListener(new IndexedClickListener(this, 2));
  }

  public final void populateAppGrid(GridLayout gridLayout, List<AppEntry> apps) {
    LayoutInflater inflater = getLayoutInflater();
    // Each cell gets an equal share of the grid width: 1080 px over 4 columns is 270 px. A grid
    // not yet laid out gives 0.
    int column = gridLayout.getWidth() / gridLayout.getColumnCount();
    gridLayout.removeAllViews();
    for (AppEntry app : apps) {
      // Inflated without a parent. Layout params are supplied at addView.
      View view = inflater.inflate(R.layout.item_app, null);
      ImageView ivIcon = view.findViewById(R.id.iv_icon);
      TextView tvName = view.findViewById(R.id.tv_name);
      View ramSize = view.findViewById(R.id.tv_ramSize);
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
   * All four views are hidden first, then only the set for the current state is shown. On API 26+
   * without permission that is the hint and button. Otherwise it is the spinner plus a background
   * load.
   */
  public final void updateUsagePermissionState() {
    runningProgress.setVisibility(View.GONE);
    runningAppsGrid.setVisibility(View.GONE);
    noAppsReasonText.setVisibility(View.GONE);
    usageStatsButton.setVisibility(View.GONE);

    if (Build.VERSION.SDK_INT >= 26 && !CommonUtils.hasUsageStatsPermission(this)) {
      noAppsReasonText.setText(R.string.boosting_usageStatHint_msg);
      noAppsReasonText.setVisibility(View.VISIBLE);
      usageStatsButton.setVisibility(View.VISIBLE);
    } else {
      runningProgress.setVisibility(View.VISIBLE);
      new Thread(new androidx.activity.c_2(this, 11)).start();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 with RESULT_OK reloads the ignored list.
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
      // When this is the task root, up would leave the app, so the main screen is opened instead.
      if (isTaskRoot()) {
        Intent intent = MainActivity.newLuckyIntent(this, null);
        startActivity(intent);
        finish();
      } else {
        onBackPressed();
      }
      return true;
    } else if (item.getItemId() == R.id.sc_toolbar_refresh) {
      refreshRamStats();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
