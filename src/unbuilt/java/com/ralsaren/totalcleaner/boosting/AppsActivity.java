/*
 * Lets the user pick apps from a filtered list of all apps and mark the picked ones as ignored.
 * onCreate wires the list and button, then loads apps on a background thread (fetch, filter, drop
 * apps already ignored, sort, clear selection) and builds the adapter on the UI thread. Row taps
 * toggle RunningApp.selected and keep selectedCount in step with those flags. The action button,
 * usable only while selectedCount is above 0, calls setIgnored(true) on each selected app and
 * finishes with RESULT_OK, which IgnoredAppActivity uses to reload its list.
 */
package com.ralsaren.totalcleaner.boosting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ralsaren.totalcleaner.BaseActivity;
import com.ralsaren.totalcleaner.RunningApp;
import com.ralsaren.totalcleaner.lib.AppListHelper;
import com.android.tools.r8.a_2;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.List;

public class AppsActivity extends BaseActivity {

    static {
        a_2.b(AppsActivity.class, a_2.c("TC-"));
    }

    /**
     * Null until the background load assigns it; the adapter is built on this same list object.
     */
    public List<RunningApp> apps;
    /**
     * Must equal the number of entries whose selected flag is true; the load clears every flag, so
     * 0 is correct at start.
     */
    public int selectedCount = 0;

    public ListView appList;
    public View loadingIndicator;
    public Button actionButton;

    public ArrayAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_apps);
        
        appList = (ListView) findViewById(R.id.lv_ignored);
        loadingIndicator = findViewById(R.id.pb_loadingIndicator);
        actionButton = (Button) findViewById(R.id.button_mainAction);
        
        // Both branches change the flag and the count together; notifyDataSetChanged rebinds rows
        // so each checkbox follows the flag.
        appList.setOnItemClickListener((parent, view, position, id) -> {
            if(apps.get(position).selected){
                apps.get(position).selected = false;
                selectedCount--;
            }
            else{
                apps.get(position).selected = true;
                selectedCount++;
            }
            adapter.notifyDataSetChanged();
            updateSummary();
        });
        actionButton.setOnClickListener(v -> {
            // Apps left unselected are not touched.
            for(RunningApp app : apps){
                if(app.selected)app.setIgnored(true);
            }
            setResult(RESULT_OK);
            finish();
        });
        
        // Disabled until updateSummary sees a selection.
        actionButton.setEnabled(false);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("All Apps");
        }
        
        // Loading indicator shown and list hidden until the background load posts back.
        loadingIndicator.setVisibility(View.VISIBLE);
        appList.setVisibility(View.GONE);
        actionButton.setEnabled(false);
        
        new Thread(()-> {
            // Copying into a new ArrayList gives filterApps, removeIgnoredApps and sortApps a list
            // they can change in place; filtering and removal come before sorting.
            apps = new ArrayList<>(AppListHelper.getAllApps(appContext, true));
            AppListHelper.filterApps(apps);
            AppListHelper.removeIgnoredApps(apps);
            AppListHelper.sortApps(apps);
            
            // Start with nothing selected
            for(RunningApp app : apps){
                // Clearing every flag makes the starting selection empty, matching selectedCount
                // of 0.
                app.selected = false;
            }
            
            // Views and the adapter are only touched here on the UI thread, after apps is fully
            // prepared.
            runOnUiThread(() -> {
                loadingIndicator.setVisibility(View.GONE);
                adapter = new AppListAdapter(this, apps);
                appList.setAdapter(adapter);

                // An empty result leaves the list hidden; only the "0 / 0" subtitle remains.
                if(apps.size() > 0){
                    appList.setVisibility(View.VISIBLE);
                }
    
                updateSummary();
            });
        }).start();
    }
    
    public final void updateSummary(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Selected count over total, e.g. 3 picked of 40 shows "3 / 40".
            actionBar.setSubtitle(String.format("%d / %d", selectedCount, apps.size()));
        }
        // This is the only place that enables the button once loading is done.
        actionButton.setEnabled(selectedCount > 0);
    }
    
    /**
     * Binds each RunningApp to a row showing its name, icon and a checkbox for its selected flag.
     */
    public class AppListAdapter extends ArrayAdapter<RunningApp> {
        public final Context context;
        public final List<RunningApp> apps;
        
        public AppListAdapter(Context context, List<RunningApp> apps) {
            super(context, R.layout.item_ignored_app, apps);
            this.context = context;
            this.apps = apps;
        }
    
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final ItemViewHolder viewHolder;
            View rowView = convertView;
            // A recycled row already carries its holder in its tag, so its child views are not
            // looked up again.
            if (rowView != null) {
                viewHolder = (ItemViewHolder) rowView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
            
                rowView = inflater.inflate(R.layout.item_ignored_app, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.nameView = rowView.findViewById(R.id.tv_name);
                viewHolder.iconView = rowView.findViewById(R.id.iv_icon);
                viewHolder.checkBox = rowView.findViewById(R.id.checkBox);
                rowView.setTag(viewHolder);
            }
        
            RunningApp app = apps.get(position);
            viewHolder.nameView.setText(app.getName());
            viewHolder.iconView.setImageDrawable(app.getIcon());
            // Set on every bind because a recycled row may still show the checkbox state of the
            // app it last displayed.
            viewHolder.checkBox.setChecked(app.selected);
        
            return rowView;
        }
    }
    
    /**
     * Caches a row's child views; stored as the row's tag.
     */
    public static class ItemViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBox;
    }
}
