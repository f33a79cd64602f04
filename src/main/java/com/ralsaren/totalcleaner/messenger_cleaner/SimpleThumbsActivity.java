/*
 * A single-fragment file list whose source depends on the EXTRA_TYPE extra. Type 11 scans every
 * storage root, sets a size amount and sort index, and uses the biggest-files ads; any other value
 * except -1 scans the downloads directory. A MessengerBase wraps the chosen roots and is handed to
 * a ThumbnailFragment. The fragment's UpdateCallback updates the toolbar subtitle, logs events,
 * shows interstitials and sets deleted. When the user goes back after a deletion, the caller gets
 * RESULT_OK with a size extra.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import app.utils.CommonUtils;
import app.utils.StorageUtils;
import ads.AdPlacement;

import java.io.File;

public class SimpleThumbsActivity extends MyActivity {
	/**
	 * -1 means the extra was absent, and onCreate then finishes.
	 */
	public int type = -1;
	public ViewGroup adContainer;
	public boolean deleted = false;
	public AdPlacement adPlacement;
	public ThumbnailFragment fragment;
	public Toolbar toolbar;
	public boolean allSelected = false;

	@Override
	public void onAdsReady() {
		reloadAdContainer(false);
	}

	public final void reloadAdContainer(boolean force) {
		// adPlacement is set only in onCreate's type branch, so until then, or after an early
		// finish, no ad is loaded.
		if (adPlacement == null) {
			return;
		}
		if (adContainer.getChildCount() == 0 || force) {
			adContainer.removeAllViews();
			loadAdIntoGroup(adContainer, adPlacement);
		}
	}

	@Override
	public void onBackPressed() {
		if (deleted) {
			Intent data = new Intent();
			// The size extra is added only when both the fragment and its messenger exist.
			// Otherwise the caller gets RESULT_OK with empty data.
			if (fragment != null && fragment.messenger != null) {
				data.putExtra("Messengers_file_size",
						fragment.messenger.sizeOfTypes(Integer.MAX_VALUE));
			}
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_mc_thumbs);

		Intent calling = getIntent();
		if (calling == null) {
			finish();
			return;
		}
		type = calling.getIntExtra("EXTRA_TYPE", -1);
		if (type == -1) {
			finish();
			return;
		}

		int toolbarTitleId;
		if (type == 11) { //Biggest files
			// Each storage root path becomes a File, so every root is scanned.
			String[] dirs = StorageUtils.getStorageRoots(this);
			File[] files = new File[dirs.length];
			for (int i = 0; i < dirs.length; ++i) {
				files[i] = new File(dirs[i]);
			}
			MessengerBase messenger = new MessengerBase(this,
					this.getApplicationInfo(), files);
			fragment = ThumbnailFragment.newInstance(messenger, Integer.MAX_VALUE);

			// The value is set both in the arguments bundle and on the field. The field affects
			// this instance right away, and the bundle is what Android keeps if the fragment is
			// recreated.
			Bundle args = fragment.getArguments();
			args.putInt("arg_size_amount", 100);
			fragment.sizeAmount = 100;

			fragment.sortIndex = 2;
			toolbarTitleId = R.string.junk_moreBiggest_title;
			adPlacement = application.appSettings.biggestFilesBanner;

			AnalyticsHelper.logEvent("biggestFiles_screen_opened");
		} else {
			// Every type other than 11 lands here, including 12, whose menu hides the save action.
			String downloads = CommonUtils.getDownloadsPath();

			MessengerBase messenger = new MessengerBase(application,
					application.getApplicationInfo(), new File[]{
					new File(downloads)
			});
			fragment = ThumbnailFragment.newInstance(messenger, Integer.MAX_VALUE);
			toolbarTitleId = R.string.junk_moreDownloads_title;
			adPlacement = application.appSettings.downloadsBanner;

			AnalyticsHelper.logEvent("downloads_screen_opened");
		}

		toolbar = findViewById(R.id.toolbar);
		adContainer = findViewById(R.id.fl_adContainer);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(toolbarTitleId);
		}

		// The callback reads type, so the same hooks serve both screens and only pick different
		// log events and ad placements.
		fragment.callback = new ThumbnailFragment.UpdateCallback() {
			@Override
			public void onDismissed(ThumbnailFragment fragment) {
				// A dismissal is followed by an ad only on the biggest-files screen.
				if (type == 11) {
					showInterstitial(application.appSettings.biggestFilesDismissAd);
				}
			}

			@Override
			public void onActionSelected(ThumbnailFragment fragment) {
				Bundle bundle = new Bundle();
				bundle.putInt("Count", fragment.selectedCount);
				if (type == 11) {
					AnalyticsHelper.logEventInternal("biggestFiles_delete_clicked", bundle);
				} else {
					AnalyticsHelper.logEventInternal("downloads_delete_clicked", bundle);
				}
			}

			@Override
			public void onUpdate(ThumbnailFragment fragment) {
				// The subtitle combines selectedCount with getItemCount, and the formatted
				// selectedSize with filteredSize, through the msg_ string resources.
				String selected = android.text.format.Formatter.formatShortFileSize(
						application, fragment.selectedSize);
				String others = android.text.format.Formatter.formatShortFileSize(
						application, fragment.filteredSize);
				toolbar.setSubtitle(getString(
						R.string.msg_oneAndOther,
						getString(R.string.msg_oneOfOther,
								fragment.selectedCount, fragment.getItemCount()),
						getString(R.string.msg_oneOfOtherStr,
								selected, others)));
			}

			@Override
			public void onForcedUpdate(ThumbnailFragment fragment) {
				// The subtitle is refreshed first. Setting deleted makes a later back press return
				// RESULT_OK.
				onUpdate(fragment);
				deleted = true;

				// Each screen logs its own confirmation event and shows its own delete
				// interstitial.
				if (type == 11) { //Biggest files
					AnalyticsHelper.logEventInternal("biggestFiles_delete_confirmed", null);
					showInterstitial(application.appSettings.biggestFilesDeleteAd);
				} else {
					AnalyticsHelper.logEventInternal("downloads_delete_confirmed", null);
					showInterstitial(application.appSettings.downloadsDeleteAd);
				}
			}
		};

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl_fragmentContainer, fragment);
		// Once the fragment is in place, its files are loaded.
		ft.runOnCommit(() -> fragment.loadIfNeeded());
		// commit runs asynchronously, which is why loading is hooked to runOnCommit and not called
		// right after.
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_mc_thumbnails, menu);
		// Only type 12 hides the save action, so the biggest-files screen and other types keep it.
		if (type == 12) {
			menu.findItem(R.id.sc_toolbar_save).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		} else if (itemId == R.id.sc_toolbar_save) {
			fragment.showActionDialog();
		} else if (itemId == R.id.sc_toolbar_refresh) {
			fragment.loadItems();
		} else if (itemId == R.id.sc_menu_select) {
			// One flag covers the single fragment. The icon flips first, and then every item is
			// selected or cleared to match.
			allSelected = !allSelected;
			if (allSelected) {
				item.setIcon(R.drawable.ic_cb_junk_checked);
			} else {
				item.setIcon(R.drawable.ic_cb_junk_unchecked);
			}
			fragment.selectAll(allSelected);
		} else {
			// Unhandled items go to super, and handled ones return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.sc_menu_select);
		// The icon is restored from allSelected each time the menu is prepared, so a recreated
		// menu matches the current selection.
		if (menuItem != null) {
			if (allSelected) {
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
		// Resuming always rebuilds the ad, but only when onCreate has set adPlacement.
		reloadAdContainer(true);
	}
}
