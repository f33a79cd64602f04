package com.ralsaren.totalcleaner.boosting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.l_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b3.AppListAdapter;
import memory.AppItemClickListener;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.ListenerDispatcher;
import com.ralsaren.totalcleaner.MultiActionHandler;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import e.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick apps, with a search filter and pull-to-refresh.
 */
public class IgnoredAppsActivity extends MyActivity {

  public ListView appListView = null;
  public List<AppEntry> apps = null;
  public AppListAdapter adapter = null;
  public SwipeRefreshLayout swipeRefresh;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.activity_boost_appselect);

    appListView = findViewById(R.id.list);
    appListView.setOnItemClickListener(new AppItemClickListener(this, 0));

    Toolbar toolbar = findViewById(com.appodeal.ads.R.id.toolbar);
    setSupportActionBar(toolbar);
    a_2 actionBar = y();
    if (actionBar != null) {
      actionBar.m(true);
      actionBar.n(true);
      actionBar.r(R.string.selectApp_title);
    }

    swipeRefresh = findViewById(R.id.swiperefresh);
    swipeRefresh.setOnRefreshListener(new MultiActionHandler(this, 2));

    refreshApps();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.activity_ram_appselect, menu);
    MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
    SearchView searchView = (SearchView) searchMenuItem.getActionView();
    // b sets skipSubmit and clears focus. The next call to a is then swallowed once, and the flag
    // is reset, instead of filtering.
    searchView.setOnQueryTextListener(new SearchView.l_2() {
      private boolean skipSubmit = false;

      @Override
      public boolean a(String query) {
        if (!skipSubmit) {
          filterApps(query);
        } else {
          skipSubmit = false;
        }
        return false;
      }

      @Override
      public boolean b(String newText) {
        skipSubmit = true;
        searchView.clearFocus();
        return false;
      }

    });
    searchView.setOnCloseListener(new ListenerDispatcher(this, 3));
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == android.R.id.home) {
      onBackPressed();
      return true;
    } else if (i == R.id.menu_refresh) {
      refreshApps();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * The spinner is shown before the background load starts.
   */
  public final void refreshApps() {
    swipeRefresh.setRefreshing(true);
    new Thread(new l_2(this, 6)).start();
  }

  /**
   * A null or empty query shows the full list itself, not a copy. Otherwise matching is a
   * case-insensitive substring test on the label, using the default locale. apps must already be
   * loaded for a non-empty query.
   */
  public final void filterApps(String what) {
    List<AppEntry> filteredApps;
    if (what == null || what.equals("")) {
      filteredApps = apps;
    } else {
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
    // A new adapter is built on every call.
    adapter = new AppListAdapter(this, filteredApps);
    appListView.setAdapter(adapter);
  }

}
