/*
 * Lists clean items for the messenger passed as EXTRA_PARSE, titled with its name. The list starts
 * empty and is filled on a separate thread, and item clicks go to an ItemClickListener that the
 * adapter also receives. When a started activity returns RESULT_OK while selectedPosition points
 * at an item, a SwitchRunnable processes that item's type on another thread and hasSelection is
 * set. hasSelection makes back navigation return RESULT_OK instead of RESULT_CANCELED.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import b3.ItemClickListener;
import app.messenger.model.AppListAdapter;
import app.messenger.model.CleanItem;
import app.task.SwitchRunnable;

import java.util.ArrayList;

@Deprecated
public class TypeSelectionActivity extends MyActivity {

    public static final int REQUEST_CODE = 0;
    public AppListAdapter adapter;
    public ArrayList<CleanItem> types;
    public MessengerLimited messenger = null;
    public boolean hasSelection = false;
    /**
     * -1 means no item is chosen; onActivityResult acts only for 0 or above.
     */
    public int selectedPosition = -1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setLayout(R.layout.activity_mc_selector);
        AnalyticsHelper.logEventInternal( "messengerCleaner_screenThumb_opened", null);
        A((Toolbar) findViewById(com.appodeal.ads.R.id.toolbar));
        e.a_2 actionBar = y();
        Intent intent = getIntent();
        // A missing intent or messenger stops setup here, leaving adapter and types null.
        if (intent == null) {
            return;
        }
        messenger = intent.getParcelableExtra("EXTRA_PARSE");
        if (messenger == null) {
            return;
        }
        if(intent.getBooleanExtra("EXTRA_NOTIF",false)) {
            AnalyticsHelper.logEventInternal( "notification_messengerCleaner_clicked", null);
        }
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.s(messenger.name);
        }

        ListView listView = findViewById(R.id.lw_packages);
        this.types = new ArrayList<>();
        listView.setOnItemClickListener(new ItemClickListener(this, 1));
        this.adapter = new AppListAdapter(this, this.types, listView.getOnItemClickListener());
        listView.setAdapter(this.adapter);
        Thread t = new Thread(new androidx.activity.e_2(this, 12));
        t.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home goes through onBackPressed so the result code is set, and the event still reaches
        // the superclass afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is the value of Activity.RESULT_OK.
        if (resultCode == -1) {
            if (this.selectedPosition >= 0) {
                int type = this.adapter.getAppAt(this.selectedPosition).getType();
                new Thread(new SwitchRunnable(this, type, 1)).start();
                this.hasSelection = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.hasSelection) {
            setResult(android.app.Activity.RESULT_OK);
        } else {
            setResult(android.app.Activity.RESULT_CANCELED);
        }
        h.b();
    }
}
