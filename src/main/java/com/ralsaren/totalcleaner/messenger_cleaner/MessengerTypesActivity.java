/*
 * Shows one parsed messenger's files in tabs of a ViewPager, with each tab backed by a
 * ThumbnailFragment. The messenger arrives as a Parcelable extra, and the screen closes at once if
 * it is missing. The pager content is set up by a TaskRunnable posted to the pager. The toolbar's
 * save, refresh and select actions only reach the fragment at selectedIndex once fragments,
 * selected and selectedIndex have been filled. The changed flag decides whether the caller gets
 * RESULT_OK.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ralsaren.totalcleaner.MyActivity;
import com.google.android.material.tabs.TabLayout;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import app.battery.BatteryPagerAdapter;
import app.task.TaskRunnable;

public class MessengerTypesActivity extends MyActivity {
	public static final int DEFAULT_TAB_INDEX = 0;
	/**
	 * This key is written by createIntent and read back in onCreate, so the two must match.
	 */
	private static final String EXTRA_PARSE = "EXTRA_PARSE";
	public ViewGroup adContainer;
	public TabLayout tabLayout;
	public Toolbar toolbar;
	public MessengerBase messenger = null;
	public BatteryPagerAdapter<ThumbnailFragment> fragments;
	/**
	 * Holds one select-all flag per tab, indexed the same way as fragments.fragments.
	 */
	public boolean[] selected;
	public boolean changed = false;
	/**
	 * Stays at -1 until a tab is current, and every toolbar action checks for it.
	 */
	public int selectedIndex = -1;

	/**
	 * The intent also carries EXTRA_NOTIF set to true, next to the parse result.
	 */
	public static Intent createIntent(Context context, Parcelable parseResult) {
		return new Intent(context, MessengerTypesActivity.class)
				.putExtra(EXTRA_PARSE, parseResult)
				.putExtra("EXTRA_NOTIF", true);
	}

	@Override
	public void onAdsReady() {
		reloadAdContainer(false);
	}

	public final void reloadAdContainer(boolean force) {
		// An ad is loaded only into an empty container unless forced. onResume forces a reload,
		// while onAdsReady does not, so an ad already on screen is not replaced when ads become
		// ready.
		if (adContainer.getChildCount() == 0 || force) {
			adContainer.removeAllViews();
			loadAdIntoGroup(adContainer, application.appSettings.messengerTypesBanner);
		}
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_mc_types);

		Intent parent = getIntent();
		// Without the intent or its messenger there is nothing to show, so the activity finishes
		// before any views are bound.
		if (parent == null) {
			finish();
			return;
		}
		messenger = parent.getParcelableExtra(EXTRA_PARSE);
		if (messenger == null) {
			finish();
			return;
		}

		adContainer = findViewById(R.id.fl_adContainer);
		toolbar = findViewById(R.id.toolbar);
		ViewPager viewPager = findViewById(R.id.viewpager);
		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(messenger.appName);
		}

		AnalyticsHelper.logEvent("messengerCleaner_screenThumb_opened");
		// Filling the pager is posted to the pager's message queue instead of running inside
		// onCreate.
		viewPager.post(new TaskRunnable(this, viewPager, 4));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_mc_thumbnails, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.sc_toolbar_save) {
			// With no current tab, the action is consumed and nothing happens.
			if (selectedIndex < 0) {
				return true;
			}
			((ThumbnailFragment) fragments.fragments[selectedIndex]).showActionDialog();
		} else if (item.getItemId() == R.id.sc_toolbar_refresh) {
			if (selectedIndex < 0) {
				return true;
			}
			((ThumbnailFragment) fragments.fragments[selectedIndex]).loadItems();
		} else if (item.getItemId() == R.id.sc_menu_select) {
			if (selectedIndex < 0) {
				return true;
			}
			// Only the current tab's flag flips, so the other tabs keep their own selection state.
			// The icon is updated here and then applied to the fragment.
			selected[selectedIndex] = !selected[selectedIndex];
			if (selected[selectedIndex]) {
				item.setIcon(R.drawable.ic_cb_junk_checked);
			} else {
				item.setIcon(R.drawable.ic_cb_junk_unchecked);
			}
			((ThumbnailFragment) fragments.fragments[selectedIndex]).selectAll(selected[selectedIndex]);
		}
		// Handled items also fall through to super, and super's result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.sc_menu_select);
		// Whenever the menu is prepared, the select icon is set from the current tab's flag.
		// Nothing is done before a tab is current.
		if (menuItem != null && selectedIndex >= 0) {
			if (selected[selectedIndex]) {
				menuItem.setIcon(R.drawable.ic_cb_junk_checked);
			} else {
				menuItem.setIcon(R.drawable.ic_cb_junk_unchecked);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming always rebuilds the ad.
		reloadAdContainer(true);
	}
}
