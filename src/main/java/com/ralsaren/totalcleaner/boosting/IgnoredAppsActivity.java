/*
 * Lists the launchable apps other than this one, with ignored apps ticked, and lets the user
 * filter them by label and reload them. reloadApps builds the list on a worker thread and, on the
 * UI thread, stores it in apps and calls filterByQuery. filterByQuery puts a new adapter on the
 * list view over either the whole list or the entries whose label matches. apps stays null until
 * the first load completes.
 */
package com.ralsaren.totalcleaner.boosting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.junk.ContentComparator;
import app.utils.AppScanner;
import b3.AppListAdapter;
import memory.AppItemClickListener;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.ListenerDispatcher;
import com.ralsaren.totalcleaner.MultiActionHandler;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class IgnoredAppsActivity extends MyActivity {
  public static final int MODE = 0;

  public ListView appListView = null;
  /**
   * Full sorted list from the last reload. With an empty query the adapter gets this same list
   * object; other queries build a new list.
   */
  public List<AppEntry> apps = null;
  public AppListAdapter adapter = null;
  public SwipeRefreshLayout swipeRefresh;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.activity_boost_appselect);

    appListView = findViewById(R.id.list);
    appListView.setOnItemClickListener(new AppItemClickListener(this, 0));

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setTitle(R.string.selectApp_title);
    }

    swipeRefresh = findViewById(R.id.swiperefresh);
    swipeRefresh.setOnRefreshListener(new ListenerDispatcher(this, 2));

    reloadApps();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.activity_ram_appselect, menu);
    MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
    SearchView searchView = (SearchView) searchMenuItem.getActionView();
    // A submit sets skipSubmit and clears focus. The next text change is then swallowed once, and
    // the flag is reset, instead of filtering.
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      private boolean skipSubmit = false;

      @Override
      public boolean onQueryTextChange(String query) {
        if (!skipSubmit) {
          filterByQuery(query);
        } else {
          skipSubmit = false;
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(String newText) {
        skipSubmit = true;
        searchView.clearFocus();
        return false;
      }

    });
    searchView.setOnCloseListener(new MultiActionHandler(this, 3));
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == android.R.id.home) {
      onBackPressed();
      return true;
    } else if (i == R.id.menu_refresh) {
      reloadApps();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  public final void reloadApps() {
    // Shows the spinner for the length of the load; it is turned off in the UI-thread block below.
    swipeRefresh.setRefreshing(true);
    // The launchable apps are loaded on a worker thread; the ignored ones are ticked and listed
    // first.
    new Thread(() -> {
      // Package names in a set give a constant-time lookup for each loaded app.
      HashSet<String> ignored = new HashSet<>();
      for (AppEntry entry : AppScanner.getIgnoredApps(application, false)) {
        ignored.add(entry.packageName);
      }
      List<AppEntry> loaded = new ArrayList<>(AppScanner.getLaunchableApps(application, true));
      AppScanner.removeOwnPackage(loaded);
      for (AppEntry entry : loaded) {
        // Every entry's selected flag is overwritten, so ticks left by an earlier load are not
        // carried over.
        entry.selected = ignored.contains(entry.packageName);
      }
      Collections.sort(loaded, ContentComparator.bySelectionThenLabel);
      // apps and the list view are only changed on the UI thread, so filterByQuery never sees a
      // half-built list.
      runOnUiThread(() -> {
        apps = loaded;
        // Passing null shows the whole list, so any search text typed before the reload is not
        // re-applied.
        filterByQuery(null);
        swipeRefresh.setRefreshing(false);
      });
    }).start();
  }

  public final void filterByQuery(String what) {
    List<AppEntry> filteredApps;
    // Null and empty queries both show the full list without copying.
    if (what == null || what.equals("")) {
      filteredApps = apps;
    } else {
      // Both sides are lower-cased with the default locale, so the match ignores case: "map"
      // matches the label "Maps".
      what = what.toLowerCase();
      filteredApps = new ArrayList<>();
      for (int i = 0; i < apps.size(); i++) {
        AppEntry app = apps.get(i);
        String searchTarget = app.getLabel();
        searchTarget = searchTarget.toLowerCase();
        if (searchTarget.contains(what)) {
          filteredApps.add(app);
        }
      }
    }
    // A new adapter is built on every call rather than updating the old one.
    adapter = new AppListAdapter(this, filteredApps);
    appListView.setAdapter(adapter);
  }

}
