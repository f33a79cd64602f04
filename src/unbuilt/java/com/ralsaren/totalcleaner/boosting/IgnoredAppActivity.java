/*
 * Lists the apps currently ignored and lets the user select some to stop ignoring, or open
 * AppsActivity to add more. loadApps rebuilds the list and adapter on the UI thread and calls
 * updateSummary, which switches between an empty state (hint shown, button reads add and is always
 * enabled) and a list state (button reads remove and is enabled only with a selection). Both the
 * add button and the add menu item start AppsActivity with request code 1; a RESULT_OK reply
 * reloads the list and sets appsChanged, so going back also reports RESULT_OK to this screen's
 * caller.
 */
package com.ralsaren.totalcleaner.boosting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

public class IgnoredAppActivity extends BaseActivity {

    static {
        a_2.b(IgnoredAppActivity.class, a_2.c("TC-"));
    }

    public List<RunningApp> apps;
    public int selectedCount = 0;

    public TextView labelView;
    public TextView emptyHint;
    public ListView list;
    public Button actionButton;

    public ArrayAdapter adapter;

    /**
     * Set once AppsActivity has added apps; read only by onBackPressed.
     */
    public boolean appsChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ignored_apps);
        
        list = (ListView) findViewById(R.id.lv_ignored);
        labelView = (TextView) findViewById(R.id.tv_label);
        emptyHint = (TextView) findViewById(R.id.tv_emptyHint);
        actionButton = (Button) findViewById(R.id.button_mainAction);
        
        // Flag and count change together so updateSummary's subtitle and button state stay
        // consistent.
        list.setOnItemClickListener((parent, view, position, id) -> {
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
            // The same button adds when the list is empty and removes otherwise, matching the
            // label updateSummary sets.
            if(apps.size() == 0){
                Intent intent = new Intent(this, AppsActivity.class);
                startActivityForResult(intent, 1);
            }
            else {
                for(RunningApp app : apps){
                    // Selected apps stop being ignored; the screen then closes with RESULT_OK.
                    if(app.selected)app.setIgnored(false);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        
        actionButton.setEnabled(false);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ignoring_ignoredApps_title);
        }

        loadApps();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled AppsActivity or any other request code leaves the current list as it is.
        if(resultCode == RESULT_OK && requestCode == 1){
            loadApps();
            updateSummary();
            appsChanged = true;
        }
    }
    
    public final void loadApps(){
        // Assigns a fresh list and adapter each time, so earlier selections on screen are
        // discarded.
        apps = new ArrayList<>(AppListHelper.getIgnoredApps(appContext, false));
        AppListHelper.sortApps(apps);
        selectedCount = 0;
        // Recounts from the loaded objects instead of assuming 0, so selectedCount matches
        // whatever flags the returned RunningApp objects carry.
        for(RunningApp app : apps){ if(app.selected) selectedCount++; }
        adapter = new AppListAdapter(this, apps);
        list.setAdapter(adapter);
        updateSummary();
    }
    
    public final void updateSummary(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Cleared first so a subtitle appears only in the list state with at least one app
            // selected.
            actionBar.setSubtitle(null);
        }
        // Empty state: the button becomes the add action and stays enabled, since there is nothing
        // to select.
        if(apps.size() == 0){
            list.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.action_add);
            actionButton.setEnabled(true);
            labelView.setVisibility(View.GONE);
        }
        else{
            list.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
            actionButton.setText(R.string.action_remove);
            actionButton.setEnabled(false);
            labelView.setVisibility(View.VISIBLE);
            // For example 2 of 5 selected shows "2 / 5"; with none selected the subtitle stays
            // cleared.
            if(selectedCount > 0 && actionBar != null){
                actionBar.setSubtitle(String.format("%d / %d", selectedCount, apps.size()));
            }
            // Overrides the disable just above, so remove is usable only with a selection.
            actionButton.setEnabled(selectedCount > 0);
        }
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
            final IgnoredAppActivity.ItemViewHolder viewHolder;
            View rowView = convertView;
            if (rowView != null) {
                viewHolder = (IgnoredAppActivity.ItemViewHolder) rowView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
            
                rowView = inflater.inflate(R.layout.item_ignored_app, parent, false);
                viewHolder = new IgnoredAppActivity.ItemViewHolder();
                viewHolder.nameView = (TextView) rowView.findViewById(R.id.tv_name);
                viewHolder.iconView = (ImageView) rowView.findViewById(R.id.iv_icon);
                viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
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
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_ignored_apps, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same request code as the empty-state button, so onActivityResult treats both alike.
            case R.id.menu_add: {
                Intent intent = new Intent(this, AppsActivity.class);
                startActivityForResult(intent, 1);
                return true;
            }
            // Up navigation goes through onBackPressed so the result is set the same way as for
            // the back key.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a change only when apps were added; the remove path sets its own result before
        // finishing.
        if(appsChanged)setResult(RESULT_OK);
        super.onBackPressed();
    }
}
