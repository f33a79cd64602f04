/*
 * Lists the launchable apps so the user can pick games for the game box, with a search filter,
 * swipe-to-refresh and a refresh menu item. refreshList turns the spinner on and starts
 * AppsLoadTask on a new thread. showApps keeps the full list it is given in apps and shows either
 * all of it or the entries that match the query. The search box calls showApps with apps on every
 * change, so each query filters the full list again rather than the previous result.
 */
package com.ralsaren.totalcleaner.game_box;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.ListenerDispatcher;
import com.ralsaren.totalcleaner.MultiActionHandler;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.List;

import b3.AppListAdapter;
import b3.AppStateStore;
import b3.AppsLoadTask;
import b3.ItemClickListener;

/**
 * Picks the game box's games from the installed apps; each tap is stored at once through
 * AppStateStore and the result tells the game box to reload.
 */
public class AppsToSelectActivity extends MyActivity {
    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public AppListAdapter adapter;
    public AppStateStore stateStore;
    public ArrayList<AppEntry> installedApps = new ArrayList<>();
    /**
     * The full list last passed to showApps, which is what every search filters from. It starts
     * empty, so a query typed before the first load finishes shows nothing.
     */
    public List<AppEntry> apps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_boost_appselect);

        stateStore = new AppStateStore(application);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(new ItemClickListener(this, 0));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.gameBox_select_title);
        }

        // swipeRefresh must be assigned before refreshList runs, because refreshList calls
        // setRefreshing on it. Calling refreshList earlier would throw a NullPointerException.
        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new MultiActionHandler(this, 0));

        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_ram_appselect, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters from the full list in apps, not from what is on screen, so deleting
                // characters from the query brings entries back.
                showApps(apps, query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only the focus changes here, which closes the keyboard. The list was already
                // filtered by onQueryTextChange.
                searchView.clearFocus();
                return false;
            }
        });
        searchView.setOnCloseListener(new ListenerDispatcher(this, 0));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            // The menu item reloads through the same path as a swipe, spinner included.
            refreshList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the launchable apps on a worker thread; the picked games are ticked and listed first.
     */
    public final void refreshList() {
        swipeRefresh.setRefreshing(true);
        new Thread(new AppsLoadTask(this, 0)).start();
    }

    /**
     * Lists all apps, or those whose label holds the query (case-insensitive).
     */
    public final void showApps(List<AppEntry> all, String query) {
        // For example, all = [Chess, Chrome, Maps] and query "CH": both sides are lowercased, so
        // "ch" matches Chess and Chrome. apps still keeps all three.
        apps = all;
        List<AppEntry> shown = all;
        // A null or empty query shows the given list itself, without copying it.
        if (query != null && !query.isEmpty()) {
            shown = new ArrayList<>();
            for (AppEntry app : all) {
                if (app.getLabel().toLowerCase().contains(query.toLowerCase())) {
                    shown.add(app);
                }
            }
        }
        // Each call builds a new adapter instead of updating the old one, so adapter always refers
        // to the list that is currently shown.
        adapter = new AppListAdapter(this, shown);
        listView.setAdapter(adapter);
    }
}
