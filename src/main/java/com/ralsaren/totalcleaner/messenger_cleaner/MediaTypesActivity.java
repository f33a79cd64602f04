/*
 * Shows one tab per media type of a messenger in a ViewPager tinted with the MessengerBase colors,
 * and forwards toolbar actions to the fragment of the selected tab. Save, refresh and select-all
 * are ignored while selectedIndex is negative. Once it is set, they index messengerItems.fragments
 * and checkedStates, so both must be populated first. Pager content is set up after layout through
 * the posted DispatchRunnable, and on back the activity returns the total media size when a result
 * was requested.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.battery.BatteryPagerAdapter;
import app.tasks.DispatchRunnable;
import app.utils.StorageUtils;

import com.ralsaren.totalcleaner.MyActivity;
import com.google.android.material.tabs.TabLayout;
import com.totalcleanerlite.android.R;

public class MediaTypesActivity extends MyActivity {
    public static final int DEFAULT_SELECTION = 0;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewGroup adContainer;
    public MessengerBase messenger = null;
    /**
     * Holds one select-all flag per tab, read and toggled at selectedIndex.
     */
    public boolean[] checkedStates;
    /**
     * Decides on back whether RESULT_OK or RESULT_CANCELED is returned.
     */
    public boolean resultRequested = false;
    public BatteryPagerAdapter<ThumbnailFragment> messengerItems;

    /**
     * -1 means no tab has been chosen yet; each menu action checks for it.
     */
    public int selectedIndex = -1;

    @Override
    public void onAdsReady() {
        refreshAds(false);
    }

    /**
     * Without force, an ad is loaded only into an empty container, so onAdsReady keeps an ad that
     * is already shown; onResume forces a fresh one on every resume.
     */
    public final void refreshAds(boolean force) {
        if (adContainer.getChildCount() == 0 || force) {
            adContainer.removeAllViews();
            loadAdIntoGroup(adContainer, application.appSettings.mediaTypesAd);
        }
    }

    @Override
    public void onBackPressed() {
        // A result is only sent when one was requested. It sums sizeOfTypes(Integer.MAX_VALUE)
        // over each tab's messenger, skipping null ones, under the long extra
        // "Messengers_file_size". A tab not yet loaded has scanned nothing, so its type is
        // counted from a scan of its own.
        if (resultRequested) {
            Intent intent = new Intent();
            if (messengerItems != null) {
                long size = 0;
                for (int i = 0; i < messengerItems.count; ++i) {
                    ThumbnailFragment fragment = messengerItems.fragments[i];
                    MessengerBase messenger = fragment.messenger;
                    if (messenger != null && !fragment.loaded) {
                        // Only the local variable is replaced, so fragment.messenger keeps its own
                        // instance while this new one, built on the same rootDirs, supplies the
                        // size.
                        messenger = new MessengerBase(this, getApplicationInfo(), messenger.rootDirs);
                        messenger.scan(fragment.type);
                    }
                    if (messenger != null) {
                        size += messenger.sizeOfTypes(Integer.MAX_VALUE);
                    }
                }
                intent.putExtra("Messengers_file_size", size);
                setResult(Activity.RESULT_OK, intent);
            } else {
                // With no pager adapter yet, the result is OK but carries no size extra.
                setResult(Activity.RESULT_OK);
            }
        } else setResult(Activity.RESULT_CANCELED);
        // The result is set first because the superclass call finishes the activity.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_mc_types);
        toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.fl_adContainer);

        // Built from the storage roots; its primary and secondary colors tint the tab indicator
        // and ripple below.
        messenger = new MessengerBase(application, getApplicationInfo(), StorageUtils.getStorageRoots(this));
        ViewPager pager = findViewById(R.id.viewpager);
        //init tabLayout
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setSelectedTabIndicatorColor(messenger.primaryColor);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(messenger.secondaryColor));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.junk_moreMedia_title);
        }
        //log the event
        AnalyticsHelper.logEvent("allMediaFiles_screen_opened");
        // Posting defers the pager setup until the view is attached and laid out.
        pager.post(new DispatchRunnable(this, pager, 3));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_mc_thumbnails, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button takes the same path as back, so it returns the same result.
            onBackPressed();
        } else if (item.getItemId() == R.id.sc_toolbar_save) {
            //show action dialog
            if (selectedIndex < 0) return true;
            messengerItems.fragments[selectedIndex].showActionDialog();


        } else if (item.getItemId() == R.id.sc_toolbar_refresh) {
            //reload items
            if (selectedIndex < 0) return true;
            messengerItems.fragments[selectedIndex].loadItems();

        } else if (item.getItemId() == R.id.sc_menu_select) {

            //select all or deselect all
            if (selectedIndex < 0) return true;
            // For example, if the tab's flag is false, it becomes true, the icon turns checked,
            // and the fragment is told to select all its items.
            boolean newState = !checkedStates[selectedIndex];
            checkedStates[selectedIndex] = newState;
            //change checked icon
            if (newState) item.setIcon(R.drawable.ic_cb_junk_checked);
            else item.setIcon(R.drawable.ic_cb_junk_unchecked);

            messengerItems.fragments[selectedIndex].selectAll(newState);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem selectAllItem = menu.findItem(R.id.sc_menu_select);
        // Keeps the select-all icon in step with the current tab's flag each time the menu is
        // prepared.
        if (selectAllItem != null && selectedIndex >= 0) {

            //change icon according to checked state
            if (checkedStates[selectedIndex]) selectAllItem.setIcon(R.drawable.ic_cb_junk_checked);
            else selectAllItem.setIcon(R.drawable.ic_cb_junk_unchecked);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAds(true);
    }
}
